/*
 * Builds a binding form: a four-field input followed by a confirm button, both placed in the
 * container the base frame layout supplies, plus a header from getTitleView. init adds the input
 * first and the button after, so the input comes before the button, and portrait mode gives both
 * larger top margins. The input view and button are exposed through getInputLayoutView and
 * getBindBtn.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.BaseFrameLayout;
import com.pritalio.tc.ui.view.base.BaseInputView;
import com.pritalio.tc.ui.view.base.BaseTitleView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class BindFacebookView extends BaseFrameLayout {


	private BaseButtonView mBindBtn;
	private BaseInputView mInputLayoutView;
	
	public BindFacebookView(Context context) {
		super(context);
		init();
	}

	public BindFacebookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	private void init() {		
		mInputLayoutView = getInputLayout();
		// The input spans the container width; landscape adds no margins, while portrait adds
		// three times marginSize above and one below, so marginSize 10 gives 30 and 10.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		
		if(isPortrait) {
			params.setMargins(0, marginSize * 3, 0, marginSize);
		}
		mContainerLayout.addView(mInputLayoutView, params);
		
		initButtonViews();
		
		// Button size uses the same formula as the other screens: height from mHeight, width as
		// height times a ratio.
		int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]);
		int width = (int) (height * Constant.ViewSize.COMMON_BUTTON_WIDTH[index]);

		params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Top and bottom margins are marginSize; portrait then doubles the top only, so marginSize
		// 10 gives 20 above and 10 below.
		params.setMargins(0, marginSize, 0, marginSize);
		if(isPortrait) {
			params.topMargin = marginSize * 2;
		}
		mContainerLayout.addView(mBindBtn, params);
		
	}


	private void initButtonViews() {
		
		mBindBtn = new BaseButtonView(mContext);
		mBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		mBindBtn.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_confirm_bind"));
		mBindBtn.invalidateView();
	}

	
	private BaseInputView getInputLayout() {
		// Each array must hold inputNums() entries in the same field order (account, password,
		// confirm password, email): the first three fields use IME_ACTION_NEXT and the last uses
		// DONE, and masking applies to the second and third.
		return new BaseInputView(mContext) {

			@Override
			public int[] setInputImeOptions() {
				return new int[] { EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE };
			}

			@Override
			public String[] setInputHints() {
				return new String[] { "hint_account", "hint_password", "hint_confirn_password", "hint_email" };
			}

			@Override
			public boolean[] passwordTypes() {
				return new boolean[] { false, true, true, false };
			}

			@Override
			public int inputNums() {
				return 4;
			}
			
		};
	}
	
	@Override
	public BaseTitleView getTitleView() {
		// The header's scratch width and height are overwritten by each size method, and
		// hasSetButton returns false.
		return new BaseTitleView(mContext) {

			int width = 0;
			int height = 0;
			
			@Override
			public String titleText() {
				return EfunResourceUtil.findStringByName(mContext, "title_view_facebook_bind");
			}

			@Override
			public String titleName() {
				return null;
			}

			@Override
			public int[] getTitleSize() {
				// Title width is the height times the per-index ratio for this screen's title.
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * Constant.ViewSize.TITLE_BIND_FB_WIDTH[index]);
				
				return new int[] { width, height };
			}

			@Override
			public int[] getBackSize() {
				
				height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
				width = height;
				
				return new int[] { width, height};
			}

			@Override
			public int[] getSetSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
				width = height;
				
				return new int[] { width, height};
			}

			@Override
			public boolean hasSetButton() {
				return false;
			}
			
		};
	}
	
	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}
	
	public BaseButtonView getBindBtn() {
		return mBindBtn;
	}
}
