/*
 * Turns a broadcast of type TYPE_NOTIFY into a status-bar notification that uses the title and
 * body extras. The notify id serves as both the notification id and the request code of the
 * PendingIntent that opens GameAndroid. The constants name the extra keys and type codes that the
 * scheduling service also reads and writes.
 */
package com.galtavia.nvhanzi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalmefen.luandou.qihoo.R;

public class LocalNotificationReceiver extends BroadcastReceiver {
	
	public static final String TAG="LocalNotificationReceiver";
	/* 本地推送相关的变量 */
	public static final int TYPE_NOTIFY = 0x01;
	public static final int TYPE_NOTIFY_7DAY = 0x02;
	public static final int TYPE_NOTIFY_TILI = 0x03;
	/**
	 * The service checks these two values to choose a daily alarm at 11:59 or 17:59; any other
	 * notify id gets the one-shot delay.
	 */
	public static final int TYPE_NOTIFY_12_CLOCK = 0x04;
	public static final int TYPE_NOTIFY_18_CLOCK = 0x05;
	
	public static final String TYPE_KEY = "TYPE_KEY";
	public static final String NOTIFY_KEY = "NOTIFY_KEY";
	public static final String TIME_KEY = "TIME_KEY";
	public static final String TITLE_KEY = "TITLE_KEY";
	public static final String BODY_KEY = "BODY_KEY";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		int nType = intent.getIntExtra(TYPE_KEY, 0);
		int nNotifyType = intent.getIntExtra(NOTIFY_KEY, 0);
		Log.i(TAG, "onReceive Type " + nType);
		if ( TYPE_NOTIFY == nType )
		{
			String strTitle = intent.getStringExtra(TITLE_KEY);
			String strBody = intent.getStringExtra(BODY_KEY);
			// Using the notify id as the request code gives each notify type its own PendingIntent
			// to GameAndroid.
			PendingIntent pending = PendingIntent.getActivity(context, nNotifyType, new Intent(context,GameAndroid.class), 0);
			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
	        notiBuilder.setContentIntent(pending);
	        notiBuilder.setContentTitle(strTitle);
	        notiBuilder.setContentText(strBody);
	        notiBuilder.setSmallIcon(R.drawable.icon);
	        // Tapping the notification removes it as well as opening GameAndroid.
	        notiBuilder.setAutoCancel(true);
	        notiBuilder.setWhen(System.currentTimeMillis());
	        Notification notification = notiBuilder.build();
	        NotificationManager NM = (NotificationManager) context
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			// Posting with an id already shown replaces that notification, so each notify id
			// appears at most once.
			NM.notify(nNotifyType, notification);
		}
	}
	/**
	 * Not a lifecycle callback; it runs only when called, and it removes the notification that was
	 * posted with the given id.
	 */
	public void onDestory(Context context,int nNotifyType)
	{
		NotificationManager NM = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		NM.cancel(nNotifyType);
	}
}
