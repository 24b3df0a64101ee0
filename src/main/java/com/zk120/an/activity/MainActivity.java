package com.zk120.an;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CordovaActivity;
import org.crosswalk.engine.XWalkCordovaView;
import org.json.JSONObject;
import org.xwalk.core.XWalkNavigationHistory;

public class MainActivity extends CordovaActivity
{
	private static final String TAG = "TabViews";
	private Context mContext;
	private PowerManager.WakeLock mWakeLock = null;
	private final String mPageName = "APP首页";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        appView.getPreferences().set("loadUrlTimeoutValue", 360000);
        mContext = this;
		MobclickAgent.setDebugMode( false );
		// 关闭Activity自带的页面统计，页面统计在 onResume 和 onPause 中手动调用
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}	
    
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause: " + mWakeLock);
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume: " + mWakeLock);
		super.onResume();
		PowerManager pManager = ((PowerManager) getSystemService(POWER_SERVICE));
		if (mWakeLock == null) {
			mWakeLock = pManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
		}
		mWakeLock.acquire();
	    
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);

	}
    
	private long clickTime = 0;
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {

		// 当用户按下的是除返回键以外的其他键
		if( event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			
			return super.dispatchKeyEvent(event);
		}

		// 当用户按下的是返回键时
		XWalkCordovaView xWebView = (XWalkCordovaView) appView.getView();
		XWalkNavigationHistory history = xWebView.getNavigationHistory();
		int currIndex = history.getCurrentIndex();
		if ( currIndex > 1 ) {
			clickTime = 0;
			return super.dispatchKeyEvent(event);
		}
		
		// 在一秒内连按两次返回键时退出
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (clickTime == 0) {

				this.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(MainActivity.this, "双击退出", Toast.LENGTH_LONG).show();
					}
				});
				clickTime = System.currentTimeMillis();

			} else {
				long currTime = System.currentTimeMillis();
				if (currTime - clickTime <= 1000) {
					onDestroy();
				} else {
					clickTime = System.currentTimeMillis();
				}

			}
		}

		return true;
	}

    @Override
    public void onDestroy() {
     // 当退出应用是释放唤醒锁
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
     // 停止友盟的页面统计
        MobclickAgent.onPageEnd(mPageName);
        super.onDestroy();
        finish();
        System.exit(0);
    }
    
    @SuppressLint("NewApi")
	public static boolean checkPermission(Context context, String permission){
			boolean result = false;
			if(Build.VERSION.SDK_INT >= 23){
			 result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			}else{
				PackageManager pm = context.getPackageManager();
				result = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
			}
			return result;
    	}
    
    public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = null;
			if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
				device_id = tm.getDeviceId();
			}
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (device_id == null) {
				device_id = mac;
			}
			if (device_id == null) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	    
}
