/*
 * Hosts the login page and swaps one view at a time into the activity, with currentView recording
 * which one is showing. Button handlers check input locally, then go through request() to
 * SdkManager, whose reply calls back into showLoginView or endLoginProcess. Third-party ids arrive
 * from FacebookActivity through onActivityResult, from GoogleSignIn (which sees every activity
 * result) and from BahaSignIn callbacks. loginProcessEnded keeps onDestroy from reporting a second
 * ending. A configuration change rebuilds the page without ending the flow.
 */
package com.pritalio.tc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baha.signin.BahaSignIn;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.googleSignIn.GoogleSignIn;
import com.pritalio.permission.MPermissionManager;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.view.AccountManagerView;
import com.pritalio.tc.ui.view.AnnouncementView;
import com.pritalio.tc.ui.view.BindFacebookView;
import com.pritalio.tc.ui.view.BindFreeView;
import com.pritalio.tc.ui.view.BindGoogleView;
import com.pritalio.tc.ui.view.LoginView;
import com.pritalio.tc.ui.view.RegisterView;
import com.pritalio.tc.ui.view.ResetPasswordView;
import com.pritalio.tc.ui.view.RetrievePasswordView;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.BaseFrameLayout;

/**
 * 登入頁: 一次顯示一個畫面 (公告、登入、註冊、找回密碼、帳號管理、重設密碼、綁定), 各按鈕做它名稱所說的事.
 * 標題列返回鍵回到登入畫面, 在登入畫面時離開登入頁. 登入流程的結果經 SdkManager 交給遊戲.
 */
public class PageContainer extends Activity {

	/** 登入頁開啟中 (PritalioPlatform.pritalioLogin 的鎖, 登入流程結束時解除) */
	public static boolean isIntoLoginPage = false;

	/** 開 FacebookActivity 的 request code; 它以 1002 (登入) 或 1003 (綁定) 回傳 */
	private static final int REQUEST_FACEBOOK = 100;
	private static final int RESULT_FACEBOOK_LOGIN = 1002;
	private static final int RESULT_FACEBOOK_BIND = 1003;

	/**
	 * One SdkManager per page, built with this page so that replies reach this page.
	 */
	private SdkManager sdkManager;
	private GoogleSignIn googleSignIn;
	/** 目前顯示的畫面 */
	private View currentView;
	/** 綁定畫面要綁的第三方平台 (SdkManager.PLATE_*) */
	private String bindPlate;
	/** Facebook 綁定時等 FacebookActivity 回來的 {帳號, 密碼, 確認密碼, 信箱} */
	private String[] pendingBindValues;
	/** 本頁是否已結束登入流程 */
	private boolean loginProcessEnded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdkManager = new SdkManager(this);
		googleSignIn = new GoogleSignIn(this);
		// 公告只在開頁時顯示一次 (旋轉等重建時直接回到登入畫面)
		if (savedInstanceState == null && getIntent().getBooleanExtra("isShowAnnouncement", false)) {
			showAnnouncementView();
		} else {
			showLoginView();
		}
	}

	public SdkManager getSdkManager() {
		return sdkManager;
	}

	public View getCurrentView() {
		return currentView;
	}

	// ---------------- 畫面 ----------------

	public void showAnnouncementView() {
		// The announcement does not go through show(), so its title back arrow is not wired; the
		// system back key still works and leads to the login view, because currentView is not a
		// LoginView.
		AnnouncementView view = new AnnouncementView(this, announcementUrl());
		view.getSureBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoginView();
			}
		});
		currentView = view;
		setContentView(view);
	}

	public void showLoginView() {
		final LoginView view = new LoginView(this);
		show(view);
		view.getTitleLayout().getSetIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountManagerView();
			}
		});
		view.getLoginBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] values = view.getInputLayoutView().getContentValues();
				// The || stops at the first empty field, so only one message is shown.
				if (checkEmpty(values[0], "msg_account_empty") || checkEmpty(values[1], "msg_password_empty")) {
					return;
				}
				request(SdkManager.Request.LOGIN, values[0], values[1]);
			}
		});
		view.getRetriveIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRetrievePasswordView();
			}
		});
		view.getRegisterIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegisterView();
			}
		});
		// setClick skips a null button, so a button the view does not supply is left out without
		// error.
		setClick(view.getFreeBtn(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 裝置 id: 啟動時存下的 IMEI, 沒有時由指令改用 Build.SERIAL
				request(SdkManager.Request.FREE_LOGIN, savedDeviceId());
			}
		});
		setClick(view.getFacebookBtn(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Facebook id returns in onActivityResult with result code 1002.
				startActivityForResult(new Intent(PageContainer.this, FacebookActivity.class), REQUEST_FACEBOOK);
			}
		});
		setClick(view.getGoogleBtn(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				googleSignIn.startSignIn();
			}
		});
		setClick(view.getBahaBtn(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BahaSignIn.signIn(PageContainer.this, new BahaSignIn.SignInCallback() {
					@Override
					public void onSignedIn(String bahaUserId) {
						request(SdkManager.Request.BAHA_LOGIN, bahaUserId);
					}

					@Override
					public void onCancel() {
						PritalioLogUtil.logD("baha sign-in canceled");
					}
				});
			}
		});
	}

	public void showRegisterView() {
		final RegisterView view = new RegisterView(this);
		show(view);
		view.getCheckCB().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.getCheckCB().click();
			}
		});
		view.getProtorlIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebsite(PritalioSDKConfig.getInstance(PageContainer.this).getPlatformPreferredUrl() + "provision.shtml");
			}
		});
		view.getPrivacyIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebsite(PritalioSDKConfig.getInstance(PageContainer.this).getPlatformPreferredUrl() + "privacy.shtml");
			}
		});
		view.getRegisterBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// {帳號, 密碼, 確認密碼, 信箱}
				String[] values = view.getInputLayoutView().getContentValues();
				// Agreement is checked before the form, so an unchecked box is reported first.
				if (!view.getCheckCB().isChecked()) {
					toast("msg_agree_provision");
					return;
				}
				if (!checkAccountForm(values)) {
					return;
				}
				// The confirmation in values[2] is dropped, which leaves REGISTER with {account,
				// password, email}.
				request(SdkManager.Request.REGISTER, values[0], values[1], values[3]);
			}
		});
	}

	public void showRetrievePasswordView() {
		final RetrievePasswordView view = new RetrievePasswordView(this);
		show(view);
		view.getRetrieveBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// {帳號, 信箱}
				String[] values = view.getInputLayoutView().getContentValues();
				if (checkEmpty(values[0], "msg_account_empty") || checkEmpty(values[1], "msg_email_empty")) {
					return;
				}
				request(SdkManager.Request.RETRIEVE_PASSWORD, values[0], values[1]);
			}
		});
	}

	public void showAccountManagerView() {
		AccountManagerView view = new AccountManagerView(this);
		show(view);
		view.getResetPasswordBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showResetPasswordView();
			}
		});
		view.getFreeBindBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBindView(SdkManager.PLATE_MAC);
			}
		});
		view.getFacebookBindBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBindView(SdkManager.PLATE_FACEBOOK);
			}
		});
		view.getGoogleBindBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBindView(SdkManager.PLATE_GOOGLE);
			}
		});
		view.getBahaBindBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBindView(SdkManager.PLATE_BAHA);
			}
		});
	}

	public void showResetPasswordView() {
		final ResetPasswordView view = new ResetPasswordView(this);
		show(view);
		view.getResetPasswordBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// {帳號, 舊密碼, 新密碼, 確認新密碼}
				String[] values = view.getInputLayoutView().getContentValues();
				// values[3] is not checked for emptiness on its own, but an empty value fails the
				// equality check against the non-empty values[2].
				if (checkEmpty(values[0], "msg_account_empty") || checkEmpty(values[1], "msg_password_empty")
						|| checkEmpty(values[2], "msg_password_empty")) {
					return;
				}
				if (!values[2].equals(values[3])) {
					toast("msg_password_not_same");
					return;
				}
				request(SdkManager.Request.RESET_PASSWORD, values[0], values[1], values[2]);
			}
		});
	}

	/**
	 * 綁定畫面: 填帳號、密碼、確認密碼、信箱, 確認後取得該平台的 id 一起送出. 巴哈用免註冊綁定的表單, 換上巴哈的標題.
	 */
	public void showBindView(final String plate) {
		// bindPlate is read later by bind() and keeps its value until the next showBindView.
		bindPlate = plate;
		final BaseFrameLayout view;
		final BaseButtonView bindBtn;
		if (SdkManager.PLATE_FACEBOOK.equals(plate)) {
			BindFacebookView v = new BindFacebookView(this);
			view = v;
			bindBtn = v.getBindBtn();
		} else if (SdkManager.PLATE_GOOGLE.equals(plate)) {
			BindGoogleView v = new BindGoogleView(this);
			view = v;
			bindBtn = v.getBindBtn();
		} else {
			// This branch serves PLATE_MAC, PLATE_BAHA and any other string.
			BindFreeView v = new BindFreeView(this);
			if (SdkManager.PLATE_BAHA.equals(plate)) {
				v.getTitleLayout().setTitleText(EfunResourceUtil.findStringByName(this, "title_view_baha_bind"));
			}
			view = v;
			bindBtn = v.getBindBtn();
		}
		show(view);
		bindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] values = bindInputValues(view);
				if (!checkAccountForm(values)) {
					return;
				}
				bind(values);
			}
		});
	}

	/**
	 * The view's type picks which input layout is read; the Baha bind uses the free-bind form.
	 */
	private String[] bindInputValues(BaseFrameLayout view) {
		if (view instanceof BindFacebookView) {
			return ((BindFacebookView) view).getInputLayoutView().getContentValues();
		} else if (view instanceof BindGoogleView) {
			return ((BindGoogleView) view).getInputLayoutView().getContentValues();
		}
		return ((BindFreeView) view).getInputLayoutView().getContentValues();
	}

	/**
	 * values: {帳號, 密碼, 確認密碼, 信箱}
	 */
	private void bind(final String[] values) {
		if (SdkManager.PLATE_FACEBOOK.equals(bindPlate)) {
			// The form is parked in pendingBindValues, because the Facebook id only arrives later
			// in onActivityResult with result code 1003.
			pendingBindValues = values;
			Intent intent = new Intent(this, FacebookActivity.class);
			intent.putExtra("bind", true);
			startActivityForResult(intent, REQUEST_FACEBOOK);
		} else if (SdkManager.PLATE_GOOGLE.equals(bindPlate)) {
			// GoogleSignIn 取得 Google id 後送出 type 14
			googleSignIn.bindSignIn(values);
		} else if (SdkManager.PLATE_BAHA.equals(bindPlate)) {
			BahaSignIn.signIn(this, new BahaSignIn.SignInCallback() {
				@Override
				public void onSignedIn(String bahaUserId) {
					request(SdkManager.Request.BAHA_BIND, values[0], values[1], values[2], values[3], bahaUserId);
				}

				@Override
				public void onCancel() {
					PritalioLogUtil.logD("baha sign-in canceled");
				}
			});
		} else {
			// savedDeviceId can be empty; for FREE_BIND, SdkManager then uses Build.SERIAL
			// instead.
			request(SdkManager.Request.FREE_BIND, values[0], values[1], values[2], values[3], savedDeviceId());
		}
	}

	/**
	 * 放上登入頁的一個畫面; 標題列返回鍵回到登入畫面, 在登入畫面時離開登入頁.
	 */
	private void show(final BaseFrameLayout view) {
		// currentView is updated here so that goBack can tell whether the login view is showing.
		currentView = view;
		setContentView(view);
		view.getTitleLayout().getBackIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void goBack() {
		if (currentView instanceof LoginView) {
			leaveLoginPage();
		} else {
			showLoginView();
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key behaves the same as the title back arrow.
		goBack();
	}

	/**
	 * 沒有登入就離開: 以 1101 結束登入流程.
	 */
	private void leaveLoginPage() {
		LoginParameters parameters = new LoginParameters();
		parameters.setCode(SdkManager.CODE_LEAVE);
		parameters.setMessage("leave login page");
		endLoginProcess(parameters);
	}

	/**
	 * 結束登入流程並關閉登入頁.
	 */
	public void endLoginProcess(LoginParameters parameters) {
		// The flag is set before finish, so onDestroy does not report a second leave; SdkManager
		// has also cleared its listener by then.
		loginProcessEnded = true;
		SdkManager.finishLoginProcess(parameters);
		finish();
	}

	// ---------------- 結果 ----------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PritalioLogUtil.logD("PageContainer onActivityResult " + requestCode + " " + resultCode);
		// Every result goes to GoogleSignIn first, the Facebook ones included.
		googleSignIn.handleActivityResult(this, requestCode, resultCode, data);
		// A canceled Facebook activity or one without data changes nothing, and the user stays on
		// the current view.
		if (requestCode != REQUEST_FACEBOOK || data == null) {
			return;
		}
		String fbId = data.getStringExtra("data");
		if (EfunStringUtil.isEmpty(fbId)) {
			return;
		}
		if (resultCode == RESULT_FACEBOOK_LOGIN) {
			request(SdkManager.Request.FACEBOOK_LOGIN, fbId);
		} else if (resultCode == RESULT_FACEBOOK_BIND && pendingBindValues != null) {
			// The pending form is cleared before sending, so a repeated result cannot send the
			// bind again.
			String[] v = pendingBindValues;
			pendingBindValues = null;
			request(SdkManager.Request.FACEBOOK_BIND, v[0], v[1], v[2], v[3], fbId);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are forwarded only when a manager instance exists.
		if (MPermissionManager.getInstance() != null) {
			MPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onDestroy() {
		googleSignIn.handleActivityDestroy(this);
		// 被系統關掉等情形: 也要結束登入流程, 解除登入的鎖 (旋轉等重建時流程繼續)
		if (!loginProcessEnded && !isChangingConfigurations()) {
			// Reports code 1101 when the page is destroyed without a result, for example when the
			// system closes it.
			leaveLoginPage();
		}
		super.onDestroy();
	}

	// ---------------- 工具 ----------------

	private void request(int type, String... values) {
		// The values must follow the layout of the Request constant for this type.
		SdkManager.Request request = new SdkManager.Request();
		request.setRequestType(type);
		request.setContentValues(values);
		sdkManager.sdkRequest(this, request);
	}

	private void setClick(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * 帳號表單 {帳號, 密碼, 確認密碼, 信箱}: 都要填, 兩次密碼相同, 信箱含 @.
	 */
	private boolean checkAccountForm(String[] values) {
		// Checks run in order and stop at the first failure; for example, {"amy","a1","a2","x@y"}
		// fails on password-not-same, and {"amy","a1","a1","xy"} fails on email.
		if (checkEmpty(values[0], "msg_account_empty") || checkEmpty(values[1], "msg_password_empty")
				|| checkEmpty(values[3], "msg_email_empty")) {
			return false;
		}
		if (!values[1].equals(values[2])) {
			toast("msg_password_not_same");
			return false;
		}
		// The only format rule is that the email contains "@" somewhere.
		if (!values[3].contains("@")) {
			toast("msg_email_error");
			return false;
		}
		return true;
	}

	/**
	 * 空的時候顯示訊息並回傳 true.
	 */
	private boolean checkEmpty(String value, String msgName) {
		if (EfunStringUtil.isEmpty(value)) {
			toast(msgName);
			return true;
		}
		return false;
	}

	/**
	 * msgName is a string resource name, not the text to display.
	 */
	private void toast(String msgName) {
		Toast.makeText(this, EfunResourceUtil.findStringByName(this, msgName), Toast.LENGTH_SHORT).show();
	}

	private String savedDeviceId() {
		// Read from the database each time; an empty value is handled by SdkManager for FREE_BIND.
		return EfunDatabase.getSimpleString(this, "Efun.db", "EFUN_DEVICE_IMEI");
	}

	private String announcementUrl() {
		// The gameCode query parameter comes from EfunResConfiguration, while SdkManager takes the
		// game code from AppCore.
		return PritalioSDKConfig.getInstance(this).getPlatformPreferredUrl() + "announcement_login.shtml?gameCode="
				+ EfunResConfiguration.getGameCode(this);
	}

	private void openWebsite(String url) {
		// PritaLioWebsit receives the URL in "loadURL" and runs in normalMode.
		Intent intent = new Intent(this, PritaLioWebsit.class);
		intent.putExtra("loadURL", url);
		intent.putExtra("mode", PritaLioWebsit.normalMode);
		startActivity(intent);
	}
}
