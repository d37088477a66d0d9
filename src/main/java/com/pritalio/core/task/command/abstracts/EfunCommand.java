package com.pritalio.core.task.command.abstracts;

import com.pritalio.core.task.EfunCommandCallBack;

import java.io.Serializable;

/**
 * A request to run off the UI thread. execute() fills the response that the callback reads.
 */
public abstract class EfunCommand implements Serializable {

	private static final long serialVersionUID = 1L;
	protected transient EfunCommandCallBack callback;
	protected String response;

	public abstract void execute() throws Exception;

	public String getResponse() {
		return response;
	}

	public EfunCommandCallBack getCallback() {
		return callback;
	}

	public void setCallback(EfunCommandCallBack callback) {
		this.callback = callback;
	}
}
