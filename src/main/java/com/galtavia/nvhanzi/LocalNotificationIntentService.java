/*
 * Schedules local notifications through AlarmManager. A start intent whose type extra equals
 * TYPE_NOTIFY is copied into a broadcast intent with the action
 * "android.intent.action.MY_BROADCAST_LND". That broadcast is wrapped in a PendingIntent keyed by
 * the notify id and armed as a daily alarm at 11:59 or 17:59, or as a one-shot alarm TIME_KEY
 * seconds ahead. Binding hands in-process clients the service instance, and destroying the service
 * makes it start itself again.
 */
package com.galtavia.nvhanzi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class LocalNotificationIntentService extends Service {
	
	public static final String TAG="LocalNotificationIntentService";
	
	/**
	 * Lets a client in the same process reach the running service instance through getService.
	 */
	public class LocalBinder extends Binder
	{
	    LocalNotificationIntentService getService()
	    {
	        return LocalNotificationIntentService.this;
	    }
	}

	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent)
	{
	    return mBinder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startid)
	{
	    // 获取激活服务的Intent对象
		int nType = intent.getIntExtra(LocalNotificationReceiver.TYPE_KEY, 0);
		// Defaults to 0; this value becomes the PendingIntent request code below and, in the
		// receiver, the notification id.
		int nNotify = intent.getIntExtra(LocalNotificationReceiver.NOTIFY_KEY,0);
		Log.i(TAG, "onHandleIntent Type " + nType);
		if ( LocalNotificationReceiver.TYPE_NOTIFY == nType )
		{
			Intent mIntentService = new Intent( "android.intent.action.MY_BROADCAST_LND" );
	        mIntentService.putExtra(LocalNotificationReceiver.TYPE_KEY, LocalNotificationReceiver.TYPE_NOTIFY);
	        mIntentService.putExtra(LocalNotificationReceiver.TITLE_KEY, intent.getStringExtra(LocalNotificationReceiver.TITLE_KEY));
	        mIntentService.putExtra(LocalNotificationReceiver.BODY_KEY, intent.getStringExtra(LocalNotificationReceiver.BODY_KEY));
	        mIntentService.putExtra(LocalNotificationReceiver.NOTIFY_KEY, nNotify);
			// With request code nNotify and FLAG_UPDATE_CURRENT, scheduling again with the same
			// notify id updates the existing PendingIntent's extras, and the alarm set with it
			// replaces the earlier one instead of adding a second.
			PendingIntent mPendingIntent = PendingIntent
	                .getBroadcast(this, nNotify, 
	                		mIntentService,
	                        PendingIntent.FLAG_UPDATE_CURRENT);
	        // TIME_KEY秒后通过PendingIntent推送消息
	        int nTime = intent.getIntExtra(LocalNotificationReceiver.TIME_KEY, 0);
	        
	        AlarmManager mAlarmManager = (AlarmManager)getSystemService( Context.ALARM_SERVICE );
	        
	        if ( LocalNotificationReceiver.TYPE_NOTIFY_12_CLOCK == nNotify ){
	        	Calendar mCal = Calendar.getInstance();
				// Adding zero days keeps today's date, so the target is 11:59:00 today in local
				// time.
				mCal.add(Calendar.DAY_OF_MONTH,0);
				mCal.set(Calendar.HOUR_OF_DAY, 11);
				mCal.set(Calendar.MINUTE, 59);
				mCal.set(Calendar.SECOND, 0);
				// If 11:59 has already passed (for example at 14:00), the first trigger moves to
				// 11:59 tomorrow; 1000*60*60*24 is 86,400,000 ms, one day, which is also the
				// repeat interval.
				if ( System.currentTimeMillis() > mCal.getTimeInMillis())
					  mCal.setTimeInMillis(mCal.getTimeInMillis() + 1000 * 60 * 60 * 24);
				mAlarmManager.setRepeating( AlarmManager.RTC_WAKEUP, mCal.getTimeInMillis(),1000 * 60 * 60 * 24 , mPendingIntent );
	        }
	        else if ( LocalNotificationReceiver.TYPE_NOTIFY_18_CLOCK == nNotify ){
				Calendar mCal2 = Calendar.getInstance();
				mCal2.add(Calendar.DAY_OF_MONTH,0);
				mCal2.set(Calendar.HOUR_OF_DAY, 17);
				mCal2.set(Calendar.MINUTE, 59);
				mCal2.set(Calendar.SECOND, 0);
				if ( System.currentTimeMillis() > mCal2.getTimeInMillis())
					  mCal2.setTimeInMillis(mCal2.getTimeInMillis() + 24*60*60*1000);
				mAlarmManager.setRepeating( AlarmManager.RTC_WAKEUP, mCal2.getTimeInMillis(),1000 * 60 * 60 * 24 , mPendingIntent );
	        }
			else
		        mAlarmManager.set( AlarmManager.RTC_WAKEUP, 
		        		System.currentTimeMillis() + nTime * 1000,
		        		mPendingIntent );
		}
		// If the process is killed, the system restarts the service and delivers the last intent
		// again, so the alarm is set again.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "LocalNotificationIntentService onDestroy() executed"); 
		Toast.makeText(this, "Service onDestroy", Toast.LENGTH_SHORT).show();
		// The restart intent carries no extras, so its type reads as 0 and onStartCommand
		// schedules nothing.
		Intent mIntentService = new Intent();  
		mIntentService.setClass( this, LocalNotificationIntentService.class );  
        startService(mIntentService);
	}
}
