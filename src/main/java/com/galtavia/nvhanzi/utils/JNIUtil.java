package com.galtavia.nvhanzi.utils;

import com.galtavia.nvhanzi.GameAndroid;

/**
 * Java side of the bridge to the game's native library, which GameAndroid loads. The native
 * methods are implemented in C++.
 */
public class JNIUtil {
	/**
	 * Static, so it keeps the last activity passed to init until replaced.
	 */
	private static GameAndroid mContext;

	/**
	 * Must run before the native side calls back into the activity; later calls replace it.
	 */
	public static void init(GameAndroid context) {
		mContext = context;
	}

	/**
	 * The JNI lookup goes by name, so renaming a native method or moving the class breaks the
	 * link.
	 */
	public static native void getQihooTokenken(String token);

	public static native void removeMask();

	public static native void SendorderID(String productId, String orderId);

	public static native void removeVideoMask();

	public static native void removeFirstVideo();

	public static native void resetVersionInCCUserDefaultNative(String version);
}
