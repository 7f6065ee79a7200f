/*
 * Hosts the Cocos2d-x game as an Android activity and offers public helpers for toasts, dialogs,
 * device info, the clipboard, e-mail, local notifications, video playback, and Matrix SDK login,
 * account switching, payment and role reporting. onCreate stores the instance in the static
 * s_Instance, which the static helpers and the SDK callbacks all use, so none of them may run
 * before onCreate. Lifecycle callbacks are forwarded to DCAgent, Matrix and the network-check
 * receiver. Login and account-switch callbacks store the static mAccessToken, which getPayIntent
 * later reads. Payment results set two static validity flags, and doQihooPay checks both before it
 * starts a payment.
 */
package com.galtavia.nvhanzi;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dataeye.DCAgent;
import com.excelliance.lbsdk.IQueryUpdateCallback;
import com.excelliance.lbsdk.LebianSdk;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.zalmefen.luandou.qihoo.R;
import com.galtavia.nvhanzi.PlayVideo.VideoActivity;
import com.galtavia.nvhanzi.assets.AssetsManager;
import com.galtavia.nvhanzi.qihoo.QihooPayInfo;
import com.galtavia.nvhanzi.utils.GameCenter;
import com.galtavia.nvhanzi.utils.JNIUtil;
import com.galtavia.nvhanzi.utils.MountViewManager;
import com.galtavia.nvhanzi.utils.NetworkCheckBroadcast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAndroid extends Cocos2dxActivity {

	/**
	 * Created in onCreate; getPayIntent does not read it, because its local variable of the same
	 * name shadows this field.
	 */
	public QihooPayInfo qihooPayInfo; 
    /**
     * Holds the most recently created activity; it is assigned in onCreate and never cleared, so
     * static callers reach whichever instance ran onCreate last.
     */
    public static GameAndroid s_Instance;    
    private static final String TAG = "GameAndroid";
    /**
     * Stays -1 until playVideo stores the single digit it parses from a video name.
     */
    public static int	videoName = -1;
    Handler m_Handler;
    static{
        // Loads the native library named game when the class is first loaded, before any instance
        // exists or onCreate runs.
        System.loadLibrary("game");
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initUI and initOthers run before s_Instance is assigned, so they get this directly
        // rather than through the static field.
        super.onCreate(savedInstanceState);
        initUI();
        initOthers();

        s_Instance = this;
        DCAgent.setReportMode(1);
        // Built once here and reused by every playVideo call, so the static playVideo needs
        // onCreate to have run first.
        s_PlayViewIntent = new Intent(this, VideoActivity.class);
        qihooPayInfo = new QihooPayInfo();
    	m_Handler = new Handler(getMainLooper());
    	 // onCreate itself runs on the main thread, so posting to the main looper delays
    	 // Matrix.init until after onCreate returns.
    	 Handler uiHandler = new Handler(s_Instance.getMainLooper());
         uiHandler.post(new Runnable() {
             @Override
             public void run() {
                 Matrix.init(s_Instance, mSDKCallback);
             }
         });
  		   // The update-check callback only logs the result code it receives.
  		   IQueryUpdateCallback callBack = new IQueryUpdateCallback(){
  	        public void onUpdateResult(int result) {
  	        	Log.d("MainActivity", "onResume result=" + result);
  	        }
  	    };
  	    LebianSdk.queryUpdate(this, callBack, null);
  	    // After a fresh copy of the assets, the listing's version replaces the one the native side keeps.
  	    if (getIntent().getBooleanExtra(WelcomeActivity.NEED_COVER_VERSION_TO_CCUSERDEFAULT_KEY, false))
  	    	AssetsManager.resetVersion();
    }

    private void initUI(){

    	MountViewManager.singleton().setContext(this);

    }

    public void initOthers()
    {
    	// Keeps the display awake while this activity's window is shown.
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	JNIUtil.init(this);         			
    	ClipBoardInterface.init(this);
    	
    }
    
	@Override
	protected void onResume() {
		super.onResume();
    	// Registration here pairs with unRegister in onPause, so the network receiver is active
    	// only while the activity is in the foreground.
    	DCAgent.onResume(this);
    	NetworkCheckBroadcast.init(this);
    	NetworkCheckBroadcast.register();
    	// Notifications are cancelled on resume; onPause adds them again through GameCenter.
    	GameCenter.getInstance(this).cancelNotification();
    	Matrix.onResume(this);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		DCAgent.onPause(this);
		NetworkCheckBroadcast.unRegister();
		GameCenter.getInstanceAgain().addNotification();
		Matrix.onPause(this);
    }
  
    @Override 
    protected void onDestroy() {  
        // The analytics exit report and Matrix teardown both happen before the superclass destroys
        // the activity.
        DCAgent.onKillProcessOrExit();
        Matrix.destroy(this);
        super.onDestroy();  
    } 
	
    @Override
    protected void onStart() {
        super.onStart();
        Matrix.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Matrix.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to Matrix after the default handling.
        Matrix.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Matrix.onStop(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Matrix.onNewIntent(this, intent);
    }
    
    public void showToast(final String msg){
    	// Posting to the main looper lets this be called from any thread; the toast uses the long
    	// duration.
    	Handler uiHandler = new Handler(getMainLooper());
    	uiHandler.post(new Runnable() {
	        @Override
	        public void run() {
	        	Toast.makeText(GameAndroid.this, msg, Toast.LENGTH_LONG).show();
	        }
    	});
    }

	/**
	 * Shows a dialog that cannot be cancelled with Back or an outside tap, so the player must
	 * press the single positive button. Its click handler is empty, and AlertDialog dismisses
	 * itself on that click.
	 */
	public void showAlertDialog(final String title, final String msg){
		
		Handler uiHandler = new Handler(getMainLooper());
    	uiHandler.post(new Runnable() {
	        @Override
	        public void run() {
		        new AlertDialog.Builder(GameAndroid.this)  
			        .setTitle(title)  
			        .setCancelable(false)
			        .setMessage(msg)  
			        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			        	public void onClick(DialogInterface dialog, int whichButton) {
			           }  
			        }).create().show();
	        }
    	});
	}
	
    /**
     * Returns the package's versionName, or "" when the name is null or empty or the package
     * lookup throws, because version starts as "".
     */
    public String getAppVersion(){
    	String version = "";
    	try{  
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);  
            version = pi.versionName;
            if(version == null || version.length() <= 0){  
                return "";
            }
        }catch(Exception e) {
        	e.printStackTrace();
        }
        return version;
    }

    /**
     * Uses the telephony device ID and falls back to Settings.Secure.ANDROID_ID when that ID is
     * null or empty. getDeviceId needs the phone-state permission, so this call relies on the app
     * holding it.
     */
    public String getUDID(){
    	TelephonyManager mTelephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		String devicesID = mTelephony.getDeviceId(); 
		if (devicesID == null || devicesID.length() == 0)
			devicesID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		return devicesID;
	}

	/**
	 * Replaces the primary clip with a plain-text clip that has no label; a null strCode throws on
	 * toString before the clipboard is touched.
	 */
	public void SetCopyTextContents(String strCode)
	{
		ClipboardManager clipboard = (ClipboardManager)
		        getSystemService(Context.CLIPBOARD_SERVICE);
		
		// Creates a new text clip to put on the clipboard
		ClipData clip = ClipData.newPlainText(null, strCode.toString());
		
		// Set the clipboard's primary clip.
		clipboard.setPrimaryClip(clip);
	}
	    
    /**
     * Opens a chooser for any app that handles a plain-text SEND with one recipient, a subject and
     * a body. If no such activity is found, the send_email_error toast is shown instead.
     */
    public void openEMail(String recepter, String subject, String content){
    	try{
    		Intent email = new Intent(Intent.ACTION_SEND);   
            email.setType("text/plain");   
            email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recepter});  
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);   
            email.putExtra(android.content.Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(email, getString(R.string.choose_email_app)));
        } catch (ActivityNotFoundException e){   
            e.printStackTrace();
            showToast(getString(R.string.send_email_error));
        }
    }
    
    /**
     * Returns false when there is no active network. Otherwise it returns the network's
     * availability, and for any non-Wi-Fi type it also shows the need_wifi toast; a device on
     * available mobile data therefore gets the toast and true.
     */
    public boolean networkReachability() {
    	boolean bRet = false;
    	ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            int netType = mNetworkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI != netType)
            {
            	showToast(getString(R.string.need_wifi));
            }
            bRet = mNetworkInfo.isAvailable();
        }
        return bRet;
    }

	/**
	 * Passes the XML text unchanged to AssetsManager.
	 */
	public void reCreateVerifyXml(String xmlString) {
		AssetsManager.reCreateVerifyXml(xmlString);
	}
	
	/**
	 * Returns "" unless external storage is mounted. A mounted path always ends in a slash, for
	 * example /storage/emulated/0 becomes /storage/emulated/0/.
	 */
	public String getSDCardPath() {
		boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String strSDPath = "";
		if (isSDExist) {
			strSDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (strSDPath == null || strSDPath.length() == 0)
				strSDPath = "";
			else {
				if (strSDPath.charAt(strSDPath.length() - 1) != '/'){
					strSDPath += "/";
				}
				Log.d(TAG, "sd path - " + strSDPath);
			}
		}
		return strSDPath;
	}

	/**
	 * Starts LocalNotificationIntentService from the UI thread with the title, body, delay in
	 * seconds and type as extras, plus the TYPE_NOTIFY marker from LocalNotificationReceiver.
	 */
	public static void addLocalNotification(final String strTitle, final String strBody, final int nSecond, final int type){
		
		s_Instance.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	System.out.println("addLocalNotification run");
		    	
		    	Intent intent = new Intent(s_Instance, LocalNotificationIntentService.class);
		    	intent.putExtra(LocalNotificationReceiver.TYPE_KEY, LocalNotificationReceiver.TYPE_NOTIFY);
		    	intent.putExtra("TITLE_KEY", strTitle);
		    	intent.putExtra("BODY_KEY", strBody);
		    	intent.putExtra("TIME_KEY", nSecond);
		    	intent.putExtra("NOTIFY_KEY", type);
				s_Instance.startService(intent);
		    }
		});
	}
	
	/**
	 * Cancels the posted notification whose ID equals type. Unlike the add path, this runs on the
	 * calling thread.
	 */
	public static void removeLocalNotification(int type){

		NotificationManager NM = (NotificationManager) s_Instance.getSystemService(Context.NOTIFICATION_SERVICE); 
		NM.cancel(type);
    	System.out.println("addLocalNotification remove");
	}
	
    public static Intent				s_PlayViewIntent;
    /**
     * The name must have at least eight characters, or the substring calls throw. The seventh
     * character must be a digit, or parseInt throws. For example, scene_4a gives substring(6, 7) =
     * "4", so videoName becomes 4 before VideoActivity starts.
     */
    public static void playVideo(String name)
    {
    	Log.d("playVideo", "playVideo" + name);
    	name.substring(6, 8);
      	Log.d("playVideo", "playVideo" + name.substring(6, 7));
    	videoName = Integer.parseInt(name.substring(6, 7));
    	Log.d("public static void playVideo(String name)", "" + videoName);
    	s_Instance.startActivity(s_PlayViewIntent);
    }
    



	protected boolean mIsLandscape;
    /**
     * Null until a login or account switch succeeds, and set back to null when parsing a later
     * result fails. getPayIntent sends whatever value it holds at that moment.
     */
    protected static String mAccessToken = null;
    /**
     * Both flags start true. mPayCallback clears one of them on two specific error codes, and
     * doQihooPay does nothing while either is false.
     */
    protected static boolean isAccessTokenValid = true;
    protected static boolean isQTValid = true;
    /**
     * Uses the same boolean for both the screen orientation and whether the close icon is shown.
     * The remaining extras turn off offline support, the auto-login switch and the welcome page,
     * and ask for auto-login without UI.
     */
    private Intent getLoginIntent(boolean orientation) {
        Intent intent = new Intent(s_Instance.getBaseContext(), ContainerActivity.class);
        intent.putExtra("function_code", 257);
        intent.putExtra("screen_orientation", orientation);
        intent.putExtra("login_show_close_icon", orientation);
        intent.putExtra("support_offline", false);
        intent.putExtra("show_autologin_switch", false);
        
        //去除欢迎页
        intent.putExtra("hide_wellcom", true); //true隐藏，false显示
        intent.putExtra("autologin_noui", true);//不要欢迎页
        intent.putExtra("show_dlg_on_failed_autologin", true);
        return intent;
    }
    /**
     * Runs on the UI thread and hands the login intent to Matrix.execute. The result arrives in
     * mLoginCallback, and any exception is only logged.
     */
    public void doQihooLogin() {
    	s_Instance.runOnUiThread(new Runnable() {
            @Override
        public void run() {
                try {
                    boolean isLandScape = true;
                    Intent intent = getLoginIntent(isLandScape);
                    IDispatcherCallback callback = mLoginCallback;
                	System.out.println("doSdkLogin is null.");
                    if (GameAndroid.s_Instance!= null) {
                    	Log.d("MainActivity", "doSdkLogin result=" + GameAndroid.s_Instance);
                    	System.out.println("s_Instance is not null."); 
                        Matrix.execute(GameAndroid.s_Instance, intent, callback);
                    }
                    else {
                    	System.out.println("s_Instance is null."); 
                    }
                } catch (Exception e) {
                    Log.d("GameAndroid", "AnalyticsLog Error");
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Starts the container activity with function code 2050 through Matrix.invokeActivity. Its
     * callback, mQuitCallback, ignores the result.
     */
    public void doQihooQuit() {
    	s_Instance.runOnUiThread(new Runnable() {
            @Override
        public void run() {
                try {
                    boolean isLandScape = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("screen_orientation", isLandScape);
                    bundle.putInt("function_code", 2050);

                    Intent intent = new Intent(s_Instance, ContainerActivity.class);
                    intent.putExtras(bundle);
                    IDispatcherCallback callback = mQuitCallback;
                    Matrix.invokeActivity(s_Instance, intent, callback);
                } catch (Exception e) {
                    Log.d("GameAndroid", "AnalyticsLog Error");
                    e.printStackTrace();
                }
            }
        });
    }
    
  //**************登录回调
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
	// Returns early when isCancelLogin reports a cancel. Otherwise it parses data.access_token
	// into mAccessToken: a non-empty token shows the login-succeeded toast and is passed to
	// JNIUtil.getQihooTokenken, while an empty or null token shows the login-failed toast.
	public void onFinished(String data) {
            if (isCancelLogin(data)) 
            {
            	return;
            }
            
            Log.d("MainActivity", "parseAccessTokenFromLoginResult(data)");
        mAccessToken = parseAccessTokenFromLoginResult(data);
        if (!TextUtils.isEmpty(mAccessToken)) {
        	
        	Log.d("MainActivity", "TextUtils.isEmpty(mAccessToken) = false");
        	
            Toast.makeText(s_Instance.getBaseContext(), "登录成功", Toast.LENGTH_LONG).show();
           
            //登录成功逻辑
        JNIUtil.getQihooTokenken(mAccessToken);
            
        } else {
            Log.d("MainActivity", "TextUtils.isEmpty(mAccessToken) = null");
            Toast.makeText(s_Instance.getBaseContext(), "登录失败", Toast.LENGTH_LONG).show();
            
        }
        }
    };
  //*******************退出回调********************
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
        // Receives the quit result from doQihooQuit and takes no action.
        public void onFinished(String data) {
        	
        }
    };
  //*******************切换账户回调********************    
    private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
    // Follows the same steps as the login callback, but shows account-switch toasts and uses
    // s_Instance itself as the toast context.
    public void onFinished(String data) {
        if (isCancelLogin(data)) return;
        mAccessToken = parseAccessTokenFromLoginResult(data);
        if (!TextUtils.isEmpty(mAccessToken)) {
            Toast.makeText(s_Instance, "切换账户成功", Toast.LENGTH_LONG).show();
        JNIUtil.getQihooTokenken(mAccessToken);
            
        } else {
            Toast.makeText(s_Instance, "切换账户失败", Toast.LENGTH_LONG).show();
        }
        }
    };
    /**
     * 传入登陆返回的data，解析是否是用户取消登陆
     * @param data
     *
     * 
     * @return  true 取消登陆
     */
    private boolean isCancelLogin(String data){
    	// Treats a missing errno as -1, so {"errno":0} returns false while {} shows the cancel
    	// toast and returns true. Text that is not a JSON object is swallowed and returns false.
    	try {
            JSONObject json = new JSONObject(data);
            int errno = json.optInt("errno", -1);
            if (-1 == errno) {
            	Toast.makeText(s_Instance.getBaseContext(), "取消登录", Toast.LENGTH_LONG).show();
            	return true;
            }
    	} catch (Exception e) {
        }
    	return false;
    }

    /**
     * Returns null if the text is not JSON, or if it lacks a data object or a string access_token
     * inside that object.
     */
    private String parseAccessTokenFromLoginResult(String loginRes) {
        String token = null;
        try {
            JSONObject json = new JSONObject(loginRes);
            JSONObject jsonData = json.getJSONObject("data");
            token = jsonData.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }
    /**
     * Registered with Matrix.init in onCreate. Event code 258 starts the in-game account switch,
     * and every other code is ignored.
     */
    protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
        @Override
        public void execute(Context context, int what, String jsonRet) {

            switch (what) {
            case 258:
                QihoodoSdkSwitchAccount();//游戏内切换账号 
                break;
            default:
                break;
            }
        }
    };
    
    //*******************切换账户********************
    private Intent getSwitchAccountIntent(boolean orientation) {
        // Uses function code 258 like the SDK event that triggers it. Unlike the login intent, it
        // sets no auto-login extras.
        Intent intent = new Intent(s_Instance, ContainerActivity.class);
        intent.putExtra("function_code", 258);
        intent.putExtra("screen_orientation", orientation);
        intent.putExtra("login_show_close_icon", orientation);
        intent.putExtra("support_offline", false);
        intent.putExtra("show_autologin_switch", false);
        
        //去除欢迎页
        intent.putExtra("hide_wellcom", true); //true隐藏，false显示
        return intent;
    }
    
    /**
     * Runs on the UI thread and sends the switch result to mAccountSwitchCallback; exceptions are
     * only logged.
     */
    public void QihoodoSdkSwitchAccount(){
    	s_Instance.runOnUiThread(new Runnable() {
            @Override
        public void run() {
                try {
                    boolean isLandScape = true;
                    Intent intent = getSwitchAccountIntent(isLandScape);
                    Matrix.invokeActivity(s_Instance, intent, mAccountSwitchCallback);
                } catch (Exception e) {
                    Log.d("GameAndroid", "AnalyticsLog Error");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 组装支付信息（金额参数当前未使用）
     * @param moneyAmount
     * @return
     */
    private QihooPayInfo getQihooPay(final String moneyAmount) {
    	// Each call returns a new QihooPayInfo, so the values it carries are whatever that class
    	// sets by default.
    	QihooPayInfo appPayInfo = new QihooPayInfo();
      
        return appPayInfo;
    }
    /**
     * 传入是否定额，组装支付信息
     * @param moFixed 是否定额
     * @return
     */
   
    protected QihooPayInfo getQihooPayInfo(boolean moFixed) {
    	
    	// A fixed price passes "100" and a free amount passes "0"; both paths return a new object
    	// from getQihooPay.
    	final QihooPayInfo qhinfo;
        if (moFixed) {
        	
            qhinfo = getQihooPay("100");
        } 
        else {
            qhinfo = getQihooPay("0");
        }
                
        return qhinfo;
    }    
    
    /**
     * 组装启动充值页面的intent
     * @param orientation
     * @param moFixed
     * @return
     */
    protected Intent getPayIntent(boolean orientation, boolean moFixed) {
        // Fills the bundle from a newly built QihooPayInfo and the current mAccessToken. The
        // caller must add function_code, as doQihooPay does, before passing the intent to Matrix.
        Bundle bundle = new Bundle();
        QihooPayInfo qihooPayInfo = getQihooPayInfo(moFixed);
        bundle.putBoolean("screen_orientation", orientation);//是否以横屏显示充值界面
        bundle.putString("access_token", mAccessToken);
        bundle.putString("qihoo_user_id", qihooPayInfo.getQihooUserId());
        
		bundle.putString("amount", qihooPayInfo.getMoneyAmount());
		
        bundle.putString("product_name", qihooPayInfo.getProductName());
        bundle.putString("product_id", qihooPayInfo.getProductId());
		bundle.putString("notify_uri", qihooPayInfo.getNotifyUri());//支付结果回调uri
        bundle.putString("app_name", qihooPayInfo.getAppName());
		bundle.putString("app_user_name", qihooPayInfo.getAppUserName());//游戏玩家昵称
		bundle.putString("app_user_id",qihooPayInfo.getAppUserId());//游戏玩家在游戏中的用户id
		bundle.putString("app_order_id", qihooPayInfo.getAppOrderId());
		bundle.putString("app_ext_1",qihooPayInfo.getAppExt());

        Intent intent = new Intent(s_Instance, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
    /**
     * Empty data returns before anything else. Otherwise the mask is removed first, so unparseable
     * JSON returns with the mask already gone. A missing error_code reads as 0 and takes the
     * success path.
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        public void onFinished(String data) {
            Log.d("GameAndroid", "mPayCallback, data is " + data);

            if (TextUtils.isEmpty(data)){
                return;
            }
            JNIUtil.removeMask();
            System.out.println("[test] remove mask");
            int ret;
            try {
                ret = new JSONObject(data).optInt("error_code");
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }
            
            switch (ret){
            // On success, the product ID and order ID come from a new getQihooPayInfo(false)
            // result, and JNIUtil.SendorderID sends them on.
            case 0:
                isAccessTokenValid = true;
                isQTValid = true;
                Toast.makeText(s_Instance, "支付成功", Toast.LENGTH_SHORT).show();          
                QihooPayInfo tmpQihooPayInfo = getQihooPayInfo(false);
                Log.d("GameAndroid", "mPayCallback,pay.getProductId() is " + tmpQihooPayInfo.getAppOrderId());
                JNIUtil.SendorderID(tmpQihooPayInfo.getProductId(),tmpQihooPayInfo.getAppOrderId());
                break;
            case -1:
                isAccessTokenValid = true;
                isQTValid = true;
                Toast.makeText(s_Instance, "支付取消", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                isAccessTokenValid = true;
                isQTValid = true;
                Toast.makeText(s_Instance, "支付失败", Toast.LENGTH_SHORT).show();  
                break;
            case -2:
                isAccessTokenValid = true;
                isQTValid = true;
                Toast.makeText(s_Instance, "正在进行", Toast.LENGTH_SHORT).show();  
                break;
            // Only this code clears isQTValid, and only the next case clears isAccessTokenValid.
            // The four cases above set both flags back to true.
            case 4009911:
                isQTValid = false;
                Toast.makeText(s_Instance, " 登录已失效", Toast.LENGTH_SHORT).show();  
                break;
            case 4010201:
                isAccessTokenValid = false;
                Toast.makeText(s_Instance, " token 已失效", Toast.LENGTH_SHORT).show(); 

                break;
                default :
                	break;
            }
        }
    };
 // 是否定额,传递参数
    public void doQihooPay(final boolean fixPrice) {
    	// Does nothing, without any message, unless both validity flags are true. When they are,
    	// it starts the pay container with function code 1025 and sends the result to
    	// mPayCallback.
    	s_Instance.runOnUiThread(new Runnable() {
            @Override
        public void run() {
                try {
                    boolean isLandScape = true;
                    boolean isFixedMode = fixPrice;
                    if (isAccessTokenValid && isQTValid) {
                    	Intent intent = getPayIntent(isLandScape, isFixedMode);
                        intent.putExtra("function_code", 1025);                        
                        Matrix.invokeActivity(s_Instance, intent, mPayCallback);
                    }
                    
                } catch (Exception e) {
                    Log.d("GameAndroid", "AnalyticsLog Error");
                    e.printStackTrace();
                }
            }
        });
    }
    
    
    //上报角色信息给360sdk；serverId 决定上报的事件类型
    public void doSdkGetUserInfoByCP(int sceneId,int serverId,int roleLv,int vipLv,int power,int factionId,int factionJob,String serverName,String roleId,String roleName,String fationName){
    	// serverId chooses the event type: 1 gives enterServer, 2 gives createRole, 3 gives
    	// exitServer, and any other value gives levelUp. The same serverId is also sent as zoneid.
    	HashMap<String, Object> param = new HashMap<String, Object>();
     	Log.d("doSdkGetUserInfoByCP", "doSdkGetUserInfoByCP 1111111111");
        // pname is the URL-encoded form of the placeholder 无 ("none"). It fills both profession
        // fields, the party name when fationName is empty, and the party role name when factionJob
        // is not 1, 2 or 3.
        String partyRoleName = "无";
        String pname = "";
        try {
			pname = URLEncoder.encode(new String (partyRoleName.toString()
					.getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

    	String typeString;
    	if(serverId == 1)
    	{
    		typeString = "enterServer";//进入游戏角色
    		
    	}
    	else if(serverId == 2)
    	{
    		typeString = "createRole";//创建角色
    	}
    	else if(serverId == 3)
    	{
    		typeString = "exitServer";//推出角色
    	}
    	else
    	{
    		typeString = "levelUp";//升级角色
    	}
    	param.put("type", typeString);
    	param.put("zoneid", serverId); // 区服ID
		param.put("zonename", serverName); // 区服名称
		param.put("roleid", roleId); // 角色ID
		param.put("rolename", roleName); // 角色名称
		param.put("professionid", pname); // 职业ID
		param.put("profession", pname); // 职业名称
		param.put("gender", "xm"); // 角色性别
		param.put("rolelevel", roleLv); // 角色等级
		param.put("power", power); // 战力
		param.put("vip", vipLv); // VIP等级
		param.put("partyid", factionId); // 帮派id
	
		// Only the empty string takes the placeholder, so a null fationName is stored as null.
		if("".equals(fationName)){
			param.put("partyname", pname);
		}else
		{
			param.put("partyname", fationName); // 帮派名字
		}
		
		
		param.put("partyroleid", factionJob); // 帮派职位ID
		
		String partyRoleNameEn = pname;
		// Role IDs 1, 2 and 3 map to 族长 (clan leader), 长老 (elder) and 成员 (member), each
		// URL-encoded as UTF-8. For example, factionJob 3 stores the encoded 成员.
		if(factionJob == 1)
		{
			partyRoleName = "族长";
			
			try {
				partyRoleNameEn = URLEncoder.encode(new String (partyRoleName.toString()
						.getBytes("UTF-8")), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
		}
    	else if(factionJob == 2)
    	{
    		
    		partyRoleName = "长老";
    		
    		try {
				partyRoleNameEn = URLEncoder.encode(new String (partyRoleName.toString()
						.getBytes("UTF-8")), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		
    	}
    	else if(factionJob == 3)
    	{
    		partyRoleName = "成员";
    		try {
				partyRoleNameEn = URLEncoder.encode(new String (partyRoleName.toString()
						.getBytes("UTF-8")), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		
    	}
		
		param.put("partyrolename", partyRoleNameEn); // 帮派职位名称
		param.put("partyid", factionId); // 帮派id
		
        String friendlist = "无";
        
        try {
			friendlist = URLEncoder.encode(new String (friendlist.toString()
					.getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
		param.put("friendlist", friendlist); // 好友列表
    	// Sends the finished map to Matrix with the application context. For example, serverId 2
    	// and factionJob 1 report createRole, zoneid 2 and the encoded 族长.
    	Matrix.statEventInfo(getApplicationContext(), param);
    
    }
}
