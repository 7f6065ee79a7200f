/*
 * Finds the single launcher activity the manifest declares and runs it. It checks that the
 * activity starts GameAndroid only after 2 s, with the cover-version flag false, and then finishes
 * itself. The started intent is then used to build GameAndroid, which must end up resumed and set
 * as s_Instance.
 */
package com.galtavia.nvhanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher that the manifest names starts the game screen after its 2 s splash. The
 * host does not create an activity that another one starts, so the test creates it from that intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherStartsGameAfterSplash() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Exactly one activity must answer MAIN/LAUNCHER for the package; its class is loaded by
		// name, so the test does not fix which one it is.
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, launchers.size());
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, main).setup().get();

		// At 1.5 s nothing has started yet; the next 0.5 s reaches the 2 s delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameAndroid.class.getName(), started.getComponent().getClassName());
		// The default passed is true, so the assertion fails if the extra is missing as well as if
		// it is true: the launcher must put false explicitly.
		assertFalse(started.getBooleanExtra(WelcomeActivity.NEED_COVER_VERSION_TO_CCUSERDEFAULT_KEY, true));
		assertTrue(splash.isFinishing());
		System.out.println(launcher.getSimpleName() + " started " + started.getComponent().getShortClassName());

		GameAndroid game = Robolectric.buildActivity(GameAndroid.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// s_Instance must point at this activity, since NetworkCheckBroadcast reaches the game
		// through it.
		assertSame(game, GameAndroid.s_Instance);
		assertTrue(game.isResumed());
		System.out.println("GameAndroid is up and resumed: s_Instance is the created activity");
	}
}
