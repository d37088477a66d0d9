/*
 * Runs one Google Play purchase on a screen that holds only a centred spinner. Fields read from
 * the intent in onCreate are shared by the order command, the purchase listener and the unpaid
 * report. The steps run in order: billing setup, then server order creation on an asynchronous
 * command, then the purchase with the server order id as payload. A paid purchase is saved,
 * verified against the server on a worker thread, then consumed back on the UI thread. Each path
 * ends the activity, through endWith or finish.
 */
package com.pritalio.tc.google;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.http.BasicNameValuePair;
import com.pritalio.http.NameValuePair;
import com.pritalio.http.RestGetJson;
import com.pritalio.tc.google.consumeretry.GWalletHelper;
import com.pritalio.tc.google.consumeretry.GWalletResult;
import com.pritalio.util.Purchase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play 儲值: 以 intent 的訂單 (userId, creditId, serverCode, efunRole, efunLevel, remark 或
 * efunRemark, roleId) 向平台伺服器建立訂單, 經帳單服務購買商品 (remark 逗號前的部分為商品ID), 購買結果回報伺服器:
 * 付款成功時先存入 EFUN_WALLET.db, 伺服器驗證後消耗; 未付款時回報後結束.
 */
public class EfunWebGoogleActivity extends Activity {

	private GWalletHelper mHelper;

	private String userId;
	private String creditId;
	private String serverCode;
	private String efunRole;
	private String efunLevel;
	private String remark;
	private String roleId;
	private String sku;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		// getExtras can be null; an empty Bundle then makes every field default to "".
		Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		userId = b.getString("userId", "");
		creditId = b.getString("creditId", "");
		serverCode = b.getString("serverCode", "");
		efunRole = b.getString("efunRole", "");
		efunLevel = b.getString("efunLevel", "");
		// pritalioGooglePlay 的兩個版本分別以 "remark" 與 "efunRemark" ("商品ID,價格") 傳入
		remark = b.containsKey("remark") ? b.getString("remark", "") : b.getString("efunRemark", "");
		roleId = b.getString("roleId", "");
		// The sku is the text before the first comma; for example, remark "gem_60,30" gives
		// "gem_60". An empty remark gives "", because "".split(",") returns [""].
		sku = remark.split(",")[0];
		PritalioLogUtil.logI("google pay: user " + userId + ", sku " + sku);

		// startSetup calls its listener before it returns, so createOrder starts while onCreate is
		// still running.
		mHelper = new GWalletHelper(this);
		mHelper.startSetup(new GWalletHelper.OnSetupFinishedListener() {

			@Override
			public void onSetupFinished(GWalletResult result) {
				// If setup fails, the activity ends before the server is contacted, so no order is
				// created.
				if (result.isFailure()) {
					endWith("pritalio_pay_unavailable");
					return;
				}
				createOrder();
			}
		});
	}

	/**
	 * 向伺服器建立訂單, 取得訂單號後購買.
	 */
	private void createOrder() {
		final EfunCommand cmd = new EfunCommand() {

			private static final long serialVersionUID = 1L;

			@Override
			public void execute() throws Exception {
				// post blocks on the network, and it is called here inside execute, which is where
				// the command does its work.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("gameCode", AppCore.getInstance(EfunWebGoogleActivity.this).getGameCode()));
				params.add(new BasicNameValuePair("userId", userId));
				params.add(new BasicNameValuePair("creditId", creditId));
				params.add(new BasicNameValuePair("serverCode", serverCode));
				params.add(new BasicNameValuePair("roleId", roleId));
				params.add(new BasicNameValuePair("efunRole", efunRole));
				params.add(new BasicNameValuePair("efunLevel", efunLevel));
				params.add(new BasicNameValuePair("remark", remark));
				params.add(new BasicNameValuePair("productId", sku));
				response = post("googlePay/createOrder.shtml", params);
			}
		};
		cmd.setCallback(new EfunCommandCallBack() {

			@Override
			public void cmdCallBack(EfunCommand command) {
				JSONObject o = toJson(command.getResponse());
				// Only code "1000" counts as a created order; o is null for a null or unparseable
				// reply.
				if (o == null || !"1000".equals(o.optString("code"))) {
					String message = o == null ? "" : o.optString("message");
					PritalioLogUtil.logI("google pay: order not created " + message);
					// A non-empty server message is shown as it is; without one, a fixed resource
					// message is shown instead. Either way the activity closes.
					if (EfunStringUtil.isNotEmpty(message)) {
						Toast.makeText(EfunWebGoogleActivity.this, message, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						endWith("pritalio_pay_order_fail");
					}
					return;
				}
				// orderId is kept for the unpaid report and passed to the purchase flow as the
				// developer payload.
				orderId = o.optString("orderId");
				mHelper.launchPurchaseFlow(sku, orderId, mPurchaseFinishedListener);
			}
		});
		EfunCommandExecute.getInstance().asynExecute(this, cmd);
	}

	private GWalletHelper.OnPurchaseFinishedListener mPurchaseFinishedListener = new GWalletHelper.OnPurchaseFinishedListener() {

		@Override
		public void onPurchaseFinished(GWalletResult result, final Purchase purchase) {
			if (result.isFailure() || purchase == null) {
				// 未付款: 回報伺服器後結束
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("orderId", orderId));
				params.add(new BasicNameValuePair("userId", userId));
				params.add(new BasicNameValuePair("productId", sku));
				// code carries the billing or helper response; for example, 1 is
				// BILLING_RESPONSE_RESULT_USER_CANCELED and -1008 means setup was missing.
				params.add(new BasicNameValuePair("code", String.valueOf(result.getResponse())));
				params.add(new BasicNameValuePair("message", result.getMessage()));
				RestGetJson request = request("googlePay/payResult.shtml", params);
				// The report is not awaited, and the activity finishes right after it is started.
				request.asyncExecute();
				endWith("pritalio_pay_fail");
				return;
			}
			// 付款成功: 先保存, 伺服器驗證 (並發放商品) 後消耗; 未驗證的由下次啟動的補單重送
			EfunDatabase.saveSimpleInfo(EfunWebGoogleActivity.this, GWalletHelper.WALLET_DB,
					GWalletHelper.PURCHASE_DATA_ONE, purchase.getOriginalJson());
			EfunDatabase.saveSimpleInfo(EfunWebGoogleActivity.this, GWalletHelper.WALLET_DB,
					GWalletHelper.PURCHASE_SIGN_ONE, purchase.getSignature());
			// verifyQueryInventory blocks on the network, so it runs on a new thread, and the
			// outcome returns through runOnUiThread before any toast or consume.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// On success this also deletes the saved copy, because the saved data equals
					// this purchase's JSON.
					final boolean verified = mHelper.verifyQueryInventory(purchase.getOriginalJson(),
							purchase.getSignature(), "purchase");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Unverified purchases are not consumed and stay saved in the wallet
							// database.
							if (!verified) {
								endWith("pritalio_pay_verifying");
								return;
							}
							mHelper.consumeAsync(purchase, new GWalletHelper.OnConsumeFinishedListener() {

								@Override
								public void onConsumeFinished(Purchase p, GWalletResult r) {
									PritalioLogUtil.logI("google pay: consumed " + p.getSku() + " " + r);
									endWith("pritalio_pay_success");
								}
							});
						}
					});
				}
			}).start();
		}
	};

	/**
	 * messageName is a string resource name resolved at runtime; the toast is shown and the
	 * activity closes.
	 */
	private void endWith(String messageName) {
		PritalioLogUtil.logI("google pay: " + messageName);
		Toast.makeText(this, EfunResourceUtil.findStringByName(this, messageName), Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Builds a request against the pay URLs without sending it; callers decide whether it runs
	 * blocking or asynchronously.
	 */
	private RestGetJson request(String path, List<NameValuePair> params) {
		RestGetJson request = new RestGetJson();
		request.setParams(params);
		request.setUrl(PritalioSDKConfig.getInstance(this).getPayPreferredUrl() + path);
		request.setSparedUrl(PritalioSDKConfig.getInstance(this).getPaySparedUrl() + path);
		return request;
	}

	/**
	 * Blocking; it is called only from a command's execute, never directly on the UI thread.
	 */
	private String post(String path, List<NameValuePair> params) {
		RestGetJson request = request(path, params);
		request.execute();
		return request.getResponse();
	}

	/**
	 * Returns null for a null or invalid JSON string and logs the parse error.
	 */
	private static JSONObject toJson(String s) {
		try {
			return s == null ? null : new JSONObject(s);
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
			return null;
		}
	}
}
