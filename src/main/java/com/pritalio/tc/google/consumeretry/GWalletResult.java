/*
 * Holds a response code and its message; success means the code equals BILLING_RESPONSE_RESULT_OK,
 * so every negative helper code and every non-zero billing code counts as a failure.
 */
package com.pritalio.tc.google.consumeretry;

/**
 * 帳單服務一次操作的結果: 回應碼 (0 成功) 與說明.
 */
public class GWalletResult {

	private int mResponse;
	private String mMessage;

	public GWalletResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == GWalletHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "GWalletResult: " + mResponse + " " + mMessage;
	}
}
