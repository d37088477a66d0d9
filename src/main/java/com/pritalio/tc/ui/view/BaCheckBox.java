/*
 * Draws a checkbox as two centred images, a frame and a smaller tick, and shows or hides the tick
 * to match a boolean held by the view. click flips the state and setChecked sets it directly; both
 * end in setChecked, so the field and the tick's visibility stay in step. The box starts unchecked
 * because init ends by applying the initial false value.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.BaseRelativeLayout;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class BaCheckBox extends BaseRelativeLayout {
	private ImageView frameIV;
	private ImageView checkedIV;
	
	private boolean checked = false;
	
	public BaCheckBox(Context context) {
		super(context);
		init();
	}
	
	public BaCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BaCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		frameIV = new ImageView(mContext);
		frameIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "box_check"));
		checkedIV = new ImageView(mContext);
		checkedIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "box_check_tick"));
		
		// The frame is square, with side mHeight times the per-index factor; e.g. mHeight 1000 and
		// factor 0.05 give 50 by 50.
		int height = (int) (mHeight * Constant.ViewSize.CHECK_BOX_HEIGHT[index]);
		int width = height;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(frameIV, params);
		
		// The tick is sized by its own factor and added after the frame, so it is drawn over it.
		height = (int) (mHeight * Constant.ViewSize.CHECK_BOX_TICK_HEIGHT[index]);
		width = height;

		params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(checkedIV, params);
		
		setChecked(checked);
	}
	
	public void click() {
		checked = !checked;
		setChecked(checked);
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
		if(checked) {
			checkedIV.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE takes the tick out of layout; the frame stays and keeps
			// the view's size.
			checkedIV.setVisibility(View.GONE);
		}
	}
	
	public boolean isChecked() {
		return checked;
	}
}
