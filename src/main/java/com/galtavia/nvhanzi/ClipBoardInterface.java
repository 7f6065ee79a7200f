/*
 * Keeps a GameAndroid in a static field and hands clipboard text to it.
 */
package com.galtavia.nvhanzi;

import android.util.Log;

public class ClipBoardInterface {
	public static void init(GameAndroid context) {
		mContext = context;
	}
	
	public static void SetCopyTextContents(String strCode)
	{
		Log.d( "", "****************************************\n");
		// init must run first, since mContext is null until then.
		mContext.SetCopyTextContents(strCode);
	}
	private static GameAndroid mContext;
}
