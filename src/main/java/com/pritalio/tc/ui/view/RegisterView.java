/*
 * Builds a registration form inside the inherited mContainerLayout. It adds, in order, a
 * four-field input block, a row with an agreement check box and tappable provision and privacy
 * images, and the register button. Sizes come from the inherited mHeight times ratio tables in
 * ViewSize, picked by the inherited index, with extra top margins in portrait. The title bar is
 * supplied by overriding getTitleView. No listeners are set here; callers reach the fields, check
 * box, images and button through the getters.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant.ViewSize;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.BaseFrameLayout;
import com.pritalio.tc.ui.view.base.BaseInputView;
import com.pritalio.tc.ui.view.base.BaseTitleView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

/**
 * 
 * @ClassName: RegisterView
 * @Description: 用户注册View
 */
public class RegisterView extends BaseFrameLayout {

	/**
	 * Input block whose four fields are defined by the anonymous subclass built in getInputLayout.
	 */
	private BaseInputView mInputLayoutView;
	private BaseButtonView mRegisterBtn;
	/**
	 * 同意注册协议
	 */
	private BaCheckBox checkCB;
	/**
	 * Tappable images in the agreement row; callers get them through getProtorlIV and getPrivacyIV
	 * to attach their actions.
	 */
	private ImageView protorlIV;
	private ImageView privacyIV;

	public RegisterView(Context context) {
		super(context);
		init();
	}

	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The order of the addView calls fixes the vertical order: inputs, then agreement row, then
	 * button. initButtonViews must run before the button is added, because it creates
	 * mRegisterBtn.
	 */
	private void init() {
		mInputLayoutView = getInputLayout();
		int height = (int) (mHeight * ViewSize.INPUT_ITEM_HEIGHT[index]);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (isPortrait) {
			params.topMargin = marginSize * 3;
		}
		mContainerLayout.addView(mInputLayoutView, params);

		initButtonViews();
		/**
		 * 注册协议，默认为同意
		 */
		TextView tempText = new TextView(mContext);
		// The check box starts checked, so registering without touching it counts as agreeing.
		checkCB = new BaCheckBox(mContext);
		checkCB.setChecked(true);

		ImageView ok01IV = new ImageView(mContext);
		ok01IV.setBackgroundResource(BitmapUtil.createDrawable(mContext,
				"txt_ok_01"));

		protorlIV = new ImageView(mContext);
		protorlIV.setBackgroundResource(BitmapUtil.createDrawable(mContext,
				"provision_btn_selecter"));
		ImageView ok03IV = new ImageView(mContext);
		ok03IV.setBackgroundResource(BitmapUtil.createDrawable(mContext,
				"txt_ok_03"));

		privacyIV = new ImageView(mContext);
		privacyIV.setBackgroundResource(BitmapUtil.createDrawable(mContext,
				"privacy_btn_selecter"));

		LinearLayout tempLayout = new LinearLayout(mContext);
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout temp1Layout = new LinearLayout(mContext);
		temp1Layout.setOrientation(LinearLayout.HORIZONTAL);

		// An empty TextView with weight 1 acts as a spacer. It takes the row's spare width and
		// pushes the check box and text images to the right end of the row.
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		tempLayout.addView(tempText, params);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, marginSize / 2, 0);
		tempLayout.addView(checkCB, params);

		// Each text image's height is mHeight times TEXT_HEIGHT, and its width is that height
		// times its own ratio, so images of different lengths share one line height. For example,
		// height 30 with ratio 4 gives 120 wide.
		height = (int) (mHeight * ViewSize.TEXT_HEIGHT[index]);
		int width = (int) (height * ViewSize.TEXT_OK01_WIDTH[index]);
		params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.TOP;
		temp1Layout.addView(ok01IV, params);

		height = (int) (mHeight * ViewSize.TEXT_HEIGHT[index]);
		width = (int) (height * ViewSize.TEXT_PROTORL_WIDTH[index]);
		params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.TOP;
		temp1Layout.addView(protorlIV, params);

		height = (int) (mHeight * ViewSize.TEXT_HEIGHT[index]);
		width = (int) (height * ViewSize.TEXT_OK03_WIDTH[index]);
		params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.TOP;
		temp1Layout.addView(ok03IV, params);

		height = (int) (mHeight * ViewSize.TEXT_HEIGHT[index]);
		width = (int) (height * ViewSize.TEXT_PRIVACY_WIDTH[index]);
		params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.TOP;
		temp1Layout.addView(privacyIV, params);

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		tempLayout.addView(temp1Layout, params);

		// The agreement row gets the same width as the register button, computed the same way
		// (height truncated to int, then times the width ratio), so its right end lines up with
		// the button.
		width = (int) ((int) (mHeight * ViewSize.COMMON_BUTTON_HEIGHT[index]) * ViewSize.COMMON_BUTTON_WIDTH[index]);
		params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, marginSize / 2, 0, marginSize / 2);
		mContainerLayout.addView(tempLayout, params);

		/**
		 * 注册按键
		 */
		height = (int) (mHeight * ViewSize.COMMON_BUTTON_HEIGHT[index]);
		// For example, if mHeight times COMMON_BUTTON_HEIGHT gives 80 and the width ratio is 5,
		// the button is 400 by 80. Its margins are marginSize above and below, doubled above in
		// portrait.
		width = (int) (height * ViewSize.COMMON_BUTTON_WIDTH[index]);
		params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(0, marginSize, 0, marginSize);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		if (isPortrait) {
			params.topMargin = marginSize * 2;
		}

		mContainerLayout.addView(mRegisterBtn, params);
	}

	/**
	 * Creates the register button with its title and background; its on-screen size is set by the
	 * layout params in init, not here.
	 */
	private void initButtonViews() {
		int buttonHeight = (int) (mHeight * ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;

		int buttonWidth = (int) (buttonHeight * ViewSize.COMMON_BUTTON_REGISTER_WIDTH[index]);
		mRegisterBtn = new BaseButtonView(mContext);
		mRegisterBtn.setTitleText(EfunResourceUtil.findStringByName(mContext,
				"btn_title_register"));
		mRegisterBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,
				"btn_bg"));

		mRegisterBtn.invalidateView();
	}

	/**
	 * The arrays below are parallel and indexed by field (account, password, confirmation, email),
	 * and each must hold inputNums entries.
	 */
	private BaseInputView getInputLayout() {
		return new BaseInputView(mContext) {

			@Override
			public int[] setInputImeOptions() {
				// NEXT on the first three fields moves focus onward; DONE on the email field ends
				// input.
				return new int[] { EditorInfo.IME_ACTION_NEXT,
						EditorInfo.IME_ACTION_NEXT,
						EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE };
			}

			@Override
			public String[] setInputHints() {
				return new String[] { "hint_account",

				"hint_password",

				"hint_confirn_password",

				"hint_email_address" };
			}

			@Override
			public boolean[] passwordTypes() {
				// true marks the two password fields to be masked.
				return new boolean[] { false, true, true, false };
			}

			@Override
			public int inputNums() {
				return 4;
			}

		};
	}

	/**
	 * Title bar for this page: it shows the register title, with no title name and no settings
	 * button.
	 */
	@Override
	public BaseTitleView getTitleView() {
		return new BaseTitleView(mContext) {
			// Scratch values overwritten by each size getter; each getter returns a new array, so
			// callers never share one.
			int width = 0;
			int height = 0;

			@Override
			public String titleText() {
				return EfunResourceUtil.findStringByName(mContext,
						"title_view_register");
			}

			@Override
			public String titleName() {
				return null;
			}

			@Override
			public int[] getTitleSize() {
				// The title image width is its height times TITLE_REGISTER_WIDTH, which keeps the
				// image's aspect ratio.
				height = (int) (mHeight * ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * ViewSize.TITLE_REGISTER_WIDTH[index]);
				return new int[] { width, height };
			}

			@Override
			public int[] getBackSize() {
				// The back and settings buttons are square: width equals height.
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

	public BaseButtonView getRegisterBtn() {
		return mRegisterBtn;
	}

	public BaCheckBox getCheckCB() {
		return checkCB;
	}

	public ImageView getProtorlIV() {
		return protorlIV;
	}

	public ImageView getPrivacyIV() {
		return privacyIV;
	}

	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}
}
