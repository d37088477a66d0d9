/*
 * Shows a web page in a small in-app browser. The URL comes from the "loadURL" extra or a fixed
 * default and is loaded into the WebView of GameServerAnnounceView with JavaScript on. One click
 * handler serves the view's back, forward, home, refresh and close controls, and the back key
 * walks the WebView history before leaving the screen.
 */
package com.pritalio.tc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.tc.ui.view.GameServerAnnounceView;

public class GameServerAnnounceWebsit extends Activity implements View.OnClickListener {

	private GameServerAnnounceView baseView;
	private String loadURL;

	/**
	 * 畫面被建立
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent =getIntent();
		loadURL=intent.getStringExtra("loadURL");
		// Only a missing extra falls back to the default; any string passed in is loaded as given.
		if(loadURL==null)
			loadURL="https://www.google.com.tw";

		PritalioLogUtil.logD("baplaylog", "PritaLioWebsit.loadURL=["+loadURL+"]");

		baseView = new GameServerAnnounceView(this);
		setContentView(baseView);
		
		WebView webView = baseView.getWebView();
		
		webView.getSettings().setJavaScriptEnabled(true);

		WebViewClient viewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false lets this WebView load every clicked link itself instead of
					// passing it to another app.
					return false;
			}
		};

		webView.setWebViewClient(viewClient);
		webView.loadUrl(loadURL);

		// 按鈕事件物件註冊
		baseView.getGoBackBtn().setOnClickListener(GameServerAnnounceWebsit.this);
		baseView.getGoHomeBtn().setOnClickListener(GameServerAnnounceWebsit.this);
		baseView.getGoNextBtn().setOnClickListener(GameServerAnnounceWebsit.this);
		baseView.getRefreshBtn().setOnClickListener(GameServerAnnounceWebsit.this);
		baseView.getCloseIV().setOnClickListener(GameServerAnnounceWebsit.this);
	}

	/**
	 * 按鈕按下事件
	 */
	@Override
	public void onClick(View v) {

		WebView webView = baseView.getWebView();

		if (v == baseView.getGoBackBtn()) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (v == baseView.getGoNextBtn()) {
			if (webView.canGoForward()) {
				webView.goForward();
			}
		} else if (v == baseView.getGoHomeBtn()) {
			// Home reloads the starting URL, whether it came from the extra or from the default.
			webView.loadUrl(loadURL);
		} else if (v == baseView.getRefreshBtn()) {
			webView.reload();
		}else if (v == baseView.getCloseIV()) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The key is consumed only while there is history to go back to; otherwise default back
		// handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& baseView.getWebView().canGoBack()) {
			baseView.getWebView().goBack(); // goBack()表示返回webView的上一頁面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
