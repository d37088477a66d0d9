/*
 * Builds a title bar as a RelativeLayout: a back button pinned left, a centred title and an
 * optional settings button pinned right. init() runs in the constructor and calls the abstract
 * size and option methods, so these must not depend on the subclass's own fields, which are not
 * yet initialised at that point. The title is an image when titleName() is non-null and a text
 * otherwise, and only the text form can be changed later through setTitleText(). The size methods
 * return {width, height} pairs in pixels.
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
 * 標題列: 左邊返回鍵, 中間標題 (titleName() 給圖名時用圖, 否則用 titleText() 的字), 右邊設定鍵 (hasSetButton()).
 */
public abstract class BaseTitleView extends BaseRelativeLayout {

	private ImageView backIV;
	private ImageView setIV;
	private TextView titleTV;

	public BaseTitleView(Context context) {
		super(context);
		init();
	}

	private void init() {
		int[] titleSize = getTitleSize();
		int[] backSize = getBackSize();
		int[] setSize = getSetSize();
		// Half of marginSize is used as padding on all four sides, and the children are laid out
		// inside it.
		setPadding(marginSize / 2, marginSize / 2, marginSize / 2, marginSize / 2);
		setBackgroundColor(0xffffe400);

		backIV = new ImageView(mContext);
		backIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_back_selecter"));
		backIV.setClickable(true);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(backSize[0], backSize[1]);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(backIV, lp);

		String name = titleName();
		// The LayoutParams variable is reused. Each child gets a freshly made instance, so the
		// rules of one view do not carry over to the next.
		lp = new RelativeLayout.LayoutParams(titleSize[0], titleSize[1]);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Any non-null name selects the image title, and titleText() is then never called.
		if (name != null) {
			ImageView titleIV = new ImageView(mContext);
			titleIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, name));
			addView(titleIV, lp);
		} else {
			// In the text branch titleTV is set. In the image branch it stays null, so
			// getTitleTV() returns null and setTitleText() does nothing.
			titleTV = new TextView(mContext);
			titleTV.setText(titleText());
			titleTV.setGravity(Gravity.CENTER);
			titleTV.setSingleLine(true);
			titleTV.setTextColor(0xff6a3906);
			titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) (mHeight * Constant.TextFontSize.COMMON_BTN_TITLE[index]));
			// The text title keeps the height from getTitleSize() but wraps its width around the
			// text, and stays centred by CENTER_IN_PARENT.
			lp.width = LayoutParams.WRAP_CONTENT;
			addView(titleTV, lp);
		}

		if (hasSetButton()) {
			setIV = new ImageView(mContext);
			setIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_set_selecter"));
			setIV.setClickable(true);
			lp = new RelativeLayout.LayoutParams(setSize[0], setSize[1]);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(setIV, lp);
		}
	}

	/**
	 * 標題圖的 drawable 名稱, 用文字標題時給 null
	 */
	public abstract String titleName();

	/**
	 * 文字標題 (titleName() 為 null 時用)
	 */
	public String titleText() {
		return null;
	}

	/** {寬, 高} */
	public abstract int[] getTitleSize();

	public abstract int[] getBackSize();

	public abstract int[] getSetSize();

	public abstract boolean hasSetButton();

	/**
	 * 換掉文字標題 (只有文字標題時有效)
	 */
	public void setTitleText(String text) {
		if (titleTV != null) {
			titleTV.setText(text);
		}
	}

	public TextView getTitleTV() {
		return titleTV;
	}

	public ImageView getBackIV() {
		return backIV;
	}

	/**
	 * 沒有設定鍵時為 null
	 */
	public ImageView getSetIV() {
		return setIV;
	}
}
