/*
 * Splash activity that, 2 seconds after creation, starts GameAndroid with
 * needCoverVersionToCCUserDefault set to false and then finishes itself. onCreate sets no layout,
 * and init, which sets the layout and initialises and verifies assets, is not called from
 * onCreate. Helper methods return the external storage path, the package data path and the app
 * version name. One helper shows a blocking warning dialog that exits the app.
 */
package com.galtavia.nvhanzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.zalmefen.luandou.qihoo.R;
import com.galtavia.nvhanzi.assets.AssetsManager;

public class WelcomeActivity extends Activity {
	private static final String TAG = "WelcomeActivity";
	
	// Intent参数：是否需要将版本信息同步至CCUserDefault
	public static final String NEED_COVER_VERSION_TO_CCUSERDEFAULT_KEY = "needCoverVersionToCCUserDefault";
	
	private static final boolean USE_ASSETS_IN_DATA = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created on the main thread, so the delayed Runnable runs on the UI thread after 2000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// Passes false, so GameAndroid is told not to copy version info into
				// CCUserDefault.
				// A splash that is already finishing (Back, or a jump made before) starts nothing.
				if (isFinishing()) return;
				jumpToTheOne(false);
			}
		}, 2000);
	}

	// 执行初始化
	public void init(){
		setContentView(R.layout.welcome);
		// AssetsManager gets this activity before executeVerify runs.
		AssetsManager.init(this);
		AssetsManager.executeVerify();
	}

	protected void endLogo() {
	}

	public void jumpToTheOne(boolean needCoverVersionToCCUserDefault) {
		Intent intent = new Intent();
		intent.setClass(this,GameAndroid.class);
		intent.putExtra(NEED_COVER_VERSION_TO_CCUSERDEFAULT_KEY, needCoverVersionToCCUserDefault);
		startActivity(intent);
		// Finishing the splash removes it from the back stack, so Back from GameAndroid does not
		// come here again.
		finish();
	}

	/*
	 * 获取SDCARD下存储路径
	 */
	public String getSDCardPath() {
		// 获取手机外部存储器SDCARD的状态
		boolean isSDExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String sdPath;
		// When storage is mounted, the returned path ends with '/', for example
		// "/storage/emulated/0" becomes "/storage/emulated/0/". When storage is not mounted, the
		// dialog is shown and null is returned.
		if (isSDExist) {
			sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
	
			if (sdPath != null && sdPath.length() != 0) {
				if (sdPath.charAt(sdPath.length() - 1) != '/')
					sdPath += "/";
				Log.d(TAG, "sd path - " + sdPath);
			} else {
				// SDCARD读取失败，显示ERROR信息
				showAlertDialog(getString(R.string.sdcard_error));
			}
		} else {
			// SDCARD读取失败，显示ERROR信息
			showAlertDialog(getString(R.string.sdcard_error));
			sdPath = null;
		}
		return sdPath;
	}
	
	/*
	 * 获取Package下存储路径
	 */
	public String getPackagePath() {
		String packName = getApplication().getPackageName();
		Log.d(TAG,packName);

		// 获取/data/data/<包名>/下的路径
		String dataPath = "/data/data/" + packName + "/";
		// Builds the fixed "/data/data/<package>/" form from the package name instead of asking
		// the Context for a directory.
		return dataPath;
	}
	
	public void showAlertDialog(String msg) {
		// Not cancelable, so the only way to close it is the button, which ends the app.
		new AlertDialog.Builder(this).setTitle("Warning").setCancelable(false)
				.setMessage(msg)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						stopApp();
						return;
					}
				}).create().show();
	}

	public void stopApp() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Sends the user to the launcher before this process kills itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Returns versionName, or "" when it is missing or empty or when the package lookup throws.
	 */
	public String getAppVersion()
	{
 	   String strVersion = "";
 	  try
		 {
 		   String versionString =""; 
 		   PackageManager pm = getPackageManager(); 
 		   PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
 		   versionString = pi.versionName; 
		   if ( null != versionString && versionString.length() > 0 )
			  strVersion = versionString;
		 }catch(Exception e){
		        e.printStackTrace();
		 }
		 
		 return strVersion;
	}
}
