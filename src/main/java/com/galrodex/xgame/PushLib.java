package com.galrodex.xgame;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Push for the game: keeps the app context and title that notifications show.
 */
public class PushLib {
	Context mContext;
	String mAppTitle = "";

	public boolean Init(Activity activity, String appTitle) {
		if (activity == null) {
			return false;
		}
		mContext = activity.getApplicationContext();
		mAppTitle = appTitle;
		Log.v("Unity", "PushLib init: " + appTitle);
		return true;
	}
}
