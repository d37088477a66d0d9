/*
 * The base of the login commands. Subclasses fill listenerParameters, then call super.execute(),
 * which hands the context and the parameters to the dao. After that they make the dao's request.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.dao.impl.EfunThirdPlatImpl2;

/**
 * 登入類指令的基底: 子類把請求資料填進 listenerParameters, execute() 先交給 dao, 再由子類呼叫 dao 的請求.
 */
public abstract class EfunBaseCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Only listenerParameters is kept when the command is serialized; mContext and dao are
	 * transient and come back null.
	 */
	protected transient Context mContext;
	protected LoginParameters listenerParameters;
	protected transient EfunThirdPlatImpl2 dao;

	public EfunBaseCmd(Context ctx, EfunThirdPlatImpl2 dao) {
		this.mContext = ctx.getApplicationContext();
		this.dao = dao;
		this.listenerParameters = new LoginParameters();
	}

	@Override
	public void execute() throws Exception {
		dao.setContext(mContext);
		dao.setParameters(listenerParameters);
	}
}
