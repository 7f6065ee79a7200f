/*
 * Follows a local notification from GameAndroid.addLocalNotification through the service it starts
 * and the alarm that service sets. When the alarm fires, a notification is posted and stored under
 * its type as the id. One test covers a one-off reminder and both ways of removing it. The other
 * checks that the noon and evening types repeat daily at a fixed time.
 */
package com.galtavia.nvhanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

/** addLocalNotification -> service -> alarm -> receiver -> notification under id type. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private GameAndroid game;
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(GameAndroid.class).setup().get();
		alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Adds the notification and runs the service that the system would start; returns its alarm. */
	private ShadowAlarmManager.ScheduledAlarm schedule(int seconds, int type) {
		// addLocalNotification is static and only starts a service. Robolectric does not run that
		// service, so the helper runs it from the captured intent and returns the alarm it set.
		GameAndroid.addLocalNotification("T", "B", seconds, type);
		Intent service = shadowOf(game).getNextStartedService();
		Robolectric.buildService(LocalNotificationIntentService.class, service).create().startCommand(0, 0);
		return shadowOf(alarms).getNextScheduledAlarm();
	}

	@Test
	public void alarmPostsNotificationUnderItsTypeAndRemoveTakesItAway() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = schedule(60, 2);
		// 60 seconds gives a trigger 60,000 ms after now, with 1000 ms of slack for the time the
		// calls take.
		assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.getTriggerAtMs(), 1000);

		// Sending the alarm's PendingIntent delivers its broadcast; idling the looper lets the
		// receiver post the notification, read back under id 2, the type passed in.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(notifications).getNotification(2);
		assertEquals("T", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("B", shown.extras.getString(Notification.EXTRA_TEXT));

		// removeLocalNotification takes the posted notification down by that same id.
		GameAndroid.removeLocalNotification(2);
		assertNull(shadowOf(notifications).getNotification(2));

		// Fires again, then removes it through the receiver's onDestory, which must leave no
		// notification at all.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		new LocalNotificationReceiver().onDestory(game, 2);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void noonAndEveningKindsRepeatDaily() {
		// Each pair is a type and the hour its first trigger must fall on, always at minute 59:
		// 11:59 for the noon type and 17:59 for the evening one.
		int[][] kinds = { { LocalNotificationReceiver.TYPE_NOTIFY_12_CLOCK, 11 }, { LocalNotificationReceiver.TYPE_NOTIFY_18_CLOCK, 17 } };
		for (int[] kind : kinds) {
			ShadowAlarmManager.ScheduledAlarm alarm = schedule(0, kind[0]);
			// The repeat interval must be one day: 24*60*60*1000 = 86,400,000 ms.
			assertEquals(24L * 60 * 60 * 1000, alarm.getIntervalMs());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			assertEquals(kind[1], at.get(Calendar.HOUR_OF_DAY));
			assertEquals(59, at.get(Calendar.MINUTE));
		}
	}
}
