/*
 * Each getInstance call sets up billing on a new GWalletHelper, queries unconsumed in-app
 * purchases asynchronously, and passes the outcome to GWalletQueryInventoryFinished. That object
 * also receives the sku list, a shared state object and a callback that only logs. Setup and query
 * failures are written into the state object and still forwarded, so the finisher runs on every
 * path. A setup failure passes a null inventory; a query failure passes an empty one.
 */
package com.pritalio.tc.google.consumeretry;

import android.content.Context;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.googlepay.bean.EfunQueryInventoryState;
import com.pritalio.util.Inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 補單: 啟動時查詢帳單服務中尚未消耗的購買, 消耗商品列表 (array pritalio_gwallet_sku_list) 中的項目,
 * 並把 EFUN_WALLET.db 中保存的訂單送伺服器驗證後消耗 (見 GWalletQueryInventoryFinished).
 */
public class GWalletConsumeRetry {

	private static GWalletConsumeRetry instance;

	private Context ctx;

	private GWalletConsumeRetry(Context ctx) {
		// Only the application context is kept, so the singleton never holds on to an Activity.
		this.ctx = ctx.getApplicationContext();
	}

	/**
	 * 每次呼叫都以該 context 執行一次補單 (sdkInit 於啟動時呼叫).
	 */
	public static GWalletConsumeRetry getInstance(Context ctx) {
		if (instance == null) {
			instance = new GWalletConsumeRetry(ctx);
		}
		// The context is replaced and start runs on every call, even when the instance already
		// exists; two calls start two independent setups and queries.
		instance.ctx = ctx.getApplicationContext();
		instance.start();
		return instance;
	}

	private void start() {
		final EfunQueryInventoryState queryInventoryState = new EfunQueryInventoryState();
		final GWalletHelper helper = new GWalletHelper(ctx);
		final GWalletQueryInventoryFinished queryInventoryFinished = new GWalletQueryInventoryFinished(ctx,
				helper, getSkuList(), queryInventoryState, callback);

		helper.startSetup(new GWalletHelper.OnSetupFinishedListener() {

			@Override
			public void onSetupFinished(GWalletResult result) {
				if (result.isFailure()) {
					PritalioLogUtil.logI("consume retry: billing setup failed, " + result);
					queryInventoryState.setQueryFailState(EfunQueryInventoryState.SETUP_FAIL);
					// Setup failed, so there is no inventory to pass and the finisher receives
					// null.
					queryInventoryFinished.onQueryInventoryFinished(result, null);
					return;
				}
				helper.queryInventoryAsync(new GWalletHelper.QueryInventoryFinishedListener() {

					@Override
					public void onQueryInventoryFinished(GWalletResult result, Inventory inventory) {
						if (result.isFailure()) {
							PritalioLogUtil.logI("consume retry: query inventory failed, " + result);
							queryInventoryState.setQueryFailState(EfunQueryInventoryState.QUERY_FAIL);
						}
						queryInventoryFinished.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		});
	}

	private List<String> getSkuList() {
		int id = EfunResourceUtil.getResourcesIdByName(ctx, "array", "pritalio_gwallet_sku_list");
		// An id of 0 means the app defines no such array, and an empty list is used.
		if (id == 0) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(ctx.getResources().getStringArray(id)));
	}

	private GWalletQueryInventoryFinished.Callback callback = new GWalletQueryInventoryFinished.Callback() {

		@Override
		public void taskFinish() {
			PritalioLogUtil.logI("consume retry: taskFinish");
		}

		@Override
		public void noPurchasesForConsume() {
			PritalioLogUtil.logI("consume retry: noPurchasesForConsume");
		}
	};
}
