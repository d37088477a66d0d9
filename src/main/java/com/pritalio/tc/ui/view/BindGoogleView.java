/*
 * Builds a bind form inside the base frame layout's container: a four-field input block stacked
 * above a centered confirm button, plus a title bar with a text title, no title image name and no
 * set button. Both children are created and added once from the constructors through init. The
 * getters hand them out so code elsewhere can read the inputs and attach behavior to the button.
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

/**
 * 绑定 登陆页面
 */
public class BindGoogleView extends BaseFrameLayout {
    /**
     * Four-field input block from getInputLayout; assigned in init, so it is non-null after
     * construction.
     */
    private BaseInputView mInputLayoutView;
    private BaseButtonView mBindBtn;

    public BindGoogleView(Context context) {
        super(context);
        init();
    }

    public BindGoogleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Adds the input block first and the button second, so they stack in that order in
     * mContainerLayout; the inherited params is replaced before each addView.
     */
    private void init() {
        // 输入框部分
        mInputLayoutView = getInputLayout();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Only portrait gets extra space: three margin units on top and one below, e.g. 30 and 10
        // when marginSize is 10; landscape keeps zero margins.
        if (isPortrait) {
            params.setMargins(0, marginSize * 3, 0, marginSize);
        }
        mContainerLayout.addView(mInputLayoutView, params);

        // mBindBtn has to exist before the addView below, which would otherwise be handed a null
        // view.
        initButtonViews();
        // Height is a fraction of mHeight and width is a ratio of that height, both picked by
        // index; e.g. with mHeight 1000, a height factor of 0.08 would give 80 and a width ratio
        // of 4 would give 320.
        int commonBtnHeight = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]);
        int commonBtnWdith = (int) (commonBtnHeight * Constant.ViewSize.COMMON_BUTTON_WIDTH[index]);
        // 绑定按钮
        params = new LinearLayout.LayoutParams(commonBtnWdith,
                commonBtnHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Top and bottom get one margin unit each, then portrait doubles only the top.
        params.setMargins(0, marginSize, 0, marginSize);
        if (isPortrait) {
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

    /**
     * 账号,密码,确认密码,邮箱
     */
    private BaseInputView getInputLayout() {
        // The four arrays below are read together by index, so each must hold inputNums() entries
        // in the same field order: account, password, confirm password, email.
        return new BaseInputView(mContext) {
            @Override
            public int[] setInputImeOptions() {
                // Every field but the last moves on with Next; the last one finishes input with
                // Done.
                return new int[]{EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
            }

            @Override
            public String[] setInputHints() {
                return new String[]{"hint_account", "hint_password", "hint_confirn_password", "hint_email"};
            }

            @Override
            public boolean[] passwordTypes() {
                // The second and third fields are masked as passwords.
                return new boolean[]{false, true, true, false};
            }

            @Override
            public int inputNums() {
                return 4;
            }
        };
    }


    @Override
    public BaseTitleView getTitleView() {
        // Title bar for this form: titleName returns null and hasSetButton returns false.
        return new BaseTitleView(mContext) {
            int width = 0;
            int height = 0;

            @Override
            public String titleText() {
                return EfunResourceUtil.findStringByName(mContext, "title_view_google_bind");
            }

            @Override
            public String titleName() {
                return null;
            }

            @Override
            public int[] getTitleSize() {
                // Each size getter overwrites the shared width and height fields and returns a new
                // array, so an earlier result is not changed by a later call; the title width is a
                // ratio of its height.
                height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
                width = (int) (height * Constant.ViewSize.TITLE_BIND_WIDTH[index]);
                return new int[]{width, height};
            }

            @Override
            public int[] getBackSize() {
                // Back and set icons are square: width equals height.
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

    public BaseButtonView getBindBtn() {
        return mBindBtn;
    }

}
