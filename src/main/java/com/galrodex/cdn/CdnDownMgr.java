package com.galrodex.cdn;

import android.app.Activity;

/**
 * Holds the activity that hosts the game for the engine's CDN downloads.
 */
public class CdnDownMgr {
	private static CdnDownMgr instance;
	private Activity mActivity;

	public static CdnDownMgr Instance() {
		if (instance == null) {
			instance = new CdnDownMgr();
		}
		return instance;
	}

	public void OnCreate(Activity activity) {
		mActivity = activity;
	}
}
