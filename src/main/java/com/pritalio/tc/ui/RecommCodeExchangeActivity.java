package com.pritalio.tc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.pritalio.tc.ui.view.RecommCodeExchangeView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 序號兌換: a friend's invite code (推薦碼) or a reward serial is sent to the server for the role
 * in the extras "userId", "roleId", "serverCode", and the server's answer is shown.
 */
public class RecommCodeExchangeActivity extends Activity implements View.OnClickListener {

	private static final String PATH = "twgame/exchangeCode.shtml";

	private RecommCodeExchangeView baseView;
	private String userId;
	private String roleId;
	private String serverCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		roleId = intent.getStringExtra("roleId");
		serverCode = intent.getStringExtra("serverCode");

		baseView = new RecommCodeExchangeView(this);
		setContentView(baseView);

		baseView.getExchangeBtn().setOnClickListener(this);
		baseView.getCloseIV().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == baseView.getCloseIV()) {
			finish();
		} else if (v == baseView.getExchangeBtn()) {
			String code = baseView.getRecommCodeInput().getText().toString().trim();
			// An empty code is refused here and never sent.
			if (EfunStringUtil.isEmpty(code)) {
				Toast.makeText(this, EfunResourceUtil.findStringIdByName(this, "float_exchange_code_empty"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			exchange(code);
		}
	}

	private void exchange(final String code) {
		// One request at a time: the button comes back with the answer.
		baseView.getExchangeBtn().setEnabled(false);
		final Context appContext = getApplicationContext();
		EfunCommand cmd = new EfunCommand() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() throws Exception {
				AppCore appCore = AppCore.getInstance(appContext);
				PritalioSDKConfig sdkConfig = PritalioSDKConfig.getInstance(appContext);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("gameCode", appCore.getGameCode()));
				params.add(new BasicNameValuePair("userId", userId));
				params.add(new BasicNameValuePair("roleId", roleId));
				params.add(new BasicNameValuePair("serverCode", serverCode));
				params.add(new BasicNameValuePair("code", code));
				// Signed like the share report: appKey, gameCode, userId, roleId, serverCode and the
				// code joined with no separator, then MD5; a missing value counts as "".
				params.add(new BasicNameValuePair("sign", EfunStringUtil.toMd5(appCore.getAppKey()
						+ appCore.getGameCode() + StringUtils.defaultString(userId)
						+ StringUtils.defaultString(roleId) + StringUtils.defaultString(serverCode)
						+ code, false)));
				RestGetJson rest = new RestGetJson();
				rest.setParams(params);
				rest.setUrl(sdkConfig.getPlatformPreferredUrl() + PATH);
				rest.setSparedUrl(sdkConfig.getPlatformSparedUrl() + PATH);
				rest.execute();
				response = rest.getResponse();
			}
		};
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				baseView.getExchangeBtn().setEnabled(true);
				showAnswer(command.getResponse());
			}
		});
		EfunCommandExecute.getInstance().asynExecute(this, cmd);
	}

	/**
	 * The server's message, success or not; the input is cleared after a success.
	 */
	private void showAnswer(String response) {
		String message = null;
		try {
			if (response != null) {
				JSONObject json = new JSONObject(response);
				message = json.optString("message", "");
				if ("1000".equals(json.optString("code"))) {
					baseView.getRecommCodeInput().setText("");
				}
			}
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
		if (message == null) {
			message = EfunResourceUtil.findStringByName(this, "notify_internet_time_out");
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
