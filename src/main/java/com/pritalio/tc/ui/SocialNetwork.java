package com.pritalio.tc.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.socialnetwork.SocialNetworkUtil;
import com.pritalio.socialnetwork.bean.SNWActivityType;
import com.pritalio.socialnetwork.execute.PritalioGetInviteContentCmd;
import com.pritalio.socialnetwork.execute.PritalioGetShareContentCmd;
import com.pritalio.tc.ui.view.SocialNetworkView;

import org.json.JSONObject;

/**
 * 社群分享/邀请 page for one role: share on Facebook, invite through Facebook or LINE, copy the
 * invite code. The rewards, invite count and invite code shown come from the server's share and
 * invite content; extras "userId", "roleId", "serverCode", "appName".
 */
public class SocialNetwork extends Activity implements View.OnClickListener {

	private SocialNetworkView baseView;
	private ImageView lineInviteIV;

	private String userId;
	private String roleId;
	private String serverCode;
	private String appName;

	// The activities the server named in its content answers ("" until they arrive).
	private String shareActivityCode = "";
	private String inviteActivityCode = "";
	private String inviteCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		roleId = intent.getStringExtra("roleId");
		serverCode = intent.getStringExtra("serverCode");
		appName = intent.getStringExtra("appName");

		baseView = new SocialNetworkView(this);
		setContentView(baseView);
		addLineInviteBtn();

		baseView.getCloseIV().setOnClickListener(this);
		baseView.getFbShareIV().setOnClickListener(this);
		baseView.getFbInviteIV().setOnClickListener(this);
		baseView.getCopyInviteCode().setOnClickListener(this);
		lineInviteIV.setOnClickListener(this);

		loadTexts();
	}

	/**
	 * The view has no LINE button: it goes into the invite button row beside copy and Facebook
	 * invite, the three sharing the width the two had.
	 */
	private void addLineInviteBtn() {
		ImageView fbInviteIV = baseView.getFbInviteIV();
		LinearLayout row = (LinearLayout) fbInviteIV.getParent();
		LinearLayout.LayoutParams fbLp = (LinearLayout.LayoutParams) fbInviteIV.getLayoutParams();
		LinearLayout.LayoutParams copyLp = (LinearLayout.LayoutParams) baseView.getCopyInviteCode().getLayoutParams();
		int gap = fbLp.leftMargin;
		int w = (fbLp.width * 2 - gap) / 3;
		copyLp.width = w;
		fbLp.width = w;

		lineInviteIV = new ImageView(this);
		boolean portrait = EfunScreenUtil.getInStance(this).isPortrait(this);
		lineInviteIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(this,
				portrait ? "social_btn_lineinvite_v" : "social_btn_lineinvite_h"));
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(w, fbLp.height);
		lineLp.setMargins(gap, 0, 0, 0);
		row.addView(lineInviteIV, lineLp);
	}

	/**
	 * The share reward from the share content; the invite reward, invite count and invite code
	 * from the invite content.
	 */
	private void loadTexts() {
		PritalioGetShareContentCmd shareCmd = new PritalioGetShareContentCmd(this, userId, roleId,
				serverCode, shareActivityCode, SNWActivityType.fb_share);
		shareCmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				JSONObject json = successJson(cmd.getResponse());
				if (json != null) {
					shareActivityCode = json.optString("activityCode", "");
					baseView.setShareReward(json.optString("reward", ""));
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute(this, shareCmd);

		PritalioGetInviteContentCmd inviteCmd = new PritalioGetInviteContentCmd(this, userId, roleId,
				serverCode, inviteActivityCode, SNWActivityType.fb_invite);
		inviteCmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				JSONObject json = successJson(cmd.getResponse());
				if (json != null) {
					inviteActivityCode = json.optString("activityCode", "");
					inviteCode = json.optString("inviteCode", "");
					baseView.setInviteReward(json.optString("reward", ""));
					baseView.setInviteCount(json.optString("inviteCount", "0"));
					baseView.setInviteCodeTV(inviteCode);
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute(this, inviteCmd);
	}

	/**
	 * The answer when its code is "1000"; otherwise its message (or the time-out text) is shown
	 * and null is returned.
	 */
	private JSONObject successJson(String response) {
		try {
			if (response != null) {
				JSONObject json = new JSONObject(response);
				if ("1000".equals(json.optString("code"))) {
					return json;
				}
				Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
				return null;
			}
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
		Toast.makeText(this, EfunResourceUtil.findStringIdByName(this, "notify_internet_time_out"),
				Toast.LENGTH_SHORT).show();
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == baseView.getCloseIV()) {
			finish();
		} else if (v == baseView.getFbShareIV()) {
			SocialNetworkUtil.getInstance().share(this, userId, roleId, serverCode, appName, shareActivityCode);
		} else if (v == baseView.getFbInviteIV()) {
			SocialNetworkUtil.getInstance().fbInvite(this, userId, roleId, serverCode, appName, inviteActivityCode);
		} else if (v == lineInviteIV) {
			SocialNetworkUtil.getInstance().lineInvite(this, userId, roleId, serverCode, appName, inviteActivityCode);
		} else if (v == baseView.getCopyInviteCode()) {
			copyInviteCode();
		}
	}

	private void copyInviteCode() {
		// Nothing to copy until the invite content has arrived.
		if (inviteCode.length() == 0) {
			Toast.makeText(this, EfunResourceUtil.findStringIdByName(this, "float_invite_code_loading"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("inviteCode", inviteCode));
		Toast.makeText(this, EfunResourceUtil.findStringIdByName(this, "float_invite_code_copied"),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Facebook's share dialog and LINE return here; SocialNetworkUtil reports what was sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			SocialNetworkUtil.getInstance().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			// A result without data (e.g. a cancel) cannot be read there.
			PritalioLogUtil.logE(e);
		}
	}
}
