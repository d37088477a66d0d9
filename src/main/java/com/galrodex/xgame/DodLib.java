/*
 * Loads the native libraries, reads the build's config and version assets, and then starts the
 * native side, the downloader, push and crash reporting, in that order. Init must run first. It
 * stores the contexts the other methods use, and through ReadBaseInfo it fills the version,
 * channel, Bugly and timestamp fields that Setup and InitBugly read. RestartApp only arms a
 * pending intent; Destroy is what schedules it with the alarm manager. The device-id queries and
 * the tracking hooks return empty values or do nothing.
 */
package com.galrodex.xgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Java side of the native "galrodex" library. It reads config and bundle version assets and owns the
 * downloader, push and Bugly crash reporting.
 */
public class DodLib{
	/**
	 * Built as config "version" plus "." plus root "ver", for example "1.2" and "35" give
	 * "1.2.35".
	 */
	String mAppVer = ""; 
	String mChannel = ""; 
	/**
	 * The text of ab/asset_time.bytes. If it stays empty, ReadBaseInfo returns false and Init
	 * stops.
	 */
	String mAbTimestamp = "";
	/**
	 * Set by Init and set again by GetRootText to the same directory. GetStorageFreeSpaceSize
	 * measures this path.
	 */
	String mDataDir = "";
	String mUserID = "";
	String mBuglyID = "";
	/**
	 * Stays 0 until the first battery broadcast, and becomes -1 when a broadcast lacks level or
	 * scale.
	 */
	int mBatteryLevel = 0;
	/**
	 * These defaults hold only until ReadBaseInfo copies the config values in.
	 */
	boolean mDisableBugly = false;
	boolean mBuglyDebug = true;

	Context mContext;
	Activity mActivity;
	DodDownloader m_downloader = new DodDownloader();
	PushLib mPushLib = new PushLib();
	/**
	 * Armed by RestartApp and read by Destroy. It stays null unless a restart was requested.
	 */
	PendingIntent mRestartPending = null;
	
	/**
	 * Implemented in the native "galrodex" library. It is callable only after Init has loaded that
	 * library.
	 */
	public native int Setup(String szAbPath, String szTimeStamp);

	public boolean Init(Activity activity, String dataDir, String appTitle){
		Log.v("Unity", "-------------------abdir:" + dataDir);
		mDataDir = dataDir;
		// mContext must be set before ReadBaseInfo, because ReadProgTimeStamp opens its asset
		// through it.
		mContext = activity.getApplicationContext();
		mActivity = activity;

         // The libraries load before Setup, which is native and cannot run until "galrodex" is
         // loaded.
         System.loadLibrary("mono");
         System.loadLibrary("unity");
         System.loadLibrary("main");
         System.loadLibrary("xzlib");
		 System.loadLibrary("galrodex");
		String abDir = dataDir + "/StreamingAssets/ab/";
		// On failure, Setup, the downloader, push and Bugly are all skipped.
		if(!ReadBaseInfo(activity, dataDir)){
			Log.e("Unity", "ReadBaseInfo failed, dataDir: " + dataDir);
			return false;
		}
		// With dataDir "/x", abDir is "/x/StreamingAssets/ab/".
		Setup(abDir, mAbTimestamp);

		// From here on, a push failure is only logged and Init still returns true.
		m_downloader.Init(activity, appTitle);
		if (!mPushLib.Init(activity, appTitle))
		{
			Log.e("Unity", "PushLib init failed");
		}
		if(!mDisableBugly)
		{
			InitBugly(activity, dataDir);
		}
		Log.v("Unity", "init bugly" + dataDir);


		return true;
	}

	private long GetAvailSpaceSize(String sdPath){
		// Both values are read as longs, so the product does not overflow int: 4096-byte blocks ×
		// 1,000,000 available gives 4,096,000,000 bytes.
		StatFs statFs = new StatFs(sdPath);
		long blockSize	= statFs.getBlockSize();
		long availBlock	= statFs.getAvailableBlocks();
		return blockSize * availBlock;
	}

	public long GetStorageFreeSpaceSize(){
		long capacity = 0;
		// An unset or empty directory gives 0 instead of querying StatFs.
		if(null != mDataDir && mDataDir.length() > 0){
			capacity = GetAvailSpaceSize(mDataDir);
		}
		else{
			Log.e("Unity", "Java GetStorageFreeSpaceSize dataDir is null");
		}
		return capacity;
	}

	private String ReadText(InputStream in){
		// Kept whenever reading throws. That text is not JSON, so parsing it in ReadBaseInfo fails
		// and the method returns false.
		String ret = "读写失败";

		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies one byte at a time until end of stream, then decodes with the platform
			// default charset.
			while(true){
				int c = in.read();
				if(c == -1)
					break;
				out.write(c);
			}

			ret = out.toString();
		}catch(Exception ex){
		}finally{
			// Closes the stream whether or not the read succeeded.
			try{
				in.close();
			}catch(Exception ex){
			}
		}

		return ret;
	}

	protected String GetRootText(Context context, String abRootDir){
		String ret = null;
        mDataDir = abRootDir;

		try{
			InputStream in = context.getResources().getAssets().open("ab/root.bytes");
			ret = ReadText(in);
		}
		catch (Exception ex)
		{
			Log.e("galrodex", "Read app inner root failed:" + ex.toString());
		}

        // When the file under abRootDir opens, its text replaces the bundled asset's text. When it
        // cannot be opened, the asset text is kept. If both reads fail, the result is null.
        try{
            File file = new File(abRootDir + "/StreamingAssets/ab/root.bytes");
            FileInputStream fin = new FileInputStream(file);

            ret = ReadText(fin);
        }
        catch (Exception ex)
        {
            Log.e("galrodex", "Read asset root failed:" + ex.toString());
        }

		return ret;
	}

	protected boolean ReadBaseInfo(Context context, String abRootDir){
		try{
			InputStream in = context.getResources().getAssets().open("Config.bytes");
			String text = ReadText(in);

			// Any missing key or bad JSON throws into the catch below. In that case none of the
			// fields after this point are assigned.
			JSONObject jsonObj = new JSONObject(text);
			String ver = jsonObj.getString("version");
			String channel = jsonObj.getString("channel");
			String buglyAppID = jsonObj.getString("bugly_appid");
			int disableBugly = jsonObj.getInt("disable_bugly");
			int buglyDebug = jsonObj.getInt("bugly_debug");

			text = GetRootText(context, abRootDir);
			jsonObj = new JSONObject(text);
			String abVer = jsonObj.getString("ver");
			ver += "." + abVer;

			mAppVer = ver;
			mChannel = channel;
			mBuglyID = buglyAppID;
			mDisableBugly = (disableBugly != 0);
			mBuglyDebug = (buglyDebug != 0);

			// Runs after the JSON has been parsed, so a config error means the timestamp is never
			// read.
			ReadProgTimeStamp();

			Log.e("Unity", "read appver: " + mAppVer + ", channel: " + mChannel + ", timestamp: " + mAbTimestamp);

			// True only when the timestamp asset gave non-empty text.
			return (mAbTimestamp != null && mAbTimestamp.length() > 0);
		}
		catch(Exception e)
		{
			Log.e("xzlib", "read asset failed: " + e.toString());
			Log.e("Unity", "read asset failed: " + e.toString());
			return false;
		}
	}

	protected void ReadProgTimeStamp(){
		// Cleared first, so a failed read leaves the timestamp empty rather than stale.
		mAbTimestamp = "";
		try{
			InputStream in = mContext.getResources().getAssets().open("ab/asset_time.bytes");
			mAbTimestamp = ReadText(in);
		}
		catch(Exception e)
		{
			Log.e("Unity", "read asset failed: " + e.toString());
		}
	}

	protected void InitBugly(Context context, String abRootDir){
		String appID = mBuglyID;
		boolean debugMode = mBuglyDebug;
		Log.e("Unity", "bugly debug mode: " + debugMode + ", bugly appid: " + appID);

		// Tags crash reports with the channel and the combined version from ReadBaseInfo.
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setAppChannel(mChannel);
		strategy.setAppVersion(mAppVer);

		CrashReport.initCrashReport(context, appID, debugMode, strategy);
		Log.i("Unity", "BuglyAppID: " + appID);
	}
	
	public String GetDataDir()
	{
		return mDataDir;
	}
	
	public void Destroy()
	{
		m_downloader.Destroy();
		// When RestartApp armed an intent, the launch activity starts again one second after this
		// call, measured in wall-clock time.
		if (mRestartPending != null)
		{
			AlarmManager mgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mRestartPending);
			Log.e("Unity", "Game exist, restart after 1 sec.....");
		}
	}
	
	public boolean ManualDownload(String url)
	{
		return m_downloader.ManualDownload(url);
	}

	public boolean StartDownloadProg(String url)
	{
		return m_downloader.StartDownload(url);
	}

	public String GetDownloadStateData(String url)
	{
		return  m_downloader.GetDownloadStateData(url);
	}

	public boolean InstallApk(String url)
	{
		return m_downloader.InstallApk();
	}

	public void SetUserID(String userID)
	{
		mUserID = userID;
		// Skipped when Bugly is disabled, since InitBugly was never called in that case.
		if(!mDisableBugly)
		{
			SetBuglyUserID(userID);
		}
		Log.e("Unity", "-------------------DodLib.SetUserID:" + userID);
	}

	private void SetBuglyUserID(String uid){
		CrashReport.setUserId(uid);
	}

	public void SeBatteryLevel(int level)
	{
		mBatteryLevel = level;
	}

	public int GetBatteryLevel()
	{
		return mBatteryLevel;
	}
	
	public PushLib GetPushLib()
	{
		return mPushLib;
	}
	
	public void OnTDADTrackingRegister(String accountID){};
	public void OnTDADTrackingLogin(String roleID){};
	public void OnTDADTrackingCreateRole(String roleName){};
	public void OnTDADTrackingPay(String roleID, String orderID, String name, String type, int amount){};

	/**
	 * The device-identifier queries return "", and HaveYunValSDK below always returns true.
	 */
	public String GetImei()
	{
		return "";
	}

	public String GetMac()
	{
		return "";
	}

	public String GetAid()
	{
		return "";
	}

	/**
	 * Only prepares the intent. The app restarts only if Destroy runs afterwards.
	 */
	public void RestartApp(){
		if (mContext == null)
		{
			Log.e("Unity", "Dodlib restart failed, mContext is null");
			return;
		}
	    PackageManager pm  = mContext.getPackageManager();
		String pkgName = mContext.getPackageName();
	    Intent intent = pm.getLaunchIntentForPackage(pkgName);
		if (intent == null)
		{
			Log.e("Unity", "Dodlib restart failed, getLaunchIntentForPackage " + pkgName + " failed");
			return;
		}

	    mRestartPending = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent,  Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.e("Unity", "Restart app now....");
	}
	
	public boolean HaveYunValSDK()
	{
		return true;
	}
	
	public boolean CheckMicroPhone()
	{
		// Returns whether the permission was granted at the moment of the call. A request started
		// here does not change this return value, so callers must check again after the user
		// answers.
		int permStat = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
		boolean result = (permStat == PackageManager.PERMISSION_GRANTED);
		if (!result)
		{
			String requestPerm = Manifest.permission.RECORD_AUDIO;
			if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, requestPerm))
			{
			}
			// Uses request code 0, and the answer arrives through the activity's
			// onRequestPermissionsResult.
			ActivityCompat.requestPermissions(mActivity, new String[]{requestPerm}, 0);			
		}
		
		return result;
	}
}
