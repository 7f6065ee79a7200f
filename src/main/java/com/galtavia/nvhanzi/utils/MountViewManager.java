package com.galtavia.nvhanzi.utils;

import android.app.Activity;

/**
 * Holds the activity that views are mounted on.
 */
public class MountViewManager {
	private static MountViewManager instance;
	private Activity mContext;

	/**
	 * Creates the instance on first call; there is no synchronization.
	 */
	public static MountViewManager singleton() {
		if (instance == null)
			instance = new MountViewManager();
		return instance;
	}

	/**
	 * Replaces any earlier activity; the static instance keeps it referenced.
	 */
	public void setContext(Activity context) {
		mContext = context;
	}
}
