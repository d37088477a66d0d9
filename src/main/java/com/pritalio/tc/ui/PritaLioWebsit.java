/*
 * Builds the whole page in code: a vertical layout that holds, only in normalMode, a fixed-height
 * yellow bar whose close image finishes the activity, followed by a WebView that takes the
 * remaining height. The WebViewClient keeps every followed link inside this WebView. The back key
 * walks the WebView's history before it leaves the activity. Both getters return views created in
 * onCreate, so they are null until it has run.
 */
package com.pritalio.tc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

/**
 * 站內網頁: 顯示 extra "loadURL" 的網址. extra "mode" 為 normalMode 時上方有關閉鈕的標題列.
 */
public class PritaLioWebsit extends Activity {

	/** 一般模式: 標題列加關閉鈕, 連結都在本頁開啟 */
	public static final int normalMode = 0;

	private WebView webView;
	private ImageView closeIV;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String loadURL = getIntent().getStringExtra("loadURL");
		int mode = getIntent().getIntExtra("mode", normalMode);
		PritalioLogUtil.logD("PritaLioWebsit.loadURL=[" + loadURL + "] mode=" + mode);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (mode == normalMode) {
			// The bar is 48 dp in pixels: at density 2.0 it is 96 px, which makes the close image
			// 192 by 76 px (96 × 0.8 = 76.8, truncated) with a 24 px right margin.
			int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
			RelativeLayout topBar = new RelativeLayout(this);
			topBar.setBackgroundColor(0xffffe400);
			closeIV = new ImageView(this);
			closeIV.setBackgroundResource(BitmapUtil.createDrawable(this, "web_close"));
			closeIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barHeight * 2, (int) (barHeight * 0.8));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.rightMargin = barHeight / 4;
			topBar.addView(closeIV, lp);
			root.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load the URL itself instead of passing it to
				// another app.
				return false;
			}
		});
		// A height of 0 with weight 1 makes the WebView fill whatever height the bar leaves, or
		// the whole screen when there is no bar.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// Without a "loadURL" extra the WebView stays blank.
		if (loadURL != null) {
			webView.loadUrl(loadURL);
		}
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * normalMode 以外為 null
	 */
	public ImageView getCloseIV() {
		return closeIV;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is page history; with none, the default handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
