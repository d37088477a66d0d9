/*
 * Serves as the single entry point a game calls into for the platform services. init first obtains
 * a device identifier and stores it, then sdkInit starts ads, install tracking, wallet consume
 * retries and, if enabled, the game-services connection. Login, payment, float-view, sharing and
 * web-page calls each hand off to a helper or start an activity. pritalioLogin holds a static flag
 * on PageContainer so only one login page opens until the wrapped listener reports completion. The
 * lifecycle methods are meant to be forwarded from the host Activity's matching callbacks, and
 * most game-service calls do nothing unless setGameCenterOperation has turned them on.
 */
package com.pritalio.tc.entrance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.pritalio.ads.call.PritalioAdsPlatform;
import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.da.api.PritalioAPILoginRespond;
import com.pritalio.entrance.PritalioPlatformFloatViewManager;
import com.pritalio.googlegameservice.GoogleGame;
import com.pritalio.googlegameservice.SPrefUtil;
import com.pritalio.googlepay.bean.WebOrderBean;
import com.pritalio.googlepay.efuntask.EfunPayUtil;
import com.pritalio.openurl.OUOpenURL;
import com.pritalio.permission.GetSystemAlertWindowUtil;
import com.pritalio.permission.MachineIdUtil;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginListener;
import com.pritalio.socialnetwork.SocialNetworkUtil;
import com.pritalio.startcode.StartCodeTask;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.google.EfunWebClient;
import com.pritalio.tc.google.EfunWebGoogleActivity;
import com.pritalio.tc.google.consumeretry.GWalletConsumeRetry;
import com.pritalio.tc.identification.ChannelType;
import com.pritalio.tc.ui.PageContainer;
import com.pritalio.tc.util.EfunHelper;
import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.games.Games;

public class PritalioPlatform {

	private final boolean isOldGame = false;

	/**
	 * Set in init from the MachineIdUtil singleton, and only after MachineIdUtil.init has run on
	 * the same context.
	 */
	private MachineIdUtil machineIdUtil;

	private Runnable runnable_Install;

	// FB 活動追蹤
	private static boolean hadReportedFBActive = false;

	// 開啟或關閉google game center的相關功能, true:開啟, fasle:關閉
	private boolean gameCenterOperationFlag = Boolean.FALSE;
	// 檢查google game service是否正常連線
	public static boolean isGoogleGameConnected = Boolean.FALSE;

	// google game center 顯示成就的 request code
	private static final int REQUEST_ACHIEVEMENTS = 1003;

	/**
	 * Private so the only instance is the one handed out by getInstance.
	 */
	private PritalioPlatform() {

	}

	private static PritalioPlatform instance = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller shares its flags and machineIdUtil.
	 */
	public static PritalioPlatform getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new PritalioPlatform();
			return instance;
		}
	}

	/**
	 * Stores the device identifier and then runs sdkInit, either right away when access is already
	 * granted or later from the listener callback. Both paths write the same key in the same
	 * database, so readers need not know which path ran.
	 */
	public void init(final Context context) {
		// Uses the application context so the SDK holds no reference to the calling Activity.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		MachineIdUtil.init(context);
		machineIdUtil = MachineIdUtil.getInstance();
		MachineIdUtil.MachineIdListener machineIdListener = new MachineIdUtil.MachineIdListener() {

			public void getMachineID(String imei) {
				EfunDatabase.saveSimpleInfo(context, "Efun.db", "EFUN_DEVICE_IMEI", imei);
				sdkInit(context);
			}

		};

		// Called with null here as a check only; when it returns true the identifier is read
		// directly and setup continues on this call.
		if (machineIdUtil.getPermissionToAccessIMEI(null)) {
			EfunDatabase.saveSimpleInfo(context, "Efun.db", "EFUN_DEVICE_IMEI", machineIdUtil.getIMEIGranted());
			sdkInit(context);

		} else {
			// Here the listener is passed, so sdkInit is deferred until getMachineID fires. Code
			// that needs the ad or game-service setup must not assume it has finished when init
			// returns.
			machineIdUtil.getPermissionToAccessIMEI(machineIdListener);
		}
	}

	/**
	 * Casts context to Activity for Chartboost, so init must receive an Activity; an application
	 * context would throw ClassCastException.
	 */
	private void sdkInit(Context context) {
		OUOpenURL.init(context);
		// chartboost id
		PritalioLogUtil.logD("Chartboost id=" + EfunResourceUtil.findStringByName(context, "pritalioChartboostId"));
		// App id and signature come from string resources looked up by name. Chartboost.onCreate
		// is called only after startWithAppId has configured the SDK.
		Chartboost.startWithAppId(
				(Activity) context,
				EfunResourceUtil.findStringByName(context, "pritalioChartboostId"),
				EfunResourceUtil.findStringByName(context, "pritalioChartboostSignature"));
		// Notify the beginning of the user's session (for more accurate
		// reporting)
		Chartboost.onCreate((Activity) context);

		// google ads - app event
		AdWordsConversionReporter.reportWithConversionId(
				context.getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00",
				false);

		// Its return value is discarded.
		GWalletConsumeRetry.getInstance(context.getApplicationContext());
		// google game service
		if (gameCenterOperationFlag) {
			// Reached only when gameCenterOperationFlag is already true, so
			// setGameCenterOperation(true) must be called before init for any connection to start
			// here.
			SPrefUtil spref = new SPrefUtil(context);
			if (spref.getIsApproveLogin()) {
				// 建立GoogleAPIClient連線
				GoogleGame.getInstance(context);
				// Asks the client itself; when it is not connected the stored connect flag is
				// cleared and a connection is requested. Otherwise the static field is set true,
				// which submitGoogleGameLeaderBoardScore and unlockGoogleGameAchievements rely on.
				if (!isGoogleGameConnected()) {
					spref.setIsConnectFlag(false);
					googleGameConnect();
				} else {
					isGoogleGameConnected = Boolean.TRUE;
				}
			}
		}
	}

	public void pritalioLogin(final Context ctx, final boolean isShowAnnouncement,
			final OnPritalioLoginListener onPritalioLoginListener) {

		// A second call while the flag is set returns at once, and its listener is never called.
		if (PageContainer.isIntoLoginPage) {
			return;
		} else {
			// 鎖住進入登入頁面的通道
			PageContainer.isIntoLoginPage = true;
		}

		GetSystemAlertWindowUtil.init(ctx);
		// Without the overlay permission the user is sent to grant it and the flag is cleared, so
		// a later call can try again.
		if (!GetSystemAlertWindowUtil.getInstance().canDrawOverlays()) {

			GetSystemAlertWindowUtil.getInstance().toOpenSystemAlertWindowPremission();

			PageContainer.isIntoLoginPage = false;
			return;

		}

		// The login page opens only after the start-code check calls done(); the Activity cast
		// means ctx must be an Activity.
		StartCodeTask.getInstance().check((Activity) ctx, new StartCodeTask.CheckListener() {

			@Override
			public void done() {

				// Wraps the caller's listener so the login-page flag is cleared right after the
				// caller has handled the result.
				SdkManager.setPritalioLoginListener(new OnPritalioLoginListener() {

					@Override
					public void onFinishLoginProcess(LoginParameters loginParameters) {
						onPritalioLoginListener.onFinishLoginProcess(loginParameters);
						// 儅作業完成後，解除進入登入頁面的通道
						PageContainer.isIntoLoginPage = false;
					}
				});

				EfunHelper.initThirdPlatform();

				Intent intent = new Intent(ctx, PageContainer.class);

				// PageContainer reads this extra to decide whether to show the announcement.
				intent.putExtra("isShowAnnouncement", isShowAnnouncement);

				ctx.startActivity(intent);
			}
		});

	}

	/**
	 * @param efunServerID
	 *            遊戲方區伺服器 ID
	 * @param efunPrice
	 *            遊戲方定義的商品價位
	 * @param efunRole
	 *            遊戲方的區分角色字串
	 * @param efunLevel
	 *            遊戲方的區分等級
	 */
	public void pritalioGooglePlay(final Context ctx, final String efunUID, final String efunPrice,
			final String efunServerID, final String efunRole, final String efunLevel,
			final String efunRemark, final String bappa_roleID) {
		// Routes by the saved channel. An empty channel or Efun_Google opens the Google payment
		// activity, Efun_Efun goes to the other wallet, and any other non-empty channel does
		// nothing. For example, with nothing saved yet ("") the Google path runs.
		final String type = EfunHelper.getChannel(ctx);
		if (!type.equals("") && !type.equals(ChannelType.Efun_Google.toString())) {
			if (type.equals(ChannelType.Efun_Efun.toString())) {
				pritalioMorePay(ctx, efunUID, efunPrice, efunServerID, efunRole, efunLevel,
						efunRemark);
			}
		} else {
			final Intent intent = new Intent(ctx, EfunWebGoogleActivity.class);
			final Bundle b = new Bundle();
			// The price travels under the "creditId" key and the remark under "remark"; the second
			// overload uses different keys.
			b.putString("userId", efunUID);
			b.putString("creditId", efunPrice);
			b.putString("serverCode", efunServerID);
			b.putString("efunRole", efunRole);
			b.putString("efunLevel", efunLevel);
			b.putString("remark", efunRemark);
			b.putString("roleId", bappa_roleID);
			intent.putExtras(b);
			ctx.startActivity(intent);
		}
	}

	/**
	 * @param efunPrice
	 *            遊戲方定義的商品價位
	 * @param efunRole
	 *            遊玩角色
	 * @param efunLevel
	 *            遊玩等級
	 * @param efunServerID
	 *            遊戲方分區伺服器 ID
	 * @param custom_productID
	 *            商品 ID
	 * @param orderName
	 *            遊戲方訂單編號
	 */
	public void pritalioGooglePlay(final Context ctx, final String efunUID, final String efunPrice,
			final String efunRole, final String efunLevel, final String efunServerID,
			final String custom_productID, final String orderName, final String bappa_roleID) {

		// In this overload "creditId" carries orderName, and product and price are joined into
		// "efunRemark", e.g. product "gem01" and price "30" give "gem01,30". No "remark" key is
		// set.
		final Intent intent = new Intent(ctx, EfunWebGoogleActivity.class);
		final Bundle b = new Bundle();
		b.putString("userId", efunUID);
		b.putString("creditId", orderName);
		b.putString("serverCode", efunServerID);
		b.putString("efunRemark", custom_productID + "," + efunPrice);
		b.putString("efunRole", efunRole);
		b.putString("efunLevel", efunLevel);
		b.putString("roleId", bappa_roleID);
		intent.putExtras(b);
		ctx.startActivity(intent);

	}

	/**
	 * S2S tracking starts on every call. The Facebook activation runs at most once per process
	 * because the flag is static.
	 */
	public void pritalioAds(final Activity activity) {
		// S2S
		PritalioAdsPlatform.initPritalioAdsS2S(activity);

		// FB 活動追蹤
		if (!PritalioPlatform.hadReportedFBActive) {
			PritalioPlatform.hadReportedFBActive = true;
			AppEventsLogger.activateApp(activity.getApplicationContext(),
					EfunResConfiguration.getApplicationId(activity));
		}
	}

	private void pritalioMorePay(final Context ctx, final String efunUserId, final String creditId,
			final String serverCode, final String efunRole, final String efunLevel,
			final String remark) {

		// Copies the order fields into the bean with a fixed app platform value, then starts the
		// other wallet with EfunWebClient as the target activity.
		final WebOrderBean webOrderBean = new WebOrderBean();
		webOrderBean.setUserId(efunUserId);
		webOrderBean.setCreditId(creditId);
		webOrderBean.setServerCode(serverCode);
		webOrderBean.setEfunLevel(efunLevel);
		webOrderBean.setEfunRole(efunRole);
		webOrderBean.setRemark(remark);
		webOrderBean.setAppPlatFrom("e" + "00000");
		EfunPayUtil.startOtherWallet(ctx, webOrderBean, new Intent(ctx, EfunWebClient.class));
	}

	/**
	 * Save the channel type
	 * 
	 * @param context
	 *            application context
	 * @param channelType
	 *            the channel type you want to save
	 */
	public void pritalioSetIdentification(Context context, final ChannelType channelType) {
		// channelType must not be null because toString is called on it. The saved string is what
		// getChannel later compares in pritalioGooglePlay.
		Log.i("pritalio", "type: " + channelType.toString());
		EfunHelper.saveChannel(context, channelType.toString());
	}

	/**
	 * create float view
	 * 
	 * @param context
	 *            application context
	 * @param uid
	 *            get uid from login
	 * @param serverId
	 *            the server id you set
	 * @param roleId
	 *            the role id you set
	 * @param level
	 *            user level
	 * @param appName
	 *            app name
	 */
	public void pritalioCreateFloatView(Context context, String uid, String serverId, String roleId,
			String level, String appName, String roleName) {
		// roleName is not passed to the float view; it goes only to the login-respond request,
		// which runs asynchronously so this method returns at once.
		PritalioPlatformFloatViewManager.getInstance().pritalioCreateFloatView(context, uid, serverId,
				roleId, level, appName);
		// API GENERATE STUFF FLOW
		PritalioAPILoginRespond pritalioAPILoginRespond = new PritalioAPILoginRespond(context, serverId,
				uid, roleId, roleName);
		pritalioAPILoginRespond.asyncExecute();
	}

	public void pritalioCreateFloatView(Context context, String uid, String serverId, String roleId,
			String level, String appName, String roleName, boolean changeFloatButtonPosition) {
		// Same as the previous overload, and it also forwards changeFloatButtonPosition to the
		// float view manager.
		PritalioPlatformFloatViewManager.getInstance().pritalioCreateFloatView(context, uid, serverId,
				roleId, level, appName, changeFloatButtonPosition);
		// API GENERATE STUFF FLOW
		PritalioAPILoginRespond pritalioAPILoginRespond = new PritalioAPILoginRespond(context, serverId,
				uid, roleId, roleName);
		pritalioAPILoginRespond.asyncExecute();
	}

	/**
	 * FB Share
	 * 
	 * @param activity
	 * @param name
	 * @param caption
	 * @param shareDescription
	 * @param linkForImgUrl
	 */
	public void fbShare(Activity activity, String name, String caption, String shareDescription,
			String linkForImgUrl) {
		// Delegates to the shared SocialNetworkUtil instance without a result listener.
		SocialNetworkUtil.getInstance().doShare(activity, name, caption, shareDescription,
				linkForImgUrl);
	}

	/**
	 * FB Share
	 * 
	 * @param activity
	 * @param name
	 * @param caption
	 * @param shareDescription
	 * @param linkForImgUrl
	 * @param listener
	 */
	public void fbShare(Activity activity, String name, String caption, String shareDescription,
			String linkForImgUrl, SocialNetworkUtil.Listener listener) {
		// Same share, but the listener receives the outcome.
		SocialNetworkUtil.getInstance().doShare(activity, name, caption, shareDescription,
				linkForImgUrl, listener);
	}

	/**
	 * chartboost onStart
	 * 
	 * @param context
	 */
	public void pritalioOnStart(Context context) {
		// Casts to Activity, as every lifecycle method here does.
		Chartboost.onStart((Activity) context);
	}

	/**
	 * chartboost onPause
	 * 
	 * @param context
	 */
	public void pritalioOnPause(Context context) {
		// Pause, stop and destroy all use the same float-view call, so the float view is hidden in
		// each of these states.
		Chartboost.onPause((Activity) context);

		// float view
		PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(context);
	}

	/**
	 * chartboost onStop
	 * 
	 * @param context
	 */
	public void pritalioOnStop(Context context) {
		Chartboost.onStop((Activity) context);

		// float view
		PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(context);
	}

	/**
	 * chartboost onResume
	 * 
	 * @param context
	 */
	public void pritalioOnResume(Context context) {
		// Resume is the only lifecycle call that brings the float view back.
		Chartboost.onResume((Activity) context);

		// float view
		PritalioPlatformFloatViewManager.getInstance().pritalioResumeFloatView(context);
	}

	/**
	 * chartboost onDestroy
	 * 
	 * @param context
	 */
	public void pritalioOnDestroy(Context context) {
		Chartboost.onDestroy((Activity) context);

		// float view
		PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(context);

	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW; if none exists, startActivity throws
	 * ActivityNotFoundException.
	 */
	private void gotoWebPage(Context context, String strUrl) {
		final Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(strUrl));
		context.startActivity(i);
	}

	/**
	 * 開啟fans 小屋網頁
	 * 
	 * @param ctx
	 */
	public void gotoFunsPage(Context ctx) {
		String strUrl = OUOpenURL.getUrl(OUOpenURL.Type.funs);
		// An empty configured URL means the page is skipped silently.
		if (strUrl.length() != 0) {
			gotoWebPage(ctx, strUrl);
		}
	}

	/**
	 * 開啟巴哈小屋網頁
	 * 
	 * @param ctx
	 */
	public void gotoBahamutPage(Context ctx) {
		String strUrl = OUOpenURL.getUrl(OUOpenURL.Type.bahamut);
		if (strUrl.length() != 0) {
			gotoWebPage(ctx, strUrl);
		}
	}

	/**
	 * 開啟巴遊星球小屋網頁
	 * 
	 * @param ctx
	 */
	public void gotoPritalioPage(Context ctx) {
		String strUrl = OUOpenURL.getUrl(OUOpenURL.Type.pritalio);
		if (strUrl.length() != 0) {
			gotoWebPage(ctx, strUrl);
		}
	}

	/**
	 * 開啟巴遊星球客服網頁
	 * 
	 * @param ctx
	 */
	public void gotoServicePage(Context ctx) {
		String strUrl = OUOpenURL.getUrl(OUOpenURL.Type.service);
		if (strUrl.length() != 0) {
			gotoWebPage(ctx, strUrl);
		}
	}

	/**
	 * 提交google gameservice 排行榜積分
	 * 
	 * @param score
	 *            言場得積分
	 * @param leaderBoardID
	 *            google gameservice排行榜ID
	 */
	public void submitGoogleGameLeaderBoardScore(long score, String leaderBoardID) {
		// Checks the static field rather than the live client state, so a score is dropped if
		// sdkInit never marked the connection as up.
		if (gameCenterOperationFlag && isGoogleGameConnected) {
			GoogleGame.getInstance().leaderBoardSubmitScore(score, leaderBoardID);
		}
	}

	/**
	 * 跳轉到google game service的排行榜
	 */
	public void displayingGoogleGameLeaderBoard() {

		// Unlike the other game-service calls, this one does not check gameCenterOperationFlag.
		GoogleGame.getInstance().leaderBoardDisplaying();
	}

	/**
	 * 解鎖google game service的成就的id
	 * 
	 * @param achievementsID
	 *            成就ID
	 */
	public void unlockGoogleGameAchievements(String achievementsID) {
		if (gameCenterOperationFlag && isGoogleGameConnected) {
			try {
				Log.v("pritalio", "googleGameService 成就解鎖, id = " + achievementsID);
				// Any exception from the unlock is logged; String.valueOf keeps a null message
				// from failing the log call.
				Games.Achievements.unlock(GoogleGame.getInstance().getGoogleApiClient(),
						achievementsID);
			} catch (Exception e) {
				Log.e("pritalio", String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * 跳轉到google game service的成就
	 */
	public void displayingGoogleGameAchievements(final Context ctx) {
		// The result comes back to ctx's onActivityResult with REQUEST_ACHIEVEMENTS as its request
		// code.
		if (gameCenterOperationFlag) {
			Log.v("pritalio", "googleGameService 點擊成就按鈕");
			((Activity) ctx).startActivityForResult(Games.Achievements
					.getAchievementsIntent(GoogleGame.getInstance().getGoogleApiClient()),
					REQUEST_ACHIEVEMENTS);
		}
	}

	/**
	 * 建立google game service連線
	 */
	public void googleGameConnect() {
		if (gameCenterOperationFlag) {
			GoogleGame.getInstance().getGoogleApiClient().connect();
		}
	}

	/**
	 * 中斷google game service連線
	 */
	public void googleGameDisconnect() {
		if (gameCenterOperationFlag) {
			GoogleGame.getInstance().getGoogleApiClient().disconnect();
		}
	}

	/**
	 * 檢查google game service的連線狀態, true:正常連線, false:未連線
	 * 
	 * @return google game service的連線狀態
	 */
	public boolean isGoogleGameConnected() {
		// Reads the live client state, unlike the static field of the same name, which is set only
		// in sdkInit.
		return GoogleGame.getInstance().getGoogleApiClient().isConnected();
	}

	/**
	 * google game service登出
	 */
	public void googleGameSignout() {
		if (gameCenterOperationFlag) {
			Games.signOut(GoogleGame.getInstance().getGoogleApiClient());
		}
	}

	public void showGoogleGameDialog(final Context ctx) {
		if (gameCenterOperationFlag) {

			// Creates the GoogleGame instance with this context before the no-argument getInstance
			// calls below use it.
			GoogleGame.getInstance(ctx);
			Log.v("pritalio", "googleGameService 搖桿被點擊");
			// 判斷連線狀態, 未連線則進行連線
			if (!isGoogleGameConnected()) {
				Log.v("pritalio", "googleGameService 尚未連線, 進行連線");
				googleGameConnect();
			} else {
				Log.v("pritalio", "googleGameService 顯示成就與排行Dialog");
				new AlertDialog.Builder(ctx).setTitle("提示").setMessage("請選擇服務")
						.setPositiveButton("排行", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.v("pritalio", "googleGameService 點擊排行按鈕");
								displayingGoogleGameLeaderBoard();
							}
						}).setNegativeButton("成就", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.v("pritalio", "googleGameService 點擊成就按鈕");
								displayingGoogleGameAchievements(ctx);

							}

						}).show();
			}
		}
	}

	/**
	 * google game service 功能的開關, true:開啟功能, false:關閉功能
	 * 
	 * @param gameCenterOperation
	 */
	public void setGameCenterOperation(Boolean gameCenterOperation) {
		// The Boolean is unboxed on assignment, so passing null throws NullPointerException.
		this.gameCenterOperationFlag = gameCenterOperation;
	}

}
