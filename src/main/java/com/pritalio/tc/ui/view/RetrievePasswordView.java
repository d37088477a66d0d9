/*
 * Builds a password-retrieval screen on BaseFrameLayout. Construction calls init, which adds a
 * two-field input form and then a retrieve button to the base's container. Both are sized from the
 * base's mHeight times per-index ratios in Constant.ViewSize. The title bar comes from the
 * getTitleView override, and the getters hand the form and the button to outside code.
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

public class RetrievePasswordView extends BaseFrameLayout {
	
	private BaseInputView mInputLayoutView;
	private BaseButtonView mRetrieveBtn;


	public RetrievePasswordView(Context context) {
		super(context);
		init();
	}
	
	public RetrievePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The form is added before the button is built and added, so the button sits below it in the
	 * container. The shared params field is replaced with a new object for each child, so one
	 * child's margins never carry over to the next.
	 */
	private void init() {
		mInputLayoutView = getInputLayout();
		int inputHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Portrait only: the form is pushed down by three base margin units.
		if (isPortrait) {
			params.topMargin = marginSize * 3;
		}
		mContainerLayout.addView(mInputLayoutView, params);
		
		initButtonViews();
		
		int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]);
		// The width is a multiple of the button height, not of the screen. For example, ratios of
		// 0.1 and 4 at an mHeight of 1000 give a button 100 px high and 400 px wide.
		int width = (int) (height * Constant.ViewSize.COMMON_BUTTON_WIDTH[index]);
		params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(0, marginSize, 0, marginSize);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// This comes after setMargins, so in portrait the top margin of two units replaces the
		// single unit set just above.
		if (isPortrait) {
			params.topMargin = marginSize * 2;
		}
		mContainerLayout.addView(mRetrieveBtn, params);
	}

	private void initButtonViews() {
		int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
		int retrieveWidth = (int) (height * Constant.ViewSize.COMMON_BUTTON_RETRIEVE_WIDTH[index]);

		mRetrieveBtn = new BaseButtonView(mContext);
		mRetrieveBtn.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_retrieve_password"));
		mRetrieveBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		mRetrieveBtn.invalidateView();
	}

	private BaseInputView getInputLayout() {
		// An anonymous subclass describing two plain-text fields, neither of them masked. The four
		// overrides give parallel per-field answers, so changing the field count means changing
		// all four together. The first field's IME action moves to the next field and the second's
		// finishes input.
		return new BaseInputView(mContext) {

			@Override
			public int[] setInputImeOptions() {
				return new int[] { EditorInfo.IME_ACTION_NEXT,
						EditorInfo.IME_ACTION_DONE };
			}

			@Override
			public String[] setInputHints() {
				return new String[] {   "hint_account",
										"hint_forget_email"};
			}

			@Override
			public boolean[] passwordTypes() {
				return new boolean[] { false, false };
			}

			@Override
			public int inputNums() {
				return 2;
			}
		};
	}

	@Override
	public BaseTitleView getTitleView() {
		// Title bar showing the retrieve-password text, with no name and no set button. The back
		// and set icons are square. The shared width and height fields are overwritten by every
		// size getter, so they only hold the last size computed.
		return new BaseTitleView(mContext) {
			int width = 0;
			int height = 0;

			@Override
			public String titleText() {
				return EfunResourceUtil.findStringByName(mContext, "title_view_retrieve_password");
			}

			@Override
			public String titleName() {
				return null;
			}
			
			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * Constant.ViewSize.TITLE_RETRIEVE_WIDTH[index]);
				return new int[]{width, height};
			}
			
			@Override
			public int[] getBackSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
				width = height;
				return new int[]{width, height};
			}

			@Override
			public int[] getSetSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
				width = height;
				return new int[]{width, height};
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
	
	public BaseButtonView getRetrieveBtn() {
		return mRetrieveBtn;
	}
}
