/*
 * Holds only fixed ratio arrays; nothing here computes a size. The caller picks the index from 0
 * to 3, and any other index throws ArrayIndexOutOfBoundsException.
 */
package com.pritalio.tc.constant;

/**
 * 登入各畫面的尺寸比例. 每個陣列依 index 取值: 0 手機直向, 1 手機橫向, 2 平板直向, 3 平板橫向.
 * *_HEIGHT 是對螢幕高 (mHeight) 的比例, *_WIDTH 是對同一元件高度的寬高比.
 */
public class Constant {

	/**
	 * Each height array is larger at landscape indexes 1 and 3 than at portrait indexes 0 and 2,
	 * because in landscape the screen height is the short side.
	 */
	public static class ViewSize {
		// 標題列
		public static final float[] TITLE_NAME_HEIGHT = { 0.05f, 0.08f, 0.045f, 0.07f };
		public static final float[] TITLE_BACK_HEIGHT = { 0.05f, 0.08f, 0.045f, 0.07f };
		public static final float[] TITLE_SET_HEIGHT = { 0.05f, 0.08f, 0.045f, 0.07f };
		/**
		 * For example, on a phone in portrait (index 0) with a 1280-pixel-high screen, the title
		 * is 0.05 × 1280 = 64 pixels high, and the login title is 3.5 × 64 = 224 pixels wide.
		 */
		public static final float[] TITLE_LOGIN_WIDTH = { 3.5f, 3.5f, 3.5f, 3.5f };
		public static final float[] TITLE_REGISTER_WIDTH = { 3f, 3f, 3f, 3f };
		public static final float[] TITLE_RETRIEVE_WIDTH = { 3f, 3f, 3f, 3f };
		public static final float[] TITLE_RESETPASSWORD_WIDTH = { 3f, 3f, 3f, 3f };
		public static final float[] TITLE_ACCOUNT_MANAGER_WIDTH = { 3f, 3f, 3f, 3f };
		public static final float[] TITLE_BIND_WIDTH = { 3f, 3f, 3f, 3f };
		public static final float[] TITLE_BIND_FB_WIDTH = { 4f, 4f, 4f, 4f };

		// 輸入框
		public static final float[] INPUT_ITEM_HEIGHT = { 0.07f, 0.11f, 0.06f, 0.09f };

		// 一般按鈕 (寬為高的倍數)
		public static final float[] COMMON_BUTTON_HEIGHT = { 0.07f, 0.11f, 0.06f, 0.09f };
		/**
		 * A phone in landscape (index 1) on a 720-pixel-high screen gives a common button 0.11 ×
		 * 720 = 79.2 pixels high and 5.5 × 79.2 = 435.6 pixels wide.
		 */
		public static final float[] COMMON_BUTTON_WIDTH = { 5.5f, 5.5f, 6f, 6f };
		public static final float[] COMMON_BUTTON_LOGIN_WIDTH = { 2f, 2f, 2f, 2f };
		public static final float[] COMMON_BUTTON_REGISTER_WIDTH = { 2f, 2f, 2f, 2f };
		public static final float[] COMMON_BUTTON_RETRIEVE_WIDTH = { 4f, 4f, 4f, 4f };
		public static final float[] COMMON_BUTTON_ACCOUNT_MANAGER_RESET_WIDTH = { 4f, 4f, 4f, 4f };
		public static final float[] COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH = { 4f, 4f, 4f, 4f };
		public static final float[] COMMON_BUTTON_ACCOUNT_MANAGER_FACEBOOKBIND_WIDTH = { 5f, 5f, 5f, 5f };

		// 文字圖 (忘記密碼、加入會員、同意條款列)
		public static final float[] TEXT_HEIGHT = { 0.035f, 0.055f, 0.03f, 0.045f };
		public static final float[] TEXT_RETRIVE_WIDTH = { 3f, 3f, 3f, 3f };
		public static final float[] TEXT_REGISTER_WIDTH = { 3f, 3f, 3f, 3f };
		public static final float[] TEXT_OK01_WIDTH = { 1.5f, 1.5f, 1.5f, 1.5f };
		public static final float[] TEXT_PROTORL_WIDTH = { 2.5f, 2.5f, 2.5f, 2.5f };
		/**
		 * A ratio below 1 makes the element narrower than it is tall: on a tablet in landscape,
		 * 1536 pixels high, 0.045 × 1536 = 69.12 and 0.75 × 69.12 = 51.84.
		 */
		public static final float[] TEXT_OK03_WIDTH = { 0.75f, 0.75f, 0.75f, 0.75f };
		public static final float[] TEXT_PRIVACY_WIDTH = { 2.5f, 2.5f, 2.5f, 2.5f };

		// 第三方登入 (正方形)
		public static final float[] THIRD_LOGIN_BUTTON_HEIGHT = { 0.065f, 0.1f, 0.055f, 0.085f };
		/**
		 * A width ratio of 1 keeps the third-party buttons square.
		 */
		public static final float[] THIRD_LOGIN_BUTTON_FREE_WIDTH = { 1f, 1f, 1f, 1f };
		public static final float[] THIRD_LOGIN_BUTTON_FACEBOOK_WIDTH = { 1f, 1f, 1f, 1f };

		// 勾選框
		public static final float[] CHECK_BOX_HEIGHT = { 0.035f, 0.055f, 0.03f, 0.045f };
		public static final float[] CHECK_BOX_TICK_HEIGHT = { 0.025f, 0.04f, 0.022f, 0.033f };
	}

	public static class TextFontSize {
		public static final float[] COMMON_BTN_TITLE = { 0.028f, 0.045f, 0.025f, 0.04f };
		public static final float[] LABEL = { 0.022f, 0.035f, 0.02f, 0.03f };
	}
}
