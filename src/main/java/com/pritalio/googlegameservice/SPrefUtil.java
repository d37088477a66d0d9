/*
 * Keeps two boolean flags for the game-service sign-in in the app's private preferences file. Each
 * get and set goes through the one SharedPreferences instance built in the constructor.
 */
package com.pritalio.googlegameservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * google game service 的狀態：是否曾同意登入（連線成功過），與是否已完成首次連線。
 * 兩者預設皆為 false。
 */
public class SPrefUtil {

	private static final String PREF_NAME = "googlegameservice";
	private static final String KEY_APPROVE_LOGIN = "isApproveLogin";
	private static final String KEY_CONNECT_FLAG = "isConnectFlag";

	private SharedPreferences pref;

	public SPrefUtil(Context context) {
		// The application context is used, so the helper keeps no reference to the activity that
		// created it.
		pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean getIsApproveLogin() {
		return pref.getBoolean(KEY_APPROVE_LOGIN, false);
	}

	public void setIsApproveLogin(boolean approve) {
		// commit() writes synchronously, so the value is stored before the call returns.
		pref.edit().putBoolean(KEY_APPROVE_LOGIN, approve).commit();
	}

	public boolean getIsConnectFlag() {
		return pref.getBoolean(KEY_CONNECT_FLAG, false);
	}

	public void setIsConnectFlag(boolean connected) {
		pref.edit().putBoolean(KEY_CONNECT_FLAG, connected).commit();
	}
}
