/*
 * Full-screen landscape activity that plays one bundled raw video chosen by
 * GameAndroid.s_Instance.videoName (1 to 6). It closes when playback completes, when an error
 * occurs, or when the skip button is pressed while istouch is true. For video 1 a Timer allows
 * skipping after 24 seconds and messages a main-thread Handler to show the button; videos 2 to 6
 * allow skipping at once. Pausing finishes the activity, and both onPause and onDestroy call the
 * JNIUtil remove methods.
 */
package com.galtavia.nvhanzi.PlayVideo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalmefen.luandou.qihoo.R;
import com.galtavia.nvhanzi.GameAndroid;
import com.galtavia.nvhanzi.utils.JNIUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity extends Activity 
{
	protected GameAndroid mContext;
	VideoView videoView = null;
	boolean m_isCreate = false;
	public int videoIdx = 0;
	TextView textView = null;
	Handler mHandler = null;
	Timer timer = null;
	 /**
	  * Static, so it is shared by every instance and survives between launches; the shown code
	  * only sets it to true, and it gates the skip button.
	  */
	 static boolean istouch = false;
 	Button buttongoButton = null;
	@Override
	protected void onResume()
	{
 		super.onResume();
  	}
 	@Override
	protected void onPause()
	{
		// Leaving the screen ends the activity, so playback is never resumed.
		this.finish();
		JNIUtil.removeVideoMask();
		JNIUtil.removeFirstVideo();
 		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		JNIUtil.removeVideoMask();
		JNIUtil.removeFirstVideo();
		videoView = null;
		if (s_Instance == this)
			s_Instance = null;

 
	// Only video 1 creates a Timer, so cancel is called only in that case; it drops the pending
	// 24-second task if the user leaves earlier.
	switch (GameAndroid.s_Instance.videoName) {
		case 1:
			timer.cancel();
			break;
		default:
			break;
		}
		super.onDestroy();
	}
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so an
	 * older instance's destroy cannot clear a newer one.
	 */
	public static VideoActivity s_Instance;
	@Override
 	protected void onCreate(Bundle icicle)
	{
		s_Instance = this;
		super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
 		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.videoview);
		m_isCreate = true;
		videoView = (VideoView)findViewById(R.id.VideoView01);
		buttongoButton = (Button)findViewById(R.id.Btn1);
		buttongoButton.setPivotX(1100f);
		buttongoButton.setPivotY(50f);
		
		switch (GameAndroid.s_Instance.videoName) {
		case 1:
			// Builds an android.resource URI from the package name and the raw resource id.
			videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.qidongdonghua));
			// 24秒后才允许跳过
			timer=new Timer();timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
				istouch = true;
				Message msg=new Message();
				msg.what=1;
				mHandler.sendMessage(msg);
				}
			
			}, 24000);
			break;
		case 2:
			videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.luntaitubiao));
			istouch = true;
			buttongoButton.setVisibility(View.VISIBLE);
			break;
		case 3:
			videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.wancheng));
			istouch = true;
			buttongoButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.haoyan));
			istouch = true;
			buttongoButton.setVisibility(View.VISIBLE);
			break;
		case 5:
			videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.shandian));
			istouch = true;
			buttongoButton.setVisibility(View.VISIBLE);
			break;
		case 6:
			videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.touxiang));
			istouch = true;
			buttongoButton.setVisibility(View.VISIBLE);
			break;
 		// Any other value sets no video URI and leaves the button as the layout defines it.
 		default:
			break;
        }
		
		
		
		
		videoView.start();
		
      // Created in onCreate on the main thread, so handleMessage runs on the UI thread and can
      // show the button.
      mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println("buttongoButton.getVisibility() 11111111111111111");
				buttongoButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
		
	};

       
       buttongoButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored until istouch becomes true.
			if (istouch) {
				System.out.println("duration - vvvvvvvvvvvvv" + v);
				JNIUtil.removeVideoMask();
				finish();	
			}

	
		}
	});

         videoView.setOnCompletionListener(new OnCompletionListener() 
		{
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				JNIUtil.removeVideoMask();
				VideoActivity.this.finish();
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("[Video]", "erro is - what = " + what + ", extra = " + extra);
				JNIUtil.removeVideoMask();
				VideoActivity.this.finish();
				return false;
			}
		});
	}
        /**
         * Enables skipping at once; it changes a view, so it has to run on the main thread.
         */
        public void setButtonstate(){
		istouch=true;
		buttongoButton.setVisibility(View.VISIBLE);

	}
	
}
