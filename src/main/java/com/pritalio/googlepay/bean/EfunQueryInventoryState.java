package com.pritalio.googlepay.bean;

/**
 * 補單查詢失敗的原因, 由 GWalletConsumeRetry 設定, GWalletQueryInventoryFinished 讀取.
 */
public class EfunQueryInventoryState {

	/** 帳單服務無法使用 (setup 失敗) */
	public static final int SETUP_FAIL = 20000;
	/** 查詢已購買項目失敗 */
	public static final int QUERY_FAIL = 20001;

	private int queryFailState = 0;

	public int getQueryFailState() {
		return queryFailState;
	}

	public void setQueryFailState(int queryFailState) {
		this.queryFailState = queryFailState;
	}
}
