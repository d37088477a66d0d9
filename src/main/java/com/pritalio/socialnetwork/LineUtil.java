package com.pritalio.socialnetwork;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.PritalioLogUtil;

/**
 * Sends a text message through LINE. LINE's return arrives in the activity's onActivityResult
 * with request code IntenReqCode.
 */
public class LineUtil {

	public static final int IntenReqCode = 0x4c49;

	/**
	 * Opens LINE's message page with the text filled in. Without LINE on the device a toast says
	 * so and nothing is sent.
	 */
	public void sendTextHandler(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(text)));
		try {
			activity.startActivityForResult(intent, IntenReqCode);
		} catch (ActivityNotFoundException e) {
			PritalioLogUtil.logE("LineUtil: LINE is not installed");
			Toast.makeText(activity, EfunResourceUtil.findStringIdByName(activity, "float_line_not_installed"),
					Toast.LENGTH_SHORT).show();
		}
	}
}
