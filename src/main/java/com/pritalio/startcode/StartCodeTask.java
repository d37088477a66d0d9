/*
 * A lazily created singleton whose check always passes. It runs the listener's done() on the
 * activity's UI thread.
 */
package com.pritalio.startcode;

import android.app.Activity;

import com.pritalio.core.tools.PritalioLogUtil;

/**
 * 進入登入頁前的檢查. 通過時在呼叫者 Activity 的 UI 執行緒呼叫 CheckListener.done().
 */
public class StartCodeTask {

	private static StartCodeTask instance;

	private StartCodeTask() {
	}

	public static synchronized StartCodeTask getInstance() {
		if (instance == null) {
			instance = new StartCodeTask();
		}
		return instance;
	}

	public void check(final Activity activity, final CheckListener listener) {
		PritalioLogUtil.logD("StartCodeTask: check passed");
		// runOnUiThread calls done() at once when already on the UI thread, and otherwise posts
		// it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.done();
			}
		});
	}

	public interface CheckListener {
		void done();
	}
}
