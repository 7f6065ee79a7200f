// Stand-in for the DataEye analytics SDK: it logs each call and reaches no service.
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {
	private static final String TAG = "DCAgent";

	public static void setReportMode(int mode) {
		Log.d(TAG, "setReportMode " + mode);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	public static void onKillProcessOrExit() {
		Log.d(TAG, "onKillProcessOrExit");
	}
}
