/*
 * Sets up the platform's floating button for a logged-in role and routes its clicks to the
 * announce, share and exchange screens. Creating the view stores the role data, then
 * asynchronously fetches which buttons are enabled; when the announce button is on, a second
 * request fetches the server announce URL before the button is placed, otherwise it is placed at
 * once. The shared singleton holds the role data and flags that the later click handlers read, so
 * a create call must come before any click. The lifecycle methods only forward to the floating
 * window manager.
 */
package com.pritalio.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.fw.bean.FWGetGSAnnounceURLResParams;
import com.pritalio.fw.bean.FWGettBtnStatusResParams;
import com.pritalio.fw.execute.PritalioGetFloatBtnStatueCmd;
import com.pritalio.fw.execute.PritalioGetGSAnnounceURLCmd;
import com.pritalio.fw.listener.PritalioFloatWindowClickListener;
import com.pritalio.fw.util.EfunUtils;
import com.pritalio.fw.util.SwitchByMotion;
import com.pritalio.fw.window.FloatingWindowManager;
import com.pritalio.tc.ui.GameServerAnnounceWebsit;
import com.pritalio.tc.ui.RecommCodeExchangeActivity;
import com.pritalio.tc.ui.SocialNetwork;

public class PritalioPlatformFloatViewManager implements
		PritalioFloatWindowClickListener {

	private Context context;
	private String uid;

	private String serverCode;

	private String roleId;

	private String level;
	private String appName;

	private EfunScreenUtil mScreen;
	/**
	 * Set from the activity's orientation each time the float task starts and shared statically
	 * with other code.
	 */
	public static boolean isPortrait;

	private boolean announceEnable;
	private boolean shareEnable;
	private boolean exchangeEnable;

	private String gsAnnounceURL;

	private boolean changeFloatButtonPosition = false;

	private static PritalioPlatformFloatViewManager instance = null;

	private PritalioPlatformFloatViewManager() {
	}

	/**
	 * Lazily creates the single manager, so every caller shares the same role data and flags.
	 */
	public static PritalioPlatformFloatViewManager getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new PritalioPlatformFloatViewManager();
			return instance;
		}
	}

	public void pritalioCreateFloatView(Context context, String uid,
			String serverCode, String roleId, String level, String appName) {
		// The context must be an Activity: the setup below casts it, and the click handlers start
		// activities from it.
		this.context = context;
		this.uid = uid;
		this.serverCode = serverCode;
		this.roleId = roleId;
		this.level = level;

		this.appName = appName;
		
		initFloatTask(context);
		
		// Created after the status request is sent, so the motion listener exists even while that
		// request is pending; a motion trigger re-enables the window manager.
		switchByMotion = new SwitchByMotion(context,new SwitchByMotion.Listener() {
			
			@Override
			public void trigOn() {
				FloatingWindowManager.getInstance().windowManagerEnable(); 
			}
		});
	}

	/**
	 *
	 * @param context
	 * @param uid
	 * @param serverCode
	 * @param roleId
	 * @param level
	 * @param appName
	 * @param changeFloatButtonPosition 是否改變按鈕位置true 移到右邊 false 維持原來設計
	 */
	public void pritalioCreateFloatView(Context context, String uid,
			String serverCode, String roleId, String level, String appName,
			boolean changeFloatButtonPosition) {
		// Same as the other overload, but the flag also picks right-edge placement in
		// runFloatTask.
		this.context = context;
		this.uid = uid;
		this.serverCode = serverCode;
		this.roleId = roleId;
		this.level = level;

		this.appName = appName;
		this.changeFloatButtonPosition = changeFloatButtonPosition;

		initFloatTask(context);
		
		//注册重力感应
		switchByMotion = new SwitchByMotion(context,new SwitchByMotion.Listener() {
			
			@Override
			public void trigOn() {
				FloatingWindowManager.getInstance().windowManagerEnable(); 
			}
		});
		
	}

	private void initFloatTask(final Context context) {
		mScreen = EfunScreenUtil.getInStance((Activity) context);
		isPortrait = mScreen.isPortrait((Activity) context);

		PritalioGetFloatBtnStatueCmd floatTask = new PritalioGetFloatBtnStatueCmd(
				context);

		floatTask.setCallback(new EfunCommandCallBack() {

			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String success = "1000";
					String response = command.getResponse();
					FWGettBtnStatusResParams params = new FWGettBtnStatusResParams(
							response);

					// An empty code is treated as a failed request and shows the time-out message.
					if (params != null && !"".equals(params.getCode())) {
						String code = params.getCode();
						String msg = params.getMessage();

						if (success.equals(code)) {
							// Only status "1" shows the button; any other status leaves the button
							// uncreated without a message.
							if (params.getStatus().equals("1")) {
								// Any value other than "0" enables a button, including an empty
								// string from a missing key.
								announceEnable = params.getAnnounce().equals(
										"0") ? false : true;

								shareEnable = params.getShare().equals("0") ? false
										: true;
								exchangeEnable = params.getExchange().equals(
										"0") ? false : true;

								// With announce on, placement waits for the URL request so the
								// click handler has a URL to pass.
								if (announceEnable) {
									getAnnouncURLThenRunFloatTask(context);
								} else {
									runFloatTask();
								}
							}

						}

					} else {
						Toast.makeText(
								context,
								EfunResourceUtil.findStringIdByName(context,
										"notify_internet_time_out"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// Also catches the NullPointerException from a status that stayed null because
					// the response was not valid JSON.
					PritalioLogUtil.logE(e);
				}
			};

		});

		EfunCommandExecute.getInstance().asynExecute((Activity) context,
				floatTask);
	}

	private void getAnnouncURLThenRunFloatTask(final Context context) {
		PritalioGetGSAnnounceURLCmd getAnnounceTask = new PritalioGetGSAnnounceURLCmd(
				context, serverCode);

		getAnnounceTask.setCallback(new EfunCommandCallBack() {

			@Override
			public void cmdCallBack(EfunCommand command) {

				try {
					String success = "1000";

					String response = command.getResponse();
					FWGetGSAnnounceURLResParams params = new FWGetGSAnnounceURLResParams(
							response);

					if (params != null && !"".equals(params.getCode())) {
						String code = params.getCode();
						String msg = params.getMessage();
						if (success.equals(code)) {

							// On a non-success code the URL keeps its previous value, null on
							// first use.
							gsAnnounceURL = params.getUrl();
						}

						// The button is placed on any non-empty code, even when the URL fetch did
						// not succeed.
						runFloatTask();
					} else {
						Toast.makeText(
								context,
								EfunResourceUtil.findStringIdByName(context,
										"notify_internet_time_out"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					PritalioLogUtil.logE(e);
				}

			}

		});

		EfunCommandExecute.getInstance().asynExecute((Activity) context,
				getAnnounceTask);
	}

	private void runFloatTask() {
		int winW;
		int winH;
		int screenWidth;
		int screenHeight;
		double screenDensityRatio;

		// Flags are pushed before initFloatingView so the window is built with the right buttons.
		FloatingWindowManager.getInstance().setAnnounceEnable(announceEnable);
		FloatingWindowManager.getInstance().setShareEnable(shareEnable);
		FloatingWindowManager.getInstance().setExchangeEnable(exchangeEnable);

		if (changeFloatButtonPosition) { 
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			// Resource sizes are scaled against a density of 2; for example, a density of 3.0
			// gives 1.5, so a width of 40 becomes 60 px.
			screenDensityRatio = dm.density / 2;
			Log.v("baplaylog", "screenDensityRatio = " + screenDensityRatio
					+ "displayMetrics.density = " + dm.density);
			screenWidth = EfunUtils.getInStance((Activity) context).getPxWidth();

			screenHeight = EfunUtils.getInStance((Activity) context)
					.getPxHeight();

			winW = (int) (EfunResourceUtil.findIntegerByName(context,
					"float_window_btn_width") * screenDensityRatio);
			winH = (int) (EfunResourceUtil.findIntegerByName(context,
					"float_window_btn_height") * screenDensityRatio);
			// The x value puts the button flush with the right edge and the y value centres it
			// vertically; on a 1080x1920 screen with a 60x60 button this gives (1020, 930).
			FloatingWindowManager.getInstance().initFloatingView(
					(Activity) context, screenWidth - winW, screenHeight / 2
							- winH / 2, this);
			FloatingWindowManager.getInstance().windowManagerEnable();
		} else {
			// Without the flag the button starts at the screen origin (0, 0).
			screenWidth = 0;
			screenHeight = 0;
			FloatingWindowManager.getInstance().initFloatingView(
					(Activity) context, screenWidth, screenHeight, this);
			FloatingWindowManager.getInstance().windowManagerEnable();
		}

	}

	public void pritalioDestroyFloatView(Context context) {
		Log.d("pritalio", "===floatingOnDestory()");
		FloatingWindowManager.getInstance().windowManagerFinish();
	}

	public void pritalioPauseAndStopFloatView(Context context) {
		Log.d("pritalio", "===floatingOnPause()");
		FloatingWindowManager.getInstance().windowManagerStop();
	}

	public void pritalioOnReStartFloatView(Context context) {
		Log.d("pritalio", "===floatingOnReStart()");
		FloatingWindowManager.getInstance().windowManagerRestart(context);
	}

	public void pritalioResumeFloatView(Context context) {
		Log.d("pritalio", "===floatingOnResume()");
		// Resume restarts the window the same way as restart does.
		FloatingWindowManager.getInstance().windowManagerRestart(context);
	}

	@Override
	public void onClickedAnnounce() {
		// Opens the announce page with whatever URL the announce request stored.
		Intent i = new Intent(context, GameServerAnnounceWebsit.class);
		i.putExtra("loadURL", gsAnnounceURL);
		context.startActivity(i);
	}

	@Override
	public void onClickedShare() {
		Intent i = new Intent(context, SocialNetwork.class);
		// Share and exchange receive the role identifiers stored by the last create call.
		i.putExtra("userId", uid);
		i.putExtra("roleId", roleId);
		i.putExtra("serverCode", serverCode);
		i.putExtra("appName", appName);
		context.startActivity(i);
	}

	@Override
	public void onClickedExchange() {
		Intent i = new Intent(context, RecommCodeExchangeActivity.class);
		i.putExtra("userId", uid);
		i.putExtra("roleId", roleId);
		i.putExtra("serverCode", serverCode);
		context.startActivity(i);
	}

	@Override
	public void onClicked() {
	}
	
	/**
	 * Public so the host can reach the motion listener after creation; it is null until a create
	 * call runs.
	 */
	public SwitchByMotion switchByMotion;
}
