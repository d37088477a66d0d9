/*
 * Carries the fields of an other-wallet order from the caller to the pay page. It is Serializable
 * so it can travel as an intent extra. Each field is a string that the page sends as the query
 * parameter of the same name, and each stays null until it is set.
 */
package com.pritalio.googlepay.bean;

import java.io.Serializable;

/**
 * 第三方儲值 (other wallet) 的訂單, 由 EfunPayUtil.startOtherWallet 帶入儲值頁面.
 */
public class WebOrderBean implements Serializable {

	/**
	 * A fixed serialVersionUID lets an order serialized before a compatible change to this class
	 * still be read back.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String creditId;
	private String serverCode;
	private String efunRole;
	private String efunLevel;
	private String remark;
	/**
	 * appPlatFrom is spelled exactly like the query parameter the pay page sends.
	 */
	private String appPlatFrom;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public String getEfunRole() {
		return efunRole;
	}

	public void setEfunRole(String efunRole) {
		this.efunRole = efunRole;
	}

	public String getEfunLevel() {
		return efunLevel;
	}

	public void setEfunLevel(String efunLevel) {
		this.efunLevel = efunLevel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAppPlatFrom() {
		return appPlatFrom;
	}

	public void setAppPlatFrom(String appPlatFrom) {
		this.appPlatFrom = appPlatFrom;
	}
}
