package com.pritalio.tc.util.res.drawable;

import android.content.Context;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.PritalioLogUtil;

/**
 * 依名稱取 drawable.
 */
public class BitmapUtil {

	/**
	 * 名稱為 name 的 drawable 的 id; 沒有時為 0 (setBackgroundResource(0) 即不設背景).
	 */
	public static int createDrawable(Context context, String name) {
		int id = EfunResourceUtil.findDrawableIdByName(context, name);
		if (id == 0) {
			PritalioLogUtil.logE("drawable not found: " + name);
		}
		return id;
	}
}
