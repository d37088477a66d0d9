/*
 * Holds both sides of a login. EfunBaseCmd creates one and passes it to EfunThirdPlatImpl2, which
 * sends thirdPlateId, thirdPlate, partner, platForm and advertisersName. The same type reaches
 * OnPritalioLoginListener when the flow ends. It holds only strings, each null until set.
 */
package com.pritalio.platform.login.comm.bean;

import java.io.Serializable;

/**
 * 登入流程的參數與結果: 送出時帶第三方平台的資料, 回來時帶伺服器的 code、message、sign、userId、timestamp.
 */
public class LoginParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// 伺服器回傳
	private String code;
	private String message;
	private String sign;
	private String userId;
	private String timestamp;

	// 第三方登入的請求資料
	private String thirdPlateId;
	/**
	 * Each request field is posted under a parameter of its own name. RestGetJson sends a null
	 * field as an empty value.
	 */
	private String partner;
	private String thirdPlate;
	private String platForm;
	private String advertisersName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * This userId is the server's id for the account, not the third-party thirdPlateId.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getThirdPlateId() {
		return thirdPlateId;
	}

	public void setThirdPlateId(String thirdPlateId) {
		this.thirdPlateId = thirdPlateId;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getThirdPlate() {
		return thirdPlate;
	}

	public void setThirdPlate(String thirdPlate) {
		this.thirdPlate = thirdPlate;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	public String getAdvertisersName() {
		return advertisersName;
	}

	public void setAdvertisersName(String advertisersName) {
		this.advertisersName = advertisersName;
	}
}
