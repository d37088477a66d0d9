/*
 * A LinearLayout that copies one ScreenInfo snapshot into protected fields when it is constructed,
 * so subclasses can size their children from the screen.
 */
package com.pritalio.tc.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with the screen facts the views size themselves by.
 */
public class BaseLinearLayout extends LinearLayout {

	protected Context mContext;
	protected int mWidth;
	protected int mHeight;
	/**
	 * Column into the Constant size tables, from 0 to 3, as ScreenInfo computes it.
	 */
	protected int index;
	protected boolean isPortrait;
	protected boolean isPhone;
	protected int marginSize;

	public BaseLinearLayout(Context context) {
		super(context);
		initBase(context);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBase(context);
	}

	/**
	 * This is the only place the base class sets these fields, so a later rotation does not update
	 * them.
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
	}
}
