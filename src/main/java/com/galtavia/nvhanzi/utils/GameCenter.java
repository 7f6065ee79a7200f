package com.galtavia.nvhanzi.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalmefen.luandou.qihoo.R;
import com.galtavia.nvhanzi.LocalNotificationIntentService;
import com.galtavia.nvhanzi.LocalNotificationReceiver;

/**
 * The come-back reminder: scheduled while the player is away, taken back when the game returns.
 */
public class GameCenter {
	/**
	 * One week in seconds: 7 × 24 × 3600 = 604800. GameAndroidTest expects the alarm about 7 days
	 * out.
	 */
	private static final int REMIND_AFTER_SECONDS = 7 * 24 * 60 * 60;
	private static GameCenter instance;
	private Context mContext;

	private GameCenter(Context context) {
		mContext = context;
	}

	/**
	 * Always makes a new instance and replaces the shared one, so nothing is cached between calls.
	 */
	public static GameCenter getInstance(Context context) {
		instance = new GameCenter(context);
		return instance;
	}

	/**
	 * The instance that the last getInstance(Context) made.
	 */
	public static GameCenter getInstanceAgain() {
		return instance;
	}

	/**
	 * Does not set the alarm itself; LocalNotificationIntentService does that when it runs.
	 * TIME_KEY is in seconds.
	 */
	public void addNotification() {
		Intent intent = new Intent(mContext, LocalNotificationIntentService.class);
		intent.putExtra(LocalNotificationReceiver.TYPE_KEY, LocalNotificationReceiver.TYPE_NOTIFY);
		intent.putExtra(LocalNotificationReceiver.NOTIFY_KEY, LocalNotificationReceiver.TYPE_NOTIFY_7DAY);
		intent.putExtra(LocalNotificationReceiver.TIME_KEY, REMIND_AFTER_SECONDS);
		intent.putExtra(LocalNotificationReceiver.TITLE_KEY, mContext.getString(R.string.app_name));
		intent.putExtra(LocalNotificationReceiver.BODY_KEY, mContext.getString(R.string.notice_play_again));
		mContext.startService(intent);
	}

	/**
	 * Takes back the pending reminder alarm and a reminder that is showing.
	 */
	public void cancelNotification() {
		// Same action and request code as the PendingIntent that LocalNotificationIntentService sets.
		PendingIntent pending = PendingIntent.getBroadcast(mContext, LocalNotificationReceiver.TYPE_NOTIFY_7DAY,
				new Intent("android.intent.action.MY_BROADCAST_LND"), PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(LocalNotificationReceiver.TYPE_NOTIFY_7DAY);
	}
}
