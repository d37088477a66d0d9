/*
 * Fetches the button URLs for the current game by sending its game code and version name to the
 * "twgame/getBtnUrl.shtml" endpoint through the inherited doRequest. It returns the reply after
 * EfunJSONUtil converts it to a JSON string.
 */
package com.pritalio.openurl.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.openurl.dao.OUBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PritalioGetAllOpenURLImpl extends OUBaseDao {
    public PritalioGetAllOpenURLImpl() {

    }

    @Override
    public String getAllURL() throws EfunException {
        // The base class's getAllURL runs first and its return value is ignored, so only its side
        // effects count here.
        super.getAllURL();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("gameCode", parameters.getGameCode()));
        nameValuePairs.add(new BasicNameValuePair("version", parameters.getVersionName()));

        // 送出請求，並接收回傳資料
        String result = doRequest("twgame/getBtnUrl.shtml", nameValuePairs);

        // 解析回傳資料
        return EfunJSONUtil.efunTransformToJSONStr(result);
    }
}
