/*
 * Holds a button's settings and rebuilds its children only when invalidateView runs, so the
 * setters have no visible effect before that call. invalidateView first removes the old children,
 * then adds the image stretched over the whole button, then centres the title on top of it. When
 * both an image and a title are set, the title is drawn over the image because it is added second.
 */
package com.pritalio.tc.ui.view.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

/**
 * 按鈕: 有文字 (setTitleText) 的是一般按鈕, 有圖名 (setContentName) 的是圖示按鈕.
 * 設好後呼叫 invalidateView() 重建內容. 點擊由按鈕本身接收.
 */
public class BaseButtonView extends BaseRelativeLayout {

	/** 0: 主要按鈕 (白字), 其他: 一般按鈕 (棕字) */
	private int btnType = 1;
	private String titleText;
	private String contentName;
	private TextView titleTV;

	public BaseButtonView(Context context) {
		super(context);
		setClickable(true);
	}

	public void setBtnType(int btnType) {
		this.btnType = btnType;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * 圖示的 drawable 名稱
	 */
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public void invalidateView() {
		removeAllViews();
		// This is cleared so that no old TextView is kept when the rebuild has no title.
		titleTV = null;
		if (contentName != null) {
			ImageView contentIV = new ImageView(mContext);
			contentIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, contentName));
			addView(contentIV, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (titleText != null) {
			titleTV = new TextView(mContext);
			titleTV.setText(titleText);
			titleTV.setGravity(Gravity.CENTER);
			// The size in pixels is mHeight times the COMMON_BTN_TITLE entry at index, so the text
			// scales with the inherited height value.
			titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) (mHeight * Constant.TextFontSize.COMMON_BTN_TITLE[index]));
			titleTV.setTextColor(btnType == 0 ? 0xffffffff : 0xff6a3906);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(titleTV, lp);
		}
		invalidate();
	}
}
