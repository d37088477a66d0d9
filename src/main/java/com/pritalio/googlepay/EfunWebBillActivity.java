/*
 * Opens the third-party pay page for one order. onCreate reads the WebOrderBean from the intent.
 * onPostCreate runs after the subclass has set its layout; it takes the subclass's WebView, builds
 * the pay URL from the order and loads it. Without an order or a view, the activity finishes at
 * once.
 */
package com.pritalio.googlepay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.googlepay.bean.WebOrderBean;

/**
 * 第三方儲值頁面: 把 intent 帶來的訂單 (EXTRA_ORDER) 的儲值頁載入子類提供的 WebView. 子類在 onCreate 中
 * 設定版面, WebView 在 onPostCreate 時由 initEfunWebView 取得.
 */
public abstract class EfunWebBillActivity extends Activity {

	public static final String EXTRA_ORDER = "webOrderBean";

	private WebOrderBean webOrderBean;

	/**
	 * 儲值頁要載入的 WebView, 此時子類的版面已設定.
	 */
	protected abstract WebView initEfunWebView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the intent has no EXTRA_ORDER; the null check waits until
		// onPostCreate.
		webOrderBean = (WebOrderBean) getIntent().getSerializableExtra(EXTRA_ORDER);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This is called here rather than in onCreate because subclasses set their layout in their
		// own onCreate, after super.onCreate has returned.
		WebView webView = initEfunWebView();
		if (webOrderBean == null || webView == null) {
			PritalioLogUtil.logE("no order or no web view for the pay page");
			finish();
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps the links the page follows inside this WebView instead of
		// handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getPayUrl(webOrderBean);
		PritalioLogUtil.logD("pay url: " + url);
		webView.loadUrl(url);
	}

	private String getPayUrl(WebOrderBean bean) {
		// Each order field becomes a URL-encoded query parameter, and nonNull sends a null field
		// as an empty value. For example, userId "u1" with a null remark gives "userId=u1" and
		// "remark=" in the query.
		return Uri.parse(PritalioSDKConfig.getInstance(this).getPayPreferredUrl() + "pay/otherWallet.shtml")
				.buildUpon()
				.appendQueryParameter("gameCode", AppCore.getInstance(this).getGameCode())
				.appendQueryParameter("userId", nonNull(bean.getUserId()))
				.appendQueryParameter("creditId", nonNull(bean.getCreditId()))
				.appendQueryParameter("serverCode", nonNull(bean.getServerCode()))
				.appendQueryParameter("efunRole", nonNull(bean.getEfunRole()))
				.appendQueryParameter("efunLevel", nonNull(bean.getEfunLevel()))
				.appendQueryParameter("remark", nonNull(bean.getRemark()))
				.appendQueryParameter("appPlatFrom", nonNull(bean.getAppPlatFrom()))
				.build().toString();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
