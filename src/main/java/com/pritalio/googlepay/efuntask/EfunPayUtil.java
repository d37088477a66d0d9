/*
 * Starts the pay page for an order by putting the order into the caller's intent, under the key
 * the page reads.
 */
package com.pritalio.googlepay.efuntask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.googlepay.EfunWebBillActivity;
import com.pritalio.googlepay.bean.WebOrderBean;

public class EfunPayUtil {

	/**
	 * 開啟第三方儲值頁面: intent 指向 EfunWebBillActivity 的子類 (如 EfunWebClient), 訂單放在
	 * EfunWebBillActivity.EXTRA_ORDER.
	 */
	public static void startOtherWallet(Context ctx, WebOrderBean webOrderBean, Intent intent) {
		PritalioLogUtil.logD("startOtherWallet userId: " + webOrderBean.getUserId());
		intent.putExtra(EfunWebBillActivity.EXTRA_ORDER, webOrderBean);
		// A context that is not an activity has no task to start into. Without the new-task flag,
		// startActivity throws.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}
}
