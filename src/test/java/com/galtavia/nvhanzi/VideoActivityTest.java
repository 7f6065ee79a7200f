/*
 * Starts VideoActivity through GameAndroid.playVideo and checks which raw clip it plays, whether
 * its skip button shows, and how it closes. The character at index 6 of the name picks the clip:
 * in video_1x.mp4, video_2x.mp4 and video_6x.mp4 it is 1, 2 and 6. Skip, completion and error each
 * finish the activity; for skip and completion the test also expects the removeVideoMask native
 * call.
 */
package com.galtavia.nvhanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.galtavia.nvhanzi.PlayVideo.VideoActivity;
import com.zalmefen.luandou.qihoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** playVideo opens the clip named by the digit at index 6; skip and completion close it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIUtil.class)
public class VideoActivityTest {
	private GameAndroid game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(GameAndroid.class).setup().get();
		ShadowJNIUtil.calls.clear();
	}

	/**
	 * playVideo is static and only starts the activity, so the helper checks the started class and
	 * builds VideoActivity from that intent.
	 */
	private VideoActivity play(String name) {
		GameAndroid.playVideo(name);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(VideoActivity.class, started).setup().get();
	}

	/**
	 * Reads the URI set on the VideoView, which must end with the raw resource id of the chosen
	 * clip.
	 */
	private static String clipOf(VideoActivity video) {
		return shadowOf((VideoView) video.findViewById(R.id.VideoView01)).getVideoURIString();
	}

	@Test
	public void skipButtonClosesTheClip() {
		VideoActivity video = play("video_2x.mp4");
		assertTrue(clipOf(video).endsWith("/" + R.raw.luntaitubiao));
		Button skip = (Button) video.findViewById(R.id.Btn1);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertTrue(video.isFinishing());
		assertTrue(ShadowJNIUtil.calls.contains("removeVideoMask"));
	}

	@Test
	public void openingClipWaitsBeforeItMaySkipThenCompletionCloses() {
		// The clip for digit 1 starts with the skip button invisible, and setButtonstate makes it
		// visible.
		VideoActivity video = play("video_1x.mp4");
		assertTrue(clipOf(video).endsWith("/" + R.raw.qidongdonghua));
		Button skip = (Button) video.findViewById(R.id.Btn1);
		assertEquals(View.INVISIBLE, skip.getVisibility());

		video.setButtonstate();
		assertEquals(View.VISIBLE, skip.getVisibility());

		VideoView view = (VideoView) video.findViewById(R.id.VideoView01);
		// The completion listener is called directly, since no real playback runs under
		// Robolectric.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		assertTrue(ShadowJNIUtil.calls.contains("removeVideoMask"));
	}

	@Test
	public void errorClosesTheClip() {
		VideoActivity video = play("video_6x.mp4");
		assertTrue(clipOf(video).endsWith("/" + R.raw.touxiang));
		assertFalse(video.isFinishing());
		VideoView view = (VideoView) video.findViewById(R.id.VideoView01);
		// An error callback finishes the activity just as completion does.
		shadowOf(view).getOnErrorListener().onError(null, 1, 0);
		assertTrue(video.isFinishing());
	}
}
