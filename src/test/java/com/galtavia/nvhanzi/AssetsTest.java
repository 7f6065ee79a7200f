/*
 * Runs WelcomeActivity's asset check under Robolectric against the app's data directory, with
 * ShadowJNIUtil recording native calls. Each test starts from an empty assets directory and runs
 * the check until it starts the game or shows a dialog. The
 * NEED_COVER_VERSION_TO_CCUSERDEFAULT_KEY extra tells whether the check copied the assets. The
 * tests cover a first copy, an unchanged second run, a changed file, a listing rewritten with
 * several versions, and a copy that cannot write.
 */
package com.galtavia.nvhanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The assets check on the welcome screen, and the listing rewrite. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIUtil.class)
public class AssetsTest {
	/**
	 * All three paths lie under the app's data directory, where the check copies the assets and
	 * writes its listing.
	 */
	private static final File DIR = new File("/data/data/com.zalmefen.luandou.qihoo/assets");
	private static final File PLACEHOLDER = new File(DIR, "res/placeholder.txt");
	private static final File LISTING = new File(DIR, "AndroidManifest.xml");
	private static WelcomeActivity welcome;

	/**
	 * Running both before and after each test keeps one test's copied files and recorded native
	 * calls from reaching the next.
	 */
	@Before
	@After
	public void cleanUp() {
		deleteAll(DIR);
		ShadowJNIUtil.calls.clear();
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory; a plain or
	 * missing file gives null from listFiles and is just deleted.
	 */
	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteAll(c);
		f.delete();
	}

	/** The welcome screen's bar stands at the end of the listing: one file, placeholder.txt. */
	private static void assertBarFull() {
		ProgressBar bar = (ProgressBar) welcome.findViewById(com.zalmefen.luandou.qihoo.R.id.assetsProgressBar);
		assertEquals(1, bar.getMax());
		assertEquals(1, bar.getProgress());
	}

	/** Runs WelcomeActivity.init() until it starts the game; returns needCoverVersionToCCUserDefault. */
	private static boolean runCheck() throws Exception {
		Intent started = startCheck();
		assertNotNull("the check did not start the game", started);
		return started.getBooleanExtra(WelcomeActivity.NEED_COVER_VERSION_TO_CCUSERDEFAULT_KEY, false);
	}

	/**
	 * The check finishes asynchronously, so this polls. Each of up to 500 rounds idles the main
	 * looper and then waits 10 ms, about 5 s in all. It returns the started intent, or null when a
	 * dialog appears first or the rounds run out.
	 */
	private static Intent startCheck() throws Exception {
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.init();
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(welcome).getNextStartedActivity();
			if (started != null || ShadowAlertDialog.getLatestAlertDialog() != null)
				return started;
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void firstRunCopiesThenSecondRunPasses() throws Exception {
		// The first run copies, so the flag is true; 96 is the byte length the copied placeholder
		// must have.
		assertTrue(runCheck());
		assertEquals(96, PLACEHOLDER.length());
		assertTrue(LISTING.exists());
		assertBarFull();

		Intent started = new Intent().putExtra(WelcomeActivity.NEED_COVER_VERSION_TO_CCUSERDEFAULT_KEY, true);
		// Starting the game with the flag set must hand the app version to native code, seen as
		// the recorded call.
		Robolectric.buildActivity(GameAndroid.class, started).setup();
		assertTrue(ShadowJNIUtil.calls.contains("version 1.0.0"));

		// The second run finds the files matching the listing, copies nothing and reports false.
		assertFalse(runCheck());
		assertBarFull();

		// Appending text makes the copy differ from the listing, so the next run copies again and
		// restores the 96-byte file.
		FileWriter w = new FileWriter(PLACEHOLDER, true);
		w.write("changed");
		w.close();
		assertTrue(runCheck());
		assertEquals(96, PLACEHOLDER.length());
	}

	@Test
	public void rewrittenListingIsCheckedByVersion() throws Exception {
		assertTrue(runCheck());
		GameAndroid game = Robolectric.buildActivity(GameAndroid.class).setup().get();

		// After each rewrite of the listing, versions 1.0.0 and 1.0.1 let the check pass, while
		// 0.9.9 and 1.0 make it copy again.
		game.reCreateVerifyXml("1.0.0");
		assertFalse(runCheck());
		game.reCreateVerifyXml("1.0.1");
		assertFalse(runCheck());
		game.reCreateVerifyXml("0.9.9");
		assertTrue(runCheck());
		game.reCreateVerifyXml("1.0");
		assertTrue(runCheck());
	}

	@Test
	public void failedCopyShowsTheDialog() throws Exception {
		// A directory where the placeholder file must go makes writing that file fail.
		assertTrue(new File(PLACEHOLDER, "blocker").mkdirs());

		// No game start is expected; instead the check shows a dialog that cannot be cancelled and
		// carries the failure message.
		assertEquals(null, startCheck());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("资源解压失败", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}
}
