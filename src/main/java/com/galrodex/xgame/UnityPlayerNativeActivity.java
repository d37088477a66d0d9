/*
 * Hosts the Unity player in a NativeActivity and sets up DodLib, the platform adapter and a
 * battery receiver around it. onCreate calls DodLib.Init first, and only if it succeeds does it
 * build the UnityPlayer, register ThirdPlatform with PlatformInterface and start the receiver. A
 * non-null mUnityPlayer therefore marks a finished setup, and most lifecycle and input callbacks
 * check it before forwarding. onActivityResult and onRequestPermissionsResult forward to
 * PlatformInterface without that check.
 */
package com.galrodex.xgame;

import android.annotation.TargetApi;
import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pritalio.cdj.R;
import com.galrodex.cdn.CdnDownMgr;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.platform.ThirdPlatform;
import com.unity3d.player.UnityPlayer;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.io.File;

public class UnityPlayerNativeActivity extends NativeActivity
{
	/**
	 * Stays null when DodLib.Init fails, and the callbacks use that as the setup flag.
	 */
	protected UnityPlayer mUnityPlayer;
	protected DodLib mDodLib = new DodLib();
	/**
	 * Registered only after a successful setup, and unregistered under the same condition.
	 */
	protected BroadcastReceiver mBroadcastReceiver;
	
	protected String GetAbDir()
	{
		// getExternalFilesDir returns null when external storage is unavailable, and that null is
		// passed to DodLib.Init as the data directory.
		File dataDir = getExternalFilesDir(null);
		if (dataDir != null)
		{
			return dataDir.getAbsolutePath();
		}
		
		return null;
	}	
	
	public DodLib GetDodLib()
	{
		return mDodLib;
	}
	
	public boolean ManualDownload(String url)
	{
		return mDodLib.ManualDownload(url);
	}
	
	public boolean StartDownloadProg(String url)
	{
		return mDodLib.StartDownloadProg(url);
	}
	
	public String GetDownloadStateData(String url)
	{
		return mDodLib.GetDownloadStateData(url);	
	}
	
	
	public boolean InstallApk(String url)
	{
		return mDodLib.InstallApk(url);
	}

	public boolean isSDKVersion() {
		boolean sdk = false;
		try {
			// A missing key gives false, and an unknown package is caught and also gives false.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			sdk = appInfo.metaData.getBoolean("isSDKVersion");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return sdk;
	}
	private void InitBatteryLevelRecv()
	{
		mBroadcastReceiver = new BroadcastReceiver(){
			public void onReceive(Context context, Intent intent)
            {
            	// Converts to a percentage with integer division: 45 of 50 gives 90, and 2 of 3
            	// gives 66. A missing or invalid value gives -1.
            	int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                if (rawlevel >= 0 && scale > 0)
                {
                	level = (rawlevel * 100) / scale;
                }
                mDodLib.SeBatteryLevel(level);
            }		
		};
		
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so the current level is delivered as soon as the
		// receiver is registered.
		registerReceiver(mBroadcastReceiver, batteryLevelFilter);
	}
	
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		String appTitle = getString(R.string.app_name);
		// Runs before Init and regardless of whether Init succeeds.
		CdnDownMgr.Instance().OnCreate(this);
		// When Init fails, none of the player, platform or receiver setup below runs, and the
		// callbacks below forward nothing while mUnityPlayer is null.
		if(mDodLib.Init(this, GetAbDir(), appTitle))
		{
			// Takes the window surface back from NativeActivity so the UnityPlayer view can draw
			// into it.
			getWindow().takeSurface(null);
			getWindow().setFormat(PixelFormat.RGBX_8888);

			mUnityPlayer = new UnityPlayer(this);
			// Goes full screen unless the player setting is present and false.
			if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Needs mUnityPlayer, so it has to come after the player is created.
			HideNaviBar();
			setContentView(mUnityPlayer);
			mUnityPlayer.requestFocus();

			ThirdPlatform thirdPlatform = new ThirdPlatform();
			PlatformInterface.init(this,thirdPlatform);


			// The battery receiver and the voice SDK start only on this successful path.
			InitBatteryLevelRecv();
			YvLoginInit.initApplicationOnCreate(this.getApplication(), "YOUR_YUNVA_APP_ID");
		}
	}
	
	@Override protected void onDestroy ()
	{
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// hence the same setup check.
		if (mUnityPlayer != null)
			unregisterReceiver(mBroadcastReceiver);		
		// Runs even when setup failed. A restart armed by RestartApp is scheduled here.
		mDodLib.Destroy();
		if (mUnityPlayer != null)
		{
			mUnityPlayer.quit();
			PlatformInterface.onDestroy();
		}
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		if (mUnityPlayer == null)
			return;
		mUnityPlayer.pause();
		PlatformInterface.onPause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		if (mUnityPlayer == null)
			return;
		mUnityPlayer.resume();
		PlatformInterface.onResume();
	}

	// Forward configuration changes to Unity and the platform.
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (mUnityPlayer == null)
			return;
		mUnityPlayer.configurationChanged(newConfig);
		PlatformInterface.onConfigurationChanged(newConfig);
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mUnityPlayer != null)
			PlatformInterface.onSaveInstanceState(outState);
	}

	@Override protected void onStart(){
		super.onStart();
		if (mUnityPlayer != null)
			PlatformInterface.onStart();
	}

	@Override protected void onStop(){
		super.onStop();
		if (mUnityPlayer != null)
			PlatformInterface.onStop();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded even when setup failed.
		PlatformInterface.onActivityResult(requestCode, resultCode, data);
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		if (mUnityPlayer != null)
			PlatformInterface.onBackPressed();
	}

	@Override protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		if (mUnityPlayer != null)
			PlatformInterface.onNewIntent(intent);
	}

	@Override protected void onRestart()
	{
		super.onRestart();
		if (mUnityPlayer != null)
			PlatformInterface.onRestart();
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
		// Forwarded without the setup check. The grant results reach ThirdPlatform's permission
		// manager through PlatformInterface.
		PlatformInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer == null)
			return;
		// Reapplies the immersive flags each time the window gets focus back.
		if (hasFocus)
		{
			HideNaviBar();
		}
		
	    mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Force event injection of multiple-type key events by overriding dispatchKeyEvent().
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE events bypass normal dispatch. Other key events reach onKeyDown and
		// onKeyUp below, which inject them into Unity.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void HideNaviBar()
	{
		// The immersive flags need KitKat (API 19). On older versions the system UI is left as it
		// is.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			mUnityPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}			
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer, or to the activity
	// when Init failed and there is no player
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : super.onKeyUp(keyCode, event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : super.onKeyDown(keyCode, event); }
	@Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : super.onTouchEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : super.onGenericMotionEvent(event); }
}
