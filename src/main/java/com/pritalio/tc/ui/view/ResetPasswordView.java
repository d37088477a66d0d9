/*
 * Builds the password reset page inside the inherited mContainerLayout. It adds a four-field input
 * block (account, old password, new password and confirmation) with the confirm button below it.
 * Sizes follow the inherited mHeight times ViewSize ratios picked by index, with larger top
 * margins in portrait. The title bar comes from the getTitleView override, and callers reach the
 * fields and button through the getters to attach behaviour.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant.ViewSize;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.BaseFrameLayout;
import com.pritalio.tc.ui.view.base.BaseInputView;
import com.pritalio.tc.ui.view.base.BaseTitleView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

/**
 * @ClassName: ResetPasswordView
 * @Description: 重置密碼頁面
 */
public class ResetPasswordView extends BaseFrameLayout {
	private BaseInputView mInputLayoutView;
	private BaseButtonView mResetPasswordBtn;

	public ResetPasswordView(Context context) {
		super(context);
		init();
	}

	public ResetPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mInputLayoutView = getInputLayout();
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// In landscape the input block keeps zero margins; only portrait gets the extra gap above
		// and marginSize below.
		if (isPortrait) {
			params.setMargins(0, marginSize * 3, 0, marginSize);
		}

		mContainerLayout.addView(mInputLayoutView, params);

		// Must run before the button is added below, because it creates mResetPasswordBtn.
		initButtonViews();

		int height = (int) (mHeight * ViewSize.COMMON_BUTTON_HEIGHT[index]);

		// The button width is its height times COMMON_BUTTON_WIDTH, the same sizing the register
		// page uses; for example, height 80 with ratio 5 gives 400.
		int width = (int) (height * ViewSize.COMMON_BUTTON_WIDTH[index]);
		params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, marginSize, 0, marginSize);
		// In portrait the gap above the button doubles to separate it from the input block.
		if (isPortrait) {
			params.topMargin = marginSize * 2;
		}

		mContainerLayout.addView(mResetPasswordBtn, params);
	}

	/**
	 * Sets only the button's background and title; its size comes from the layout params in init.
	 */
	private void initButtonViews() {
		mResetPasswordBtn = new BaseButtonView(mContext);
		mResetPasswordBtn.setBackgroundResource(BitmapUtil.createDrawable(
				mContext, "btn_bg"));
		mResetPasswordBtn.setTitleText(EfunResourceUtil.findStringByName(
				mContext, "btn_title_confirm_reset_password"));

		mResetPasswordBtn.invalidateView();
	}

	/**
	 * The arrays are parallel by field index and must each hold inputNums entries. Only the
	 * account field is unmasked, and DONE on the last field ends input.
	 */
	private BaseInputView getInputLayout() {
		return new BaseInputView(mContext) {

			@Override
			public int[] setInputImeOptions() {
				return new int[] { EditorInfo.IME_ACTION_NEXT,
						EditorInfo.IME_ACTION_NEXT,
						EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE };
			}

			@Override
			public String[] setInputHints() {
				return new String[] { "hint_account", "hint_old_password",
						"hint_new_password", "hint_confirm_new_password" };
			}

			@Override
			public boolean[] passwordTypes() {
				return new boolean[] { false, true, true, true };
			}

			@Override
			public int inputNums() {
				return 4;
			}

		};
	}

	@Override
	public BaseTitleView getTitleView() {
		return new BaseTitleView(mContext) {
			int width = 0;
			int height = 0;

			@Override
			public String titleText() {
				return EfunResourceUtil.findStringByName(mContext, "title_view_reset_password");
			}

			@Override
			public String titleName() {
				return null;
			}

			@Override
			public int[] getTitleSize() {
				// The title image width is its height times TITLE_RESETPASSWORD_WIDTH; the back
				// and settings sizes below are square.
				height = (int) (mHeight * ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * ViewSize.TITLE_RESETPASSWORD_WIDTH[index]);
				return new int[] { width, height };
			}

			@Override
			public int[] getBackSize() {
				height = (int) (mHeight * ViewSize.TITLE_BACK_HEIGHT[index]);
				width = height;
				return new int[] { width, height };
			}

			@Override
			public int[] getSetSize() {
				height = (int) (mHeight * ViewSize.TITLE_SET_HEIGHT[index]);
				width = height;
				return new int[] { width, height };
			}

			@Override
			public boolean hasSetButton() {
				return false;
			}

		};
	}

	/**
	 * These getters return views created in init, so they are non-null once either constructor has
	 * returned.
	 */
	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}

	public BaseButtonView getResetPasswordBtn() {
		return mResetPasswordBtn;
	}
}
