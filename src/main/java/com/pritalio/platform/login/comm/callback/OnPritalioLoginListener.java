/*
 * Lets the caller receive the LoginParameters object when the login flow ends.
 */
package com.pritalio.platform.login.comm.callback;

import com.pritalio.platform.login.comm.bean.LoginParameters;

/**
 * 登入流程結束時的回呼 (成功、或使用者離開登入頁).
 */
public interface OnPritalioLoginListener {

	void onFinishLoginProcess(LoginParameters loginParameters);
}
