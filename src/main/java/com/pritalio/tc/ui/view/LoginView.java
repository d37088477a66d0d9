/*
 * Builds the login form in the base container, top to bottom: a two-field input block, a login
 * button, a row with retrieve-password and register images pushed to the right, an other-login
 * label, and a row of third-party login buttons. Which of those buttons exist is decided once in
 * initButtonViews from ThirdPlatformControl flags, and they are kept in an insertion-ordered map
 * that addThirdLogin lays out. The title bar shows a logo image name and a set button. Getters
 * expose each child so a caller can read input and attach behavior.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.control.ThirdPlatformControl;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.BaseFrameLayout;
import com.pritalio.tc.ui.view.base.BaseInputView;
import com.pritalio.tc.ui.view.base.BaseTitleView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登陆页面
 */
public class LoginView extends BaseFrameLayout {
    /**
     * Most buttons one row holds in phone portrait; a larger count splits the buttons over two
     * rows.
     */
    private static final int LINE_ITEM_TOTAL_SUM = 5;
    private BaseInputView mInputLayoutView;
    private BaseButtonView mLoginBtn;
    private BaseButtonView mFacebookBtn;
    private BaseButtonView mFreeBtn;
    private BaseButtonView bahaBtn;
    private BaseButtonView googleBtn;

    /**
     * Third-party buttons keyed 1, 2, 3 in the order they were created; the LinkedHashMap keeps
     * that order when addThirdLogin iterates.
     */
    private Map<Integer, BaseButtonView> map;
    private View retriveIV;
    private View registerIV;

    public LoginView(Context context) {
        super(context);
        init();
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: initButtonViews must run before mLoginBtn and map are used below, otherwise
     * addView gets null and addThirdLogin gets a null map and adds nothing.
     */
    private void init() {
        // 输入框部分
        mInputLayoutView = getInputLayout();
        int inputItemHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only portrait gets a top margin, three margin units.
        if (isPortrait) {
            params.topMargin = marginSize * 3;
        }
        mContainerLayout.addView(mInputLayoutView, params);

        initButtonViews();
        // 登录按钮
        params = new LinearLayout.LayoutParams(getCommontBtnSize()[0],
                getCommontBtnSize()[1]);
        // The login button is sized by getCommontBtnSize, not by the sizes computed in
        // initButtonViews, with one margin unit above and below.
        params.setMargins(0, marginSize, 0, marginSize);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContainerLayout.addView(mLoginBtn, params);

        retriveIV = new ImageView(mContext);
        retriveIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "retrive_password_btn_selecter"));
        registerIV = new ImageView(mContext);
        registerIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "join_btn_selecter"));
        LinearLayout login_retrive_Layout = new LinearLayout(mContext);
        login_retrive_Layout.setOrientation(LinearLayout.HORIZONTAL);
        // The empty TextView with weight 1 takes the spare width, pushing the retrieve and
        // register images to the right end of the row.
        TextView tempText = new TextView(mContext);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        login_retrive_Layout.addView(tempText, params);
        // Image heights are a fraction of mHeight and each width is its own ratio of that height,
        // so the two images keep separate aspects.
        int textButtonHeight = (int) (mHeight * Constant.ViewSize.TEXT_HEIGHT[index]);
        int textButtonWidth = (int) (textButtonHeight * Constant.ViewSize.TEXT_RETRIVE_WIDTH[index]);
        params = new LinearLayout.LayoutParams(textButtonWidth, textButtonHeight);
        // Two margin units separate the retrieve image from the register image.
        params.rightMargin = marginSize * 2;
        login_retrive_Layout.addView(retriveIV, params);
        textButtonWidth = (int) (textButtonHeight * Constant.ViewSize.TEXT_REGISTER_WIDTH[index]);
        params = new LinearLayout.LayoutParams(textButtonWidth, textButtonHeight);
        login_retrive_Layout.addView(registerIV, params);
        // The row is as wide as the login button and centered, so its right end lines up with the
        // button's right edge.
        params = new LinearLayout.LayoutParams(getCommontBtnSize()[0], textButtonHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContainerLayout.addView(login_retrive_Layout, params);


        textButtonHeight = (int) (mHeight * Constant.ViewSize.TEXT_HEIGHT[index]);
        textButtonWidth = getCommontBtnSize()[0];
        TextView tempText1 = new TextView(mContext);
        tempText1.setText(EfunResourceUtil.findStringIdByName(mContext, "label_other_login"));
        tempText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mHeight * Constant.TextFontSize.LABEL[index]));
        tempText1.setTextColor(0xff6a3906);
        params = new LinearLayout.LayoutParams(textButtonWidth, textButtonHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Portrait puts two margin units above the label; landscape uses half a unit above and
        // below.
        if (isPortrait) {
            params.setMargins(0, marginSize * 2, 0, marginSize / 2);
        } else {
            params.setMargins(0, marginSize / 2, 0, marginSize / 2);
        }
        mContainerLayout.addView(tempText1, params);
        LinearLayout third_login_Layout = new LinearLayout(mContext);
        // Adds nothing when no third-party flag was 0, leaving this row empty.
        addThirdLogin(third_login_Layout, map);
        params = new LinearLayout.LayoutParams(getCommontBtnSize()[0], LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // A fixed 5-pixel top margin that does not follow marginSize.
        params.topMargin = 5;
        mContainerLayout.addView(third_login_Layout, params);


    }

    /**
     * Lays out each non-null button in map order as a square of loginItemHeight; phones get a left
     * margin of half a unit, other devices a fifth, and all get a tenth of a unit on the right.
     */
    private void addThirdLogin(LinearLayout itemGroup,
                               Map<Integer, BaseButtonView> buttonMap) {
        if (buttonMap == null || buttonMap.isEmpty()) {
            return;
        }
        int loginItemHeight = (int) (mHeight * Constant.ViewSize.THIRD_LOGIN_BUTTON_HEIGHT[index]);
        itemGroup.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams loginItemParams = new LinearLayout.LayoutParams(
                loginItemHeight, loginItemHeight);
        if (isPhone) {
            loginItemParams.setMargins(marginSize / 2, 0, marginSize / 10, 0);
        } else {
            loginItemParams.setMargins(marginSize / 5, 0, marginSize / 10, 0);
        }
        // Only phone portrait can wrap to two rows; every other case is a single horizontal row.
        if (isPhone && isPortrait) {// 目前只有这种形态下需要调整
            if (buttonMap.size() <= LINE_ITEM_TOTAL_SUM) {
                itemGroup.setOrientation(LinearLayout.HORIZONTAL);
                for (Map.Entry<Integer, BaseButtonView> entity : buttonMap
                        .entrySet()) {
                    if (entity.getValue() != null) {
                        itemGroup.addView(entity.getValue(), loginItemParams);
                    }
                }
            } else {
                // 将一行变为两行显示
                itemGroup.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams itemLineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                LinearLayout itemLineOne = new LinearLayout(mContext);
                LinearLayout itemLineTwo = new LinearLayout(mContext);
                itemLineOne.setOrientation(LinearLayout.HORIZONTAL);
                itemLineTwo.setOrientation(LinearLayout.HORIZONTAL);
                // mItemSum counts only non-null buttons, so null entries take no slot. Example:
                // six non-null buttons put the first five in line one and the sixth in line two.
                int mItemSum = 0;
                for (Map.Entry<Integer, BaseButtonView> entity : buttonMap
                        .entrySet()) {
                    if (entity.getValue() != null) {
                        if (mItemSum < LINE_ITEM_TOTAL_SUM) {
                            itemLineOne.addView(entity.getValue(), loginItemParams);
                        } else {
                            itemLineTwo.addView(entity.getValue(), loginItemParams);
                        }
                        mItemSum++;
                    }
                }
                itemGroup.addView(itemLineOne, itemLineParams);
                itemLineParams.setMargins(0, marginSize / 2, 0, marginSize / 10);
                itemGroup.addView(itemLineTwo, itemLineParams);
            }
        } else {
            for (Map.Entry<Integer, BaseButtonView> entity : buttonMap
                    .entrySet()) {
                if (entity.getValue() != null) {
                    itemGroup.addView(entity.getValue(), loginItemParams);
                }
            }
        }
    }

    /**
     * Creates the login button and, for each ThirdPlatformControl flag equal to 0, one icon button
     * stored in map under the next counter key.
     */
    private void initButtonViews() {
        int widthBtnSize = 0;
        int heightBtnSize = 0;

        // Base width is 0.85 of mHeight, and heightBtnSize is that width times the height factor,
        // then halved by integer division; e.g. mHeight 1000 gives 850, and a factor of 0.1 would
        // give 85 and then 42.
        widthBtnSize = (int) (mHeight * 0.85);
        heightBtnSize = (int) (widthBtnSize * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
        int loginBtnWidth = (int) (heightBtnSize * Constant.ViewSize.COMMON_BUTTON_LOGIN_WIDTH[index]);
        mLoginBtn = new BaseButtonView(mContext);
        mLoginBtn.setBtnType(0);
        mLoginBtn.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_login"));
        mLoginBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
        mLoginBtn.invalidateView();
        int thirdBtnWidth = heightBtnSize;
        map = new LinkedHashMap<Integer, BaseButtonView>();
        // counter numbers only the buttons actually created, so keys stay consecutive from 1; e.g.
        // if only the first and third flags are 0, the keys are 1 and 2. Its final value is logged
        // at the end.
        int counter = 0;
        // A button is built only when its flag returns exactly 0; any other value leaves the field
        // null, and its getter then returns null.
        if (ThirdPlatformControl.instance().getIsMacBtnVisible() == 0) {
            counter++;
            int loginFreeWidth = (int) (thirdBtnWidth * Constant.ViewSize.THIRD_LOGIN_BUTTON_FREE_WIDTH[index]);
            mFreeBtn = new BaseButtonView(mContext);
            mFreeBtn.setContentName("icon_no_register");
            mFreeBtn.invalidateView();
            map.put(counter, mFreeBtn);
        }
        if (ThirdPlatformControl.instance().getIsFacebookBtnVisible() == 0) {
            counter++;
            int thirdBtnSize = (int) (thirdBtnWidth * Constant.ViewSize.THIRD_LOGIN_BUTTON_FACEBOOK_WIDTH[index]);
            mFacebookBtn = new BaseButtonView(mContext);
            mFacebookBtn.setContentName("icon_fb");
            mFacebookBtn.invalidateView();
            map.put(counter, mFacebookBtn);
        }

        if (ThirdPlatformControl.instance().getIsBahaBtnVisible() == 0) {
            counter++;
            int thirdBtnSize = (int) (thirdBtnWidth * Constant.ViewSize.THIRD_LOGIN_BUTTON_FACEBOOK_WIDTH[index]);
            bahaBtn = new BaseButtonView(mContext);
            bahaBtn.setContentName("efun_third_baha_btn_new");
            bahaBtn.invalidateView();
            map.put(counter, bahaBtn);
        }
        if (ThirdPlatformControl.instance().getIsGoogleBtnVisible() == 0) {
            counter++;
            int thirdBtnSize = (int) (thirdBtnWidth * Constant.ViewSize.THIRD_LOGIN_BUTTON_FACEBOOK_WIDTH[index]);
            googleBtn = new BaseButtonView(mContext);
            googleBtn.setContentName("icon_google");
            googleBtn.invalidateView();
            map.put(counter, googleBtn);
        }
        PritalioLogUtil.logD("显示的第三方登录按钮： " + counter);
    }

    /**
     * 用户名,密码
     */
    private BaseInputView getInputLayout() {
        // The arrays line up by index with inputNums(): account with Next, then a masked password
        // with Done.
        return new BaseInputView(mContext) {
            @Override
            public int[] setInputImeOptions() {
                return new int[]{EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
            }

            @Override
            public String[] setInputHints() {
                return new String[]{"hint_account", "hint_password"};
            }

            @Override
            public boolean[] passwordTypes() {
                return new boolean[]{false, true};
            }

            @Override
            public int inputNums() {
                return 2;
            }
        };
    }


    /**
     * Recomputed on every call as {width, height}: height is a fraction of mHeight and width a
     * ratio of that height, so repeated calls in init agree as long as mHeight and index stay the
     * same.
     */
    public int[] getCommontBtnSize() {
        int commonBtnHeight = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]);
        int commonBtnWdith = (int) (commonBtnHeight * Constant.ViewSize.COMMON_BUTTON_WIDTH[index]);
        return new int[]{commonBtnWdith, commonBtnHeight};
    }

    @Override
    public BaseTitleView getTitleView() {
        // Title bar with the top_logo image name and a set button; each size getter overwrites the
        // shared width and height fields and returns a new array.
        return new BaseTitleView(mContext) {
            int width = 0;
            int height = 0;

            @Override
            public String titleName() {
                return "top_logo";
            }

            @Override
            public int[] getTitleSize() {
                height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
                width = (int) (height * Constant.ViewSize.TITLE_LOGIN_WIDTH[index]);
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
                return true;
            }
        };
    }

    public BaseInputView getInputLayoutView() {
        return mInputLayoutView;
    }

    public BaseButtonView getLoginBtn() {
        return mLoginBtn;
    }

    public BaseButtonView getFacebookBtn() {
        return mFacebookBtn;
    }

    public BaseButtonView getFreeBtn() {
        return mFreeBtn;
    }

    public View getRetriveIV() {
        return retriveIV;
    }

    public View getRegisterIV() {
        return registerIV;
    }

    public BaseButtonView getGoogleBtn() {
        return googleBtn;
    }

    /**
     * Only the field changes; the view init already added to the third-party row stays in place.
     */
    public void setGoogleBtn(BaseButtonView googleBtn) {
        this.googleBtn = googleBtn;
    }

    public BaseButtonView getBahaBtn() {
        return bahaBtn;
    }

    /**
     * As with setGoogleBtn, this replaces the field but not the view already laid out.
     */
    public void setBahaBtn(BaseButtonView bahaBtn) {
        this.bahaBtn = bahaBtn;
    }
}
