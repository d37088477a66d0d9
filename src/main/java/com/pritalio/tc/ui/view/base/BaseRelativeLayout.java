/*
 * A RelativeLayout that copies one ScreenInfo snapshot into protected fields in each of its three
 * constructors, so subclasses such as the title bar can size their children from the screen.
 */
package com.pritalio.tc.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with the screen facts the views size themselves by.
 */
public class BaseRelativeLayout extends RelativeLayout {

	protected Context mContext;
	protected int mWidth;
	protected int mHeight;
	protected int index;
	protected boolean isPortrait;
	protected boolean isPhone;
	protected int marginSize;

	public BaseRelativeLayout(Context context) {
		super(context);
		initBase(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBase(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBase(context);
	}

	/**
	 * All three constructors end here, so the fields are set before any subclass constructor body
	 * runs. The base class does not refresh them later.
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
