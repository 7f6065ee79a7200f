// Stand-in for the 360 game SDK (sign-in, pay, quit, role report): it reaches no 360 service.
// execute and invokeActivity open the SDK's page and answer through the callback on the calling
// thread; the answer is that the user closed the page: a cancelled login, a payment not made.
// Only a test's own call to setNextAnswer gives one other answer, once.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

public class Matrix {
	private static final String TAG = "Matrix";
	private static final String CLOSED_ANSWER = "{\"errno\":-1,\"error_code\":-1}";
	private static String nextAnswer = null;

	public static void setNextAnswer(String data) {
		nextAnswer = data;
	}

	/**
	 * The callback is dropped here, so no SDK event ever reaches the game; the real SDK keeps it
	 * to report such events.
	 */
	public static void init(Activity activity, CPCallBackMgr.MatrixCallBack callBack) {
		Log.d(TAG, "init " + activity);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		String answer = nextAnswer != null ? nextAnswer : CLOSED_ANSWER;
		nextAnswer = null;
		callback.onFinished(answer);
	}

	public static void statEventInfo(Context context, HashMap<String, Object> param) {
		Log.i(TAG, "statEventInfo " + param);
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		Log.d(TAG, "onNewIntent");
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode);
	}

	public static void destroy(Activity activity) {
		Log.d(TAG, "destroy");
	}
}
