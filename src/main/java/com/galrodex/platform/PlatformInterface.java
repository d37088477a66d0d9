/*
 * Connects the Unity game to one IThirdPlatform: the game calls the static methods, and nearly all
 * of them forward to the implementation stored by init. The only state is that implementation and
 * the role fields. setRoleInfo writes the role fields and the getters read them. Login results go
 * back to the engine as UnitySendMessage calls on GAME_OBJECT. init must run first, because the
 * forwarding methods dereference sPlatform without a check.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Static bridge between the Unity game and the platform. The game calls the static methods; the
 * results go back to the engine's game object GAME_OBJECT through UnitySendMessage.
 */
public class PlatformInterface {
	public static final String GAME_OBJECT = "PlatformInterface";

	/**
	 * Null until init, so any forwarding call made earlier throws NullPointerException.
	 */
	private static IThirdPlatform sPlatform;

	/**
	 * All four start as "", so a getter called before setRoleInfo returns "" rather than null.
	 */
	private static String sRoleID = "";
	private static String sAreaID = "";
	private static String sRoleName = "";
	private static String sLevel = "";

	/**
	 * The implementation is stored before its init runs, so it is already in place while it
	 * initialises.
	 */
	public static void init(Activity activity, IThirdPlatform platform) {
		sPlatform = platform;
		sPlatform.init(activity);
	}

	// ---- calls from the game ----

	/**
	 * The game sets its role before pay and the float view read it.
	 */
	public static void setRoleInfo(String roleID, String roleName, String areaID, String level) {
		sRoleID = roleID;
		sRoleName = roleName;
		sAreaID = areaID;
		sLevel = level;
	}

	public static int login() {
		return sPlatform.login();
	}

	public static void pay(String payType, String itemID, String itemName, int itemCount, float moneyAmount, String extData) {
		sPlatform.pay(payType, itemID, itemName, itemCount, moneyAmount, extData);
	}

	public static void doSdkStatistics() {
		sPlatform.doSdkStatistics();
	}

	public static String getRoleID() {
		return sRoleID;
	}

	public static String getAreaID() {
		return sAreaID;
	}

	public static String getRoleName() {
		return sRoleName;
	}

	public static String getLevel() {
		return sLevel;
	}

	public static String getAppName() {
		return sPlatform.getAppName();
	}

	// ---- results to the game ----

	/**
	 * Sends the fields joined with "|" to the game's OnLoginSuccess.
	 */
	public static void onLoginSuccess(String sign, String token, String uid, String userName, String timestamp) {
		Log.i("Unity", "onLoginSuccess uid:" + uid);
		// Fields go in a fixed order, for example sign "s", token "t", uid "42", userName "bob",
		// timestamp "99" give "s|t|42|bob|99". A null field appears as the text "null".
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLoginSuccess",
				sign + "|" + token + "|" + uid + "|" + userName + "|" + timestamp);
	}

	public static void onLoginCancel(int code) {
		Log.i("Unity", "onLoginCancel code:" + code);
		// The code is sent as decimal text, so -1 arrives as "-1".
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLoginCancel", String.valueOf(code));
	}

	// ---- activity lifecycle ----

	public static void onStart() {
		sPlatform.onStart();
	}

	public static void onStop() {
		sPlatform.onStop();
	}

	public static void onRestart() {
		sPlatform.onResart();
	}

	public static void onResume() {
		sPlatform.onResume();
	}

	public static void onPause() {
		sPlatform.onPause();
	}

	public static void onDestroy() {
		sPlatform.onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		sPlatform.onNewIntent(intent);
	}

	public static void onBackPressed() {
		sPlatform.onBackPressed();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		sPlatform.onActivityResult(requestCode, resultCode, data);
	}

	public static void onSaveInstanceState(Bundle outState) {
		sPlatform.onSaveInstanceState(outState);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		sPlatform.onConfigurationChanged(newConfig);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		sPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
