/*
 * Forwards every connectivity-change broadcast to GameAndroid.s_Instance.networkReachability().
 * init must store a context before register or unRegister runs, since both use it. Each register
 * call makes a new receiver, and unRegister removes only the latest one.
 */
package com.galtavia.nvhanzi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galtavia.nvhanzi.GameAndroid;

/**
 * Runs GameAndroid's network check on each connectivity change while it is registered.
 */
public class NetworkCheckBroadcast extends BroadcastReceiver {
	private static Context mContext;
	private static NetworkCheckBroadcast receiver;

	public static void init(Context context) {
		mContext = context;
	}

	public static void register() {
		receiver = new NetworkCheckBroadcast();
		mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unRegister() {
		mContext.unregisterReceiver(receiver);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The game is reached through the static s_Instance, not through the context passed in.
		GameAndroid.s_Instance.networkReachability();
	}
}
