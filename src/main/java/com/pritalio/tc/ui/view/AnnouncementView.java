/*
 * Shows an announcement page as a popup. A translucent black layer covers the whole view area, and
 * a centred yellow panel 80% of the width and height sits on it, holding a title, a web view that
 * loads the given URL and an OK button. Links tapped inside the page never navigate the web view
 * itself; they open either a view intent or PritaLioWebsit. The OK button is exposed through
 * getSureBtn, and this class sets no click listener on it.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.PritaLioWebsit;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.BaseRelativeLayout;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class AnnouncementView extends BaseRelativeLayout {

	private WebView webView;
	private BaseButtonView mSureBtn;
	
	/**
	 * url is loaded into the web view as the page URL.
	 */
	public AnnouncementView(Context context, String url) {
		super(context);
		init(url);
	}
	
	public AnnouncementView(Context context, String url, AttributeSet attrs) {
		super(context, attrs);
		init(url);
	}
	
	private void init(String url) {
		
		View bg = new View(mContext);
		bg.setBackgroundColor(0xcd000000);
		TextView title = new TextView(mContext);
		title.setText("系統公告");
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(mHeight * Constant.TextFontSize.COMMON_BTN_TITLE[index]));
		title.setTextColor(0xff6a3906);
		webView = new WebView(mContext);
		// JavaScript is enabled so scripts in the announcement page run.
		webView.getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl at the end of init, so link taps on the loaded page go
		// through this override.
		webView.setWebViewClient(new WebViewClient() {			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Links containing redirect=open go to an outside viewer, and all others open in
				// PritaLioWebsit in normal mode. Returning true stops this web view from navigating,
				// so the announcement stays shown.
				if(url.contains("redirect=open")) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					mContext.startActivity(browserIntent);
				} else {
					Bundle bundle = new Bundle();
		    		bundle.putString("loadURL", url);
		    		bundle.putInt("mode", PritaLioWebsit.normalMode);
		    		Intent intent = new Intent(mContext, PritaLioWebsit.class);
		    		intent.putExtras(bundle);
		    		mContext.startActivity(intent);
				}
				
			    return true;
			}
		});
		mSureBtn = new BaseButtonView(mContext);
		mSureBtn.setBtnType(0);
		mSureBtn.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_ok"));
		mSureBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		mSureBtn.invalidateView();
		//弹窗最外的背景
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(bg, params);
		//弹窗大背景
		LinearLayout lnLayout = new LinearLayout(mContext);
		lnLayout.setOrientation(LinearLayout.VERTICAL);
		lnLayout.setBackgroundColor(0xffffe400);
		LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lnParams.gravity = Gravity.CENTER_HORIZONTAL;
		lnLayout.addView(title,lnParams);
		//弹窗中间的webview
		LinearLayout.LayoutParams lnParams1 = new LinearLayout.LayoutParams((int)(mWidth * 0.8 * 0.95), LinearLayout.LayoutParams.MATCH_PARENT);
		lnParams1.gravity = Gravity.CENTER_HORIZONTAL;
		lnParams1.weight = 1;
		lnParams1.setMargins(0, marginSize /2, 0, 0);
		lnLayout.addView(webView, lnParams1);
		//弹窗确定按钮
		int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]);
		int width = 0;
		
		// In portrait the button spans the same 95% width as the web view; in landscape its width
		// is derived from its height times the common ratio.
		if(isPortrait) {
			width = (int) (mWidth * 0.8 * 0.95);
		} else {
			width = (int) (height * Constant.ViewSize.COMMON_BUTTON_WIDTH[index]);
		}
		
		LinearLayout.LayoutParams lnParams2 = new LinearLayout.LayoutParams(width, height);
		lnParams2.gravity = Gravity.CENTER_HORIZONTAL;
		lnParams2.setMargins(0, marginSize / 2, 0, marginSize / 2);
		lnLayout.addView(mSureBtn, lnParams2);
		
		// The panel is centred at 80% of both dimensions and added after the overlay, so it is
		// drawn above it.
		params = new RelativeLayout.LayoutParams((int)(mWidth * 0.8), (int)(mHeight * 0.8));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(lnLayout,params);
		// Loading starts last, once the client and every view are in place.
		webView.loadUrl(url);		
	}
	
	public BaseButtonView getSureBtn() {
		return mSureBtn;
	}
}
