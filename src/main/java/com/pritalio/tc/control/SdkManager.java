/*
 * Turns login-page actions into platform server requests and routes the replies back to the page.
 * PageContainer builds a Request, which holds a type and a string array laid out for that type.
 * sdkRequest picks a command for the type: either a signed account command sent to the preferred
 * and spare login URLs, or a third-party login command. It runs that command against the page, and
 * the callback passes the reply to onResponse. onResponse parses the JSON reply into
 * LoginParameters and either shows the server message or ends the login process. The static
 * listener is shared by every instance and is handed at most one result until it is set again.
 */
package com.pritalio.tc.control;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.http.BasicNameValuePair;
import com.pritalio.http.NameValuePair;
import com.pritalio.http.RestGetJson;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginListener;
import com.pritalio.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd;
import com.pritalio.tc.ui.PageContainer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 登入頁的請求: 把 Request 送到平台伺服器, 依回應結束登入流程 (成功時交給註冊的 OnPritalioLoginListener 並關閉登入頁),
 * 或顯示伺服器的訊息留在頁面上.
 */
public class SdkManager {

	/** 登入成功 */
	public static final String CODE_SUCCESS = "1000";
	/** 第三方登入時新建的帳號, 也算登入成功 */
	public static final String CODE_NEW_ACCOUNT = "1006";
	/** 使用者離開登入頁, 沒有登入 */
	public static final String CODE_LEAVE = "1101";

	/** 免註冊、Facebook、Google、巴哈的第三方平台名 */
	public static final String PLATE_MAC = "mac";
	public static final String PLATE_FACEBOOK = "fb";
	public static final String PLATE_GOOGLE = "google";
	public static final String PLATE_BAHA = "baha";

	/**
	 * Each path is appended to both the preferred and the spare login URL in accountCmd.
	 */
	private static final String PATH_LOGIN = "user_login.shtml";
	private static final String PATH_REGISTER = "user_register.shtml";
	private static final String PATH_FIND_PASSWORD = "user_findPwd.shtml";
	private static final String PATH_CHANGE_PASSWORD = "user_changePwd.shtml";
	private static final String PATH_BIND = "user_bindThirdPlat.shtml";

	/**
	 * Static, so one listener spans every login page; finishLoginProcess clears it, so any later
	 * result goes nowhere until setPritalioLoginListener is called again.
	 */
	private static OnPritalioLoginListener pritalioLoginListener;

	private final PageContainer page;

	/**
	 * The page serves three purposes: it is the Context for toasts and string lookups, the host
	 * the command runs against, and the target of showLoginView and endLoginProcess.
	 */
	public SdkManager(PageContainer page) {
		this.page = page;
	}

	public static void setPritalioLoginListener(OnPritalioLoginListener listener) {
		pritalioLoginListener = listener;
	}

	/**
	 * 結束登入流程: 交給註冊的 listener 一次 (之後的呼叫不再通知).
	 */
	public static void finishLoginProcess(LoginParameters parameters) {
		// The listener is read and cleared before it is called, so it is notified once even if it
		// calls finishLoginProcess again from inside onFinishLoginProcess.
		OnPritalioLoginListener listener = pritalioLoginListener;
		pritalioLoginListener = null;
		// parameters must not be null, because getCode is called on it before any check.
		PritalioLogUtil.logD("finishLoginProcess code=" + parameters.getCode());
		if (listener != null) {
			listener.onFinishLoginProcess(parameters);
		}
	}

	/**
	 * 送出請求. 內容依 requestType (見 Request) 排列.
	 */
	public void sdkRequest(Context context, Request request) {
		// The indexes below assume the array is laid out as the Request constant for this type
		// describes; a shorter array throws ArrayIndexOutOfBoundsException (LOGIN needs 2 entries,
		// each bind needs at least 5).
		String[] v = request.getContentValues();
		EfunCommand cmd;
		switch (request.getRequestType()) {
		case Request.LOGIN:
			// Passwords leave this class only as md5() digests, and the account name becomes the
			// loginName parameter.
			cmd = accountCmd(context, PATH_LOGIN, v[0], "loginPwd", md5(v[1]));
			break;
		case Request.REGISTER:
			// REGISTER takes three entries; PageContainer drops the confirmation field before
			// sending.
			cmd = accountCmd(context, PATH_REGISTER, v[0], "loginPwd", md5(v[1]), "email", v[2]);
			break;
		case Request.RETRIEVE_PASSWORD:
			cmd = accountCmd(context, PATH_FIND_PASSWORD, v[0], "email", v[1]);
			break;
		case Request.RESET_PASSWORD:
			// Both the old and the new password are hashed; the page has already checked that the
			// new password matches its confirmation.
			cmd = accountCmd(context, PATH_CHANGE_PASSWORD, v[0], "oldPwd", md5(v[1]), "newPwd", md5(v[2]));
			break;
		case Request.FREE_LOGIN:
			cmd = thirdCmd(context, v[0], PLATE_MAC);
			break;
		case Request.FACEBOOK_LOGIN:
			cmd = thirdCmd(context, v[0], PLATE_FACEBOOK);
			break;
		case Request.BAHA_LOGIN:
			cmd = thirdCmd(context, v[0], PLATE_BAHA);
			break;
		// Only v[0] is sent, so the Google email in v[1] does not reach the server.
		case Request.GOOGLE_LOGIN:
			cmd = thirdCmd(context, v[0], PLATE_GOOGLE);
			break;
		case Request.FREE_BIND:
			// For FREE_BIND, an empty saved device id is replaced by Build.SERIAL before binding.
			cmd = bindCmd(context, v, EfunStringUtil.isEmpty(v[4]) ? Build.SERIAL : v[4], PLATE_MAC);
			break;
		case Request.FACEBOOK_BIND:
			cmd = bindCmd(context, v, v[4], PLATE_FACEBOOK);
			break;
		case Request.BAHA_BIND:
			cmd = bindCmd(context, v, v[4], PLATE_BAHA);
			break;
		case Request.GOOGLE_BIND:
			// GOOGLE_BIND sends its Google id from v[4]; the Google email in v[5] is not sent.
			cmd = bindCmd(context, v, v[4], PLATE_GOOGLE);
			break;
		default:
			// An unknown type is only logged, so no command runs and the page gets no response at
			// all.
			PritalioLogUtil.logE("unknown request type " + request.getRequestType());
			return;
		}
		// The type is captured so the callback can choose the password branch or the login branch
		// in onResponse.
		final int type = request.getRequestType();
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				onResponse(type, command.getResponse());
			}
		});
		EfunCommandExecute.getInstance().asynExecute(page, cmd);
	}

	private void onResponse(int type, String response) {
		// Once the page is finishing (for example, the user has already left), the reply is
		// dropped, so nothing toasts on a closing page and endLoginProcess cannot run twice.
		if (page.isFinishing()) {
			return;
		}
		LoginParameters result = parse(response);
		// parse returns null for an empty reply or invalid JSON, and both cases show the generic
		// network-error message.
		if (result == null) {
			toast(EfunResourceUtil.findStringByName(page, "msg_network_error"));
			return;
		}
		String code = result.getCode();
		// Password retrieval and reset never end the login process. The server message is always
		// shown, and only code 1000 sends the user back to the login view.
		if (type == Request.RETRIEVE_PASSWORD || type == Request.RESET_PASSWORD) {
			toast(result.getMessage());
			if (CODE_SUCCESS.equals(code)) {
				page.showLoginView();
			}
			return;
		}
		// Code 1006 (an account newly made by a third-party login) counts as success as well;
		// endLoginProcess hands the result to the listener and closes the page.
		if (CODE_SUCCESS.equals(code) || CODE_NEW_ACCOUNT.equals(code)) {
			page.endLoginProcess(result);
		} else {
			// 帳密錯誤等: 顯示伺服器的訊息, 留在頁面上
			toast(result.getMessage());
		}
	}

	private void toast(String msg) {
		Toast.makeText(page, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * optString returns "" for a missing key, so JSON without "code" still yields parameters, with
	 * code "", which onResponse treats as a failure rather than a network error.
	 */
	private static LoginParameters parse(String response) {
		if (EfunStringUtil.isEmpty(response)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			LoginParameters p = new LoginParameters();
			p.setCode(json.optString("code"));
			p.setMessage(json.optString("message"));
			p.setSign(json.optString("sign"));
			p.setUserId(json.optString("userId"));
			p.setTimestamp(json.optString("timestamp"));
			return p;
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
			return null;
		}
	}

	private static String md5(String password) {
		return EfunStringUtil.toMd5(password, false);
	}

	/**
	 * Third-party login passes the platform id, game code and platform name to
	 * EfunThirdPlatLoginOrRegCmd; unlike accountCmd, this method builds no signature.
	 */
	private EfunCommand thirdCmd(Context context, String thirdPlateId, String thirdPlate) {
		return new EfunThirdPlatLoginOrRegCmd(context, thirdPlateId, "", AppCore.getInstance(context).getGameCode(),
				"android", thirdPlate);
	}

	/** 綁定: {帳號, 密碼, 確認密碼, 信箱, ...} 與第三方 id */
	private EfunCommand bindCmd(Context context, String[] v, String thirdPlateId, String thirdPlate) {
		// The confirmation in v[2] is not sent. The email comes from v[3], and the platform id and
		// name are added as two more pairs after it.
		return accountCmd(context, PATH_BIND, v[0], "loginPwd", md5(v[1]), "email", v[3], "thirdPlateId",
				thirdPlateId, "thirdPlate", thirdPlate);
	}

	/** 帳號類請求: loginName 加上成對的參數名與值 */
	private EfunCommand accountCmd(Context context, String path, String loginName, String... nameValues) {
		// Parameter order is loginName, then the caller's pairs, then gameCode, timestamp and
		// signature. The signature is md5 of appKey + timestamp + loginName + gameCode; for
		// example, key "K", timestamp "12345", name "amy" and game "g1" give md5("K12345amyg1").
		AppCore appCore = AppCore.getInstance(context);
		String gameCode = appCore.getGameCode();
		// A single millisecond timestamp is used both as a parameter and inside the signature, so
		// the two always agree.
		String timestamp = String.valueOf(System.currentTimeMillis());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginName", loginName));
		// The i + 1 bound drops an unpaired trailing name; for example, 5 entries give pairs (0,1)
		// and (2,3), and entry 4 is ignored.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		params.add(new BasicNameValuePair("gameCode", gameCode));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("signature",
				md5(appCore.getAppKey() + timestamp + loginName + gameCode)));
		PritalioSDKConfig config = PritalioSDKConfig.getInstance(context);
		return new AccountCmd(config.getLoginPreferredUrl() + path, config.getLoginSparedUrl() + path, params);
	}

	/**
	 * Command that sends the prepared parameters with RestGetJson to a preferred and a spare URL,
	 * and stores the reply in the inherited response field that the callback reads through
	 * getResponse.
	 */
	private static class AccountCmd extends EfunCommand {
		private static final long serialVersionUID = 1L;
		private final String url;
		private final String sparedUrl;
		/**
		 * transient, so Java serialization leaves the parameter list out and a deserialized copy
		 * holds null here.
		 */
		private final transient List<NameValuePair> params;

		AccountCmd(String url, String sparedUrl, List<NameValuePair> params) {
			this.url = url;
			this.sparedUrl = sparedUrl;
			this.params = params;
		}

		@Override
		public void execute() throws Exception {
			RestGetJson rest = new RestGetJson();
			rest.setUrl(url);
			rest.setSparedUrl(sparedUrl);
			rest.setParams(params);
			rest.execute();
			response = rest.getResponse();
		}
	}

	/**
	 * 一個請求: 類型與依類型排列的內容.
	 */
	public static class Request {
		/** {帳號, 密碼} */
		public static final int LOGIN = 1;
		/** {帳號, 密碼, 信箱} */
		public static final int REGISTER = 2;
		/** {帳號, 信箱} */
		public static final int RETRIEVE_PASSWORD = 3;
		/** {帳號, 舊密碼, 新密碼} */
		public static final int RESET_PASSWORD = 4;
		/** {裝置 id (空時用 Build.SERIAL)} */
		public static final int FREE_LOGIN = 5;
		/** {Facebook id} */
		public static final int FACEBOOK_LOGIN = 6;
		/** {巴哈 id} */
		public static final int BAHA_LOGIN = 7;
		/** {帳號, 密碼, 確認密碼, 信箱, 裝置 id} */
		public static final int FREE_BIND = 8;
		/** {帳號, 密碼, 確認密碼, 信箱, Facebook id} */
		public static final int FACEBOOK_BIND = 9;
		/** {帳號, 密碼, 確認密碼, 信箱, 巴哈 id} */
		public static final int BAHA_BIND = 10;
		/** {Google id, Google 信箱} (GoogleSignIn 送出) */
		public static final int GOOGLE_LOGIN = 13;
		/** {帳號, 密碼, 確認密碼, 信箱, Google id, Google 信箱} (GoogleSignIn 送出) */
		public static final int GOOGLE_BIND = 14;

		/**
		 * Holds the array passed in; the layout depends on requestType, as listed on the constants
		 * above.
		 */
		private String[] contentValues;
		private int requestType;

		public String[] getContentValues() {
			return contentValues;
		}

		public void setContentValues(String[] contentValues) {
			this.contentValues = contentValues;
		}

		public int getRequestType() {
			return requestType;
		}

		public void setRequestType(int requestType) {
			this.requestType = requestType;
		}
	}
}
