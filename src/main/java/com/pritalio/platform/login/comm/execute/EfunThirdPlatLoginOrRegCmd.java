package com.pritalio.platform.login.comm.execute;

import android.content.Context;
import android.os.Build;

import com.pritalio.platform.login.comm.dao.impl.EfunThirdPlatImpl2;

/**
 * 使用第三方平台登入或註冊指令實作
 *
 */
@Deprecated
public class EfunThirdPlatLoginOrRegCmd extends EfunBaseCmd {
	
	private static final long serialVersionUID = 1L;
	protected String mResponse;
	
	/**
	 * 使用第三方平台登入或註冊指令實作
	 * @param ctx Context
	 * @param thirdPlateId thirdPlateId, falls back to Build.SERIAL when empty
	 * @param advertisersName advertisersName
	 * @param partnerName partnerName
	 * @param platForm platForm
	 * @param thirdPlate thirdPlate
	 */
	public EfunThirdPlatLoginOrRegCmd(Context ctx,
			String thirdPlateId, 
			String advertisersName, 
			String partnerName,
			String platForm,
			String thirdPlate) {
		super(ctx, new EfunThirdPlatImpl2());
		// A null or empty thirdPlateId is replaced by Build.SERIAL, while any other value, even
		// whitespace, is kept as given.
		if(thirdPlateId!=null&&!thirdPlateId.equals("")){
			listenerParameters.setThirdPlateId(thirdPlateId);
		}else{
			listenerParameters.setThirdPlateId(Build.SERIAL);
		}
		listenerParameters.setPartner(partnerName);
		listenerParameters.setThirdPlate(thirdPlate);
		listenerParameters.setPlatForm(platForm);
		listenerParameters.setAdvertisersName(advertisersName);
	}
	/**
	 * 取得執行命令後回傳資料
	 * 
	 * @return mResponse
	 */
	@Override
	public String getResponse() {
		return this.mResponse;
	}

	@Override
	public void execute() throws Exception {
		// The DAO call runs after super.execute(); if it throws, mResponse keeps its previous
		// value, which is null on a fresh command.
		super.execute();
		this.mResponse =  dao.efunThirdPlatLoginOrReg();
	}

}
