/*
 * Gives each screen a common frame. Screen metrics are read once from ScreenInfo into protected
 * fields for subclasses to use. Below the optional title bar sits mContainerLayout, a vertical
 * container with side padding. Subclasses fill mContainerLayout after this constructor returns.
 */
package com.pritalio.tc.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 登入頁各畫面的底層: 上方是 getTitleView() 給的標題列, 下方是子類放內容的 mContainerLayout.
 */
public abstract class BaseFrameLayout extends FrameLayout {

	protected Context mContext;
	/** 螢幕寬高 (px) */
	protected int mWidth;
	protected int mHeight;
	/** Constant 尺寸表的索引 */
	protected int index;
	protected boolean isPortrait;
	protected boolean isPhone;
	protected int marginSize;
	/** 子類加 view 時暫用的 LayoutParams */
	protected LinearLayout.LayoutParams params;
	/** 子類的內容都加在這裡, 直向排列 */
	protected LinearLayout mContainerLayout;

	private BaseTitleView mTitleLayout;

	public BaseFrameLayout(Context context) {
		super(context);
		initBase(context);
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBase(context);
	}

	/**
	 * Both constructors come here, so the metrics and layout are ready before any subclass code
	 * runs.
	 */
	private void initBase(Context context) {
		mContext = context;
		ScreenInfo info = new ScreenInfo(context);
		mWidth = info.width;
		mHeight = info.height;
		index = info.index;
		isPortrait = info.isPortrait;
		isPhone = info.isPhone;
		marginSize = info.marginSize;

		setBackgroundColor(0xfffff6d5);
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// This runs inside the superclass constructor, so a subclass's own fields are not yet
		// initialised when its getTitleView executes. A null result leaves the screen without a
		// title bar.
		mTitleLayout = getTitleView();
		if (mTitleLayout != null) {
			mainLayout.addView(mTitleLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		mContainerLayout = new LinearLayout(context);
		mContainerLayout.setOrientation(LinearLayout.VERTICAL);
		// marginSize is used as left and right padding only; the top and bottom stay at 0.
		mContainerLayout.setPadding(marginSize, 0, marginSize, 0);
		// A height of 0 with weight 1 lets the container fill all the height below the title bar.
		mainLayout.addView(mContainerLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		addView(mainLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 建構時呼叫一次, 給出此畫面的標題列.
	 */
	public abstract BaseTitleView getTitleView();

	/**
	 * 建構時建立並放上畫面的標題列 (返回鍵、設定鍵在這裡取).
	 */
	public BaseTitleView getTitleLayout() {
		return mTitleLayout;
	}
}
