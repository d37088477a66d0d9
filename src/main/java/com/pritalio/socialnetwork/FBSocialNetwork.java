/*
 * Shares a bitmap through the Facebook share dialog and reports the outcome to a caller's listener
 * as a status string. One lazily created instance holds a single CallbackManager, and the host
 * activity must pass its onActivityResult calls to this object so that the dialog's result reaches
 * the registered callback. init starts the SDK with the application context and stores the
 * activity.
 */
package com.pritalio.socialnetwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.pritalio.core.tools.PritalioLogUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FBSocialNetwork {
	
	private static FBSocialNetwork instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FBSocialNetwork getInstance() {
		if (instance == null) {
			instance = new FBSocialNetwork();
		}
		return instance;
	}
	
	private FBSocialNetwork() {
	}
	
	private Activity activity;
	/**
	 * Created once per instance, so every dialog that sharePhoto registers reports through this
	 * one manager.
	 */
	private CallbackManager callbackManager = CallbackManager.Factory.create();
	public void init(Activity activity) {
		this.activity = activity;
		FacebookSdk.sdkInitialize(activity.getApplicationContext());	
	}
	
	/**
	 * The share callbacks in sharePhoto run only after a result is forwarded here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Success reports "0000" and shows a toast, while an error, a throwing show call or a device
	 * that cannot show photo content reports "9999". Cancel is only logged, so on a cancel the
	 * listener is never called.
	 */
	public void sharePhoto(final Activity activity, Bitmap image, final Listener listener) {
		PritalioLogUtil.logD("sharePhoto, image = "+ image);
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
	            PritalioLogUtil.logD("SocialNetworkUtil " +
	            		"share onSuccess(), result.PostId = "+result.getPostId());
	            listener.done("0000");
	            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel() {
	            PritalioLogUtil.logD("SocialNetworkUtil share onCancel()");
			}
			@Override
			public void onError(FacebookException error) {
	            PritalioLogUtil.logE("SocialNetworkUtil share onError()");
	            PritalioLogUtil.logE(error);
	            listener.done("9999");
			}
		});
		// This check comes after the callback is registered; when it fails, no dialog opens and
		// "9999" is reported at once.
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			PritalioLogUtil.logD("sharePhoto, can show");
			SharePhoto photo = new SharePhoto.Builder()
			.setBitmap(image)
			.build();
		    	SharePhotoContent content = new SharePhotoContent.Builder()
		        .addPhoto(photo)
		        .build();
			try {
				shareDialog.show(content);
			} catch (Throwable t) {
				PritalioLogUtil.logE(t);
				listener.done("9999");
			}
		} else {
			PritalioLogUtil.logD("sharePhoto, can NOT show");
			listener.done("9999");
		}
	}
	
	private interface InnerListener {
		void loginDone();
		void fail();
	}
	
	public static class Friend {
		public String id;
		public String name;
		public String imgUrl;
		
		
	}
	
	public interface EnableFacebookListener {
		void enable();
		void disable();
	}
	
	public interface Listener {
		void done(String status);
	}
	
	private EnableFacebookListener enableFacebookListener;
	private EnableFacebookListener enableFacebookListenerForUI;
	

}
