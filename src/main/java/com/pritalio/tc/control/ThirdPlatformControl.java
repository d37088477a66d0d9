/*
 * Keeps one process-wide set of four button flags, reached through the lazily created singleton.
 * Every flag starts at 0, so all four buttons show until something sets a flag to another value.
 */
package com.pritalio.tc.control;

/**
 * 登入頁要顯示哪些第三方登入鈕. 每個旗標 0 = 顯示, 其他 = 隱藏; 由 EfunHelper.initThirdPlatform() 依設定填入.
 */
public class ThirdPlatformControl {

	private static ThirdPlatformControl instance;

	private int isMacBtnVisible = 0;
	private int isFacebookBtnVisible = 0;
	private int isBahaBtnVisible = 0;
	private int isGoogleBtnVisible = 0;

	private ThirdPlatformControl() {
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; the getters and
	 * setters themselves take no lock.
	 */
	public static synchronized ThirdPlatformControl instance() {
		if (instance == null) {
			instance = new ThirdPlatformControl();
		}
		return instance;
	}

	/**
	 * 免註冊登入鈕
	 */
	public int getIsMacBtnVisible() {
		return isMacBtnVisible;
	}

	public void setIsMacBtnVisible(int isMacBtnVisible) {
		this.isMacBtnVisible = isMacBtnVisible;
	}

	public int getIsFacebookBtnVisible() {
		return isFacebookBtnVisible;
	}

	public void setIsFacebookBtnVisible(int isFacebookBtnVisible) {
		this.isFacebookBtnVisible = isFacebookBtnVisible;
	}

	public int getIsBahaBtnVisible() {
		return isBahaBtnVisible;
	}

	public void setIsBahaBtnVisible(int isBahaBtnVisible) {
		this.isBahaBtnVisible = isBahaBtnVisible;
	}

	public int getIsGoogleBtnVisible() {
		return isGoogleBtnVisible;
	}

	public void setIsGoogleBtnVisible(int isGoogleBtnVisible) {
		this.isGoogleBtnVisible = isGoogleBtnVisible;
	}
}
