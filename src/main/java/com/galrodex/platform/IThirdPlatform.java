/*
 * Contract a third-party platform fulfils for the game: setup, login, pay, statistics, community
 * pages and the activity lifecycle. PlatformInterface keeps one implementation and forwards each
 * of its static calls to it. init receives the hosting Activity before any other call can reach
 * the implementation through PlatformInterface.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game needs from a third-party platform. PlatformInterface calls through it.
 */
public interface IThirdPlatform {
	void init(Activity context);

	String getPlatformName();

	/**
	 * PlatformInterface.login hands this int back to the game unchanged.
	 */
	int login();

	void pay(String payType, String itemID, String itemName, int itemCount, float moneyAmount, String extData);

	String getAppName();

	void doSdkStatistics();

	void doSdkNotifyZone();

	void doIntoGameStaticstics();

	void doCenter(int type, String mess);

	void doBBS();

	void doFeedback();

	void onStart();

	void onStop();

	void onDestroy();

	void onResume();

	void onPause();

	/**
	 * PlatformInterface.onRestart forwards to this method under this spelling.
	 */
	void onResart();

	void onNewIntent(Intent intent);

	void onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onSaveInstanceState(Bundle outState);

	void onConfigurationChanged(Configuration newConfig);

	String getPayList(boolean isStrange, String category);

	void initThirdSdk();

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void shareToFaceBook(String shareLink, String caption, String description, String pictureURL);

	void facebookFriendsInvite();

	void GameToPlatformLogout();
}
