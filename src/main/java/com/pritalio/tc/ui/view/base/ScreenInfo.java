package com.pritalio.tc.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.pritalio.core.tools.EfunScreenUtil;

/**
 * Screen facts shared by the base views: size in pixels, orientation, phone or tablet, and the
 * index into the Constant size tables (0 phone portrait, 1 phone landscape, 2 tablet portrait,
 * 3 tablet landscape).
 */
class ScreenInfo {
	int width;
	int height;
	int index;
	boolean isPortrait;
	boolean isPhone;
	int marginSize;

	ScreenInfo(Context context) {
		if (context instanceof Activity) {
			EfunScreenUtil screen = EfunScreenUtil.getInStance((Activity) context);
			width = screen.getPxWidth();
			height = screen.getPxHeight();
		} else {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		isPortrait = height > width;
		// 最小寬度小於 600dp 視為手機
		isPhone = context.getResources().getConfiguration().smallestScreenWidthDp < 600;
		index = (isPhone ? 0 : 2) + (isPortrait ? 0 : 1);
		marginSize = (int) (Math.min(width, height) * 0.03);
	}
}
