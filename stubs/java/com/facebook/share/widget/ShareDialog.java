// Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget.ShareDialog). show()
// records the content and starts a real Intent (ACTION_SHARE) for result on the activity; what
// the user did there is decided only by a test or a run: it builds the result with userShares,
// userCancels or shareFails and delivers it to that activity (Robolectric:
// shadowOf(activity).receiveResult(startedIntent, RESULT_OK, data)). The activity's
// onActivityResult hands it to the CallbackManager, which calls the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareDialog {

	public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
	public static final int REQUEST_CODE = 0xFB02;
	private static final String EXTRA_POST_ID = "com.facebook.standin.POST_ID";

	/** Every content shown in a share dialog, in order. */
	public static final List<ShareContent> shown = new CopyOnWriteArrayList<>();
	private static volatile boolean canShow = true;

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/** Whether the device can show the dialog (as when the Facebook app is there); see setCanShow. */
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return canShow;
	}

	public static void setCanShow(boolean value) {
		canShow = value;
	}

	public void registerCallback(CallbackManager callbackManager,
			final FacebookCallback<Sharer.Result> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
			if (CallbackManagerImpl.succeeded(data, callback)) {
				callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
			}
		});
	}

	public void show(ShareContent content) {
		shown.add(content);
		activity.startActivityForResult(new Intent(ACTION_SHARE), REQUEST_CODE);
	}

	/** The user posts the share; postId may be null. The result Intent to deliver. */
	public static Intent userShares(String postId) {
		Intent data = CallbackManagerImpl.result(CallbackManagerImpl.SUCCESS);
		if (postId != null) {
			data.putExtra(EXTRA_POST_ID, postId);
		}
		return data;
	}

	/** The user closes the dialog without posting. */
	public static Intent userCancels() {
		return CallbackManagerImpl.result(CallbackManagerImpl.CANCEL);
	}

	/** The share fails with this message. */
	public static Intent shareFails(String message) {
		Intent data = CallbackManagerImpl.result(CallbackManagerImpl.ERROR);
		data.putExtra(CallbackManagerImpl.EXTRA_ERROR, message);
		return data;
	}

	public static void reset() {
		shown.clear();
		canShow = true;
	}
}
