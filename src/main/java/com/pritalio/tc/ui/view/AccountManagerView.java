/*
 * Builds an account management screen of five titled buttons stacked in a vertical column inside a
 * scroll view, which is placed in the container the base frame layout supplies. Both constructors
 * run init, which first creates the buttons through initButtonViews and only then sizes and adds
 * them, so the fields are set before they are laid out or returned by the getters. getTitleView
 * supplies the header with a text title, square back and set sizes and no set button.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.BaseFrameLayout;
import com.pritalio.tc.ui.view.base.BaseTitleView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class AccountManagerView extends BaseFrameLayout {


	/**
	 * The five buttons are created in initButtonViews and returned by the getters; the layout
	 * holds the same instances unless a setter later swaps a field.
	 */
	private BaseButtonView mResetPasswordBtn;
	private BaseButtonView mFreeBindBtn;
	private BaseButtonView mFacebookBindBtn;
	private BaseButtonView mGoogleBindBtn;
	private BaseButtonView mBahaBindBtn;

	
	public AccountManagerView(Context context) {
		super(context);
		init();
	}
	
	public AccountManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {			
		// Must run first: the addView calls below would receive null buttons otherwise.
		initButtonViews();
		// The column is wrapped in a ScrollView so every button stays reachable when their
		// combined height exceeds the space the container gives.
		ScrollView scrollView = new ScrollView(mContext);
		LinearLayout subLinearLayout = new LinearLayout(mContext);
		subLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// mHeight and index come from the base class: height is mHeight times the per-index factor
		// and width is that height times a ratio, so mHeight 1000 with a factor 0.08 gives height
		// 80, and a ratio 4 then gives width 320.
		int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]);
		int width = (int) (height * Constant.ViewSize.COMMON_BUTTON_WIDTH[index]);
		// One LayoutParams instance is shared by all five buttons, giving them identical size and
		// a top margin of marginSize / 2 (integer division: 10 gives 5, 1 gives 0); reassigning
		// params below leaves the buttons' instance untouched.
		params = new LinearLayout.LayoutParams(width, height);
		params.topMargin = marginSize / 2;
		subLinearLayout.addView(mResetPasswordBtn, params);
		subLinearLayout.addView(mFreeBindBtn, params);
		subLinearLayout.addView(mFacebookBindBtn, params);
		subLinearLayout.addView(mGoogleBindBtn, params);
		subLinearLayout.addView(mBahaBindBtn, params);
		scrollView.addView(subLinearLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The scroll view is exactly one button wide and centred horizontally, so the column sits
		// in the middle of the container.
		params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mContainerLayout.addView(scrollView, params);
	}

	
	private void initButtonViews() {
		int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
		int width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_RESET_WIDTH[index]);

		mResetPasswordBtn = new BaseButtonView(mContext);
		mResetPasswordBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		mResetPasswordBtn.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_reset_password"));
		
		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH[index]);

		mFreeBindBtn = new BaseButtonView(mContext);
		mFreeBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		mFreeBindBtn.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_free_bind"));
		
		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FACEBOOKBIND_WIDTH[index]);

		mFacebookBindBtn = new BaseButtonView(mContext);
		mFacebookBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		mFacebookBindBtn.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_facebook_bind"));
		
		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH[index]);

		mGoogleBindBtn = new BaseButtonView(mContext);
		mGoogleBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		mGoogleBindBtn.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_google_bind"));
		
		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH[index]);

		mBahaBindBtn = new BaseButtonView(mContext);
		mBahaBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		mBahaBindBtn.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_baha_bind"));
		
		mResetPasswordBtn.invalidateView();
		mFreeBindBtn.invalidateView();
		mFacebookBindBtn.invalidateView();
		mGoogleBindBtn.invalidateView();
		mBahaBindBtn.invalidateView();
	}

	/**
	 * Returns a new title view on every call. Its width and height fields are scratch values that
	 * each size method overwrites before returning, so the results do not depend on which size
	 * method ran earlier.
	 */
	@Override
	public BaseTitleView getTitleView() {
		return new BaseTitleView(mContext) {

			int width = 0;
			int height = 0;
			
			@Override
			public String titleText() {
				return EfunResourceUtil.findStringByName(mContext, "title_view_AccountMng");
			}

			@Override
			public String titleName() {
				return null;
			}

			@Override
			public int[] getTitleSize() {
				// Title height scales with mHeight, and width is that height times a per-index
				// ratio, so width follows height for the current index.
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * Constant.ViewSize.TITLE_ACCOUNT_MANAGER_WIDTH[index]);
				
				return new int[] { width, height };
			}

			@Override
			public int[] getBackSize() {
				
				// Back and set controls are square: width is set equal to the computed height.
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
	
	public BaseButtonView getResetPasswordBtn() {
		return mResetPasswordBtn;
	}
	
	public BaseButtonView getFreeBindBtn() {
		return mFreeBindBtn;
	}
	
	public BaseButtonView getFacebookBindBtn() {
		return mFacebookBindBtn;
	}

	
	public BaseButtonView getGoogleBindBtn() {
		return mGoogleBindBtn;
	}
	
	/**
	 * Only swaps the reference the getter returns; the button that init already placed in the
	 * layout stays on screen.
	 */
	public void setGoogleBindBtn(BaseButtonView googleBindBtn) {
		this.mGoogleBindBtn = googleBindBtn;
	}

	public BaseButtonView getBahaBindBtn() {
		return mBahaBindBtn;
	}

	/**
	 * Same as setGoogleBindBtn: the displayed button is not replaced, only the field.
	 */
	public void setBahaBindBtn(BaseButtonView bahaBindBtn) {
		this.mBahaBindBtn = bahaBindBtn;
	}
}
