/*
 * Builds a fresh GameAndroid through Robolectric's full setup before each test. It checks what the
 * activity does across its lifecycle and for the calls that native code makes on it. The lifecycle
 * test follows the network receiver and the reminder service through pause and resume. The other
 * tests cover toast and dialog display, device identifiers, storage paths, the clipboard, the
 * email chooser and the connectivity warning.
 */
package com.galtavia.nvhanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.galtavia.nvhanzi.utils.NetworkCheckBroadcast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

/** The game screen's lifecycle and the calls the C++ side makes on it. */
@RunWith(RobolectricTestRunner.class)
public class GameAndroidTest {
	private ActivityController<GameAndroid> controller;
	private GameAndroid game;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(GameAndroid.class).setup();
		game = controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches the application's registered receivers for any NetworkCheckBroadcast, so the check
	 * holds whichever instance register created.
	 */
	private boolean networkReceiverRegistered() {
		for (ShadowApplication.Wrapper w : shadowOf(game.getApplication()).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof NetworkCheckBroadcast)
				return true;
		return false;
	}

	@Test
	public void lifecycleKeepsScreenOnAndSchedulesReminderWhileAway() {
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// The keep-screen-on flag must already be set on the window once setup has run.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(networkReceiverRegistered());

		// Pausing must both unregister the network receiver and start the reminder service, whose
		// intent carries the 7-day type and the expected body text.
		controller.pause();
		assertFalse(networkReceiverRegistered());
		Intent service = shadowOf(game).getNextStartedService();
		assertEquals(LocalNotificationReceiver.TYPE_NOTIFY_7DAY, service.getIntExtra(LocalNotificationReceiver.NOTIFY_KEY, 0));
		assertEquals("好久不见，快回来继续战斗吧！", service.getStringExtra(LocalNotificationReceiver.BODY_KEY));
		// Robolectric does not run a started service by itself, so the test builds it from the
		// captured intent to obtain the alarm it sets.
		Robolectric.buildService(LocalNotificationIntentService.class, service).create().startCommand(0, 0);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The trigger must be one week after now, within a minute: 7*24*60*60*1000 = 604,800,000
		// ms.
		long week = 7L * 24 * 60 * 60 * 1000;
		assertTrue(Math.abs(alarm.getTriggerAtMs() - ShadowSystem.currentTimeMillis() - week) < 60000);

		// Resuming registers the receiver again and cancels the pending alarm, so no alarm is left
		// scheduled.
		controller.resume();
		assertTrue(networkReceiverRegistered());
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		controller.pause().stop().destroy();
	}

	@Test
	public void showsToastAndAlertDialog() {
		game.showToast("hello");
		game.showAlertDialog("Title", "Body");
		// The main looper is idled before reading, so any work the two calls posted there has run.
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Body", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void reportsDeviceFacts() {
		assertEquals("1.0.0", game.getAppVersion());

		// getUDID returns the phone's device id when READ_PHONE_STATE is granted; with a null
		// device id it falls back to ANDROID_ID.
		shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("imei-1");
		assertEquals("imei-1", game.getUDID());
		shadowOf(phone).setDeviceId(null);
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		assertEquals("android-id", game.getUDID());

		// With storage mounted the path ends in a slash; unmounted, an empty string comes back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(game.getSDCardPath().endsWith("/"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("", game.getSDCardPath());

		// WelcomeActivity behaves differently: its package path is the app data directory, and its
		// SD-card path is null here and comes with an alert dialog.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("/data/data/com.zalmefen.luandou.qihoo/", welcome.getPackagePath());
		assertNull(welcome.getSDCardPath());
		assertEquals("SD卡读取失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void copiesTextThroughClipBoardInterface() {
		// The call is static, yet the text must land on the running app's system clipboard as the
		// first item of the primary clip.
		ClipBoardInterface.SetCopyTextContents("CODE-42");
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void opensEMailChooserOrTellsThatNoAppTakesIt() {
		// openEMail wraps an email intent in a chooser; the inner intent carries the address as a
		// one-element array and the subject.
		game.openEMail("a@b.c", "Subject", "Body");
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.c", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Subject", email.getStringExtra(Intent.EXTRA_SUBJECT));

		// With checkActivities on, Robolectric finds no activity for the intent, so openEMail must
		// show a toast instead of failing.
		shadowOf(game.getApplication()).checkActivities(true);
		game.openEMail("a@b.c", "Subject", "Body");
		idle();
		assertEquals("没有可以发送邮件的应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkChangeOffWifiWarns() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network is set as active, then a connectivity broadcast is sent; it
		// reaches the receiver that setup registered and brings up the off-WiFi toast.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("当前不是WiFi网络，请注意流量", ShadowToast.getTextOfLatestToast());

		// Reset so that the later null check sees only toasts from the direct calls below.
		ShadowToast.reset();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Called directly, networkReachability returns true on WiFi and false with no active
		// network, and neither case shows a toast.
		assertTrue(game.networkReachability());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(game.networkReachability());
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
