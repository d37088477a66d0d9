package com.pritalio.core.task;

import android.app.Activity;

import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;

/**
 * Runs a command on a background thread and calls its callback on the UI thread, also when
 * execute() failed (the response then stays as it was, usually null).
 */
public class EfunCommandExecute {
	private static EfunCommandExecute instance;

	private EfunCommandExecute() {
	}

	public static EfunCommandExecute getInstance() {
		if (instance == null) {
			instance = new EfunCommandExecute();
		}
		return instance;
	}

	public void asynExecute(final Activity activity, final EfunCommand command) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					command.execute();
				} catch (Exception e) {
					PritalioLogUtil.logE(e);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (command.getCallback() != null) {
							command.getCallback().cmdCallBack(command);
						}
					}
				});
			}
		}).start();
	}
}
