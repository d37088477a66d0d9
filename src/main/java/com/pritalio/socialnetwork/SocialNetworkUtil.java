/*
 * Gets share or invite text through commands run by EfunCommandExecute.asynExecute, then opens a
 * Facebook link-share dialog or sends the text through LINE, and after a success sends a done
 * report through another command. share, fbInvite and lineInvite choose the activity type, and the
 * content callback dispatches on that type to doShare, doInvite or doLineInvite. Facebook results
 * come back through the shared CallbackManager and LINE results through onActivityResult when the
 * request code is LineUtil.IntenReqCode, so the host activity must forward its onActivityResult
 * calls here. The public doShare overloads share a given link directly, with no content command
 * and no done report.
 */
package com.pritalio.socialnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.socialnetwork.bean.SNWActivityType;
import com.pritalio.socialnetwork.execute.PritalioGetInviteContentCmd;
import com.pritalio.socialnetwork.execute.PritalioGetShareContentCmd;
import com.pritalio.socialnetwork.execute.PritalioShareInviteDoneCmd;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton that keeps per-flow state in fields. roleId and serverCode come from the latest
 * get*Content call and the LINE data from the latest doLineInvite, so a newer call overwrites
 * values that a pending done report will read.
 */
public class SocialNetworkUtil {
	
	private static SocialNetworkUtil instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SocialNetworkUtil getInstance() {
		if (instance == null) {
			instance = new SocialNetworkUtil();
		}
		return instance;
	}
	
	private SocialNetworkUtil() {
	}
	
	/**
	 * Joins the game code from EfunResConfiguration into a fixed icon address.
	 */
	private String genPictureUrl(Context ctx) {
		String gameCode = EfunResConfiguration.getGameCode(ctx);
		return "http://www.gameportal.example/"+gameCode+"/images/appIcon.png";
	}
	
	/**
	 * Goes through getShareContent with fb_share, so the dialog opens only after the content
	 * response carries code "1000".
	 */
	public void share(Activity activity, String userId, String roleId, String serverCode,
			String appName, String activityCode) {
		getShareContent(activity, userId, roleId, serverCode, appName, activityCode, SNWActivityType.fb_share);
	}
	/**
	 * fbInvite and lineInvite differ only in the type they pass, and that type decides in the
	 * callback whether a Facebook dialog or LINE is used.
	 */
	public void fbInvite(Activity activity, String userId, String roleId, String serverCode,
			String appName, String activityCode) {
		getShareInviteContent(activity, userId, roleId, serverCode, appName, activityCode, SNWActivityType.fb_invite);
	}
	public void lineInvite(Activity activity, String userId, String roleId, String serverCode,
			String appName, String activityCode) {
		getShareInviteContent(activity, userId, roleId, serverCode, appName, activityCode, SNWActivityType.line_invite);
	}
	
	public void getShareInviteContent(final Activity activity,
			final String userId,
			String roleId,
			String serverCode,
			final String appName,
			final String activityCode,
			final SNWActivityType type) {
		// Kept on the singleton because the done reports sent after a successful share or invite
		// read these fields, not the arguments.
		this.roleId = roleId;
		this.serverCode = serverCode;
		PritalioGetInviteContentCmd cmd = new PritalioGetInviteContentCmd(
				activity, userId, roleId, serverCode, activityCode, type);
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					// The response must parse as a JSON object; a JSONException is logged and
					// nothing opens.
					JSONObject json = new JSONObject(cmd.getResponse());
					// A missing code defaults to "0000", which is not "1000", so nothing happens.
					// Only a response such as {"code":"1000","content":"Hi","url":"u"} leads on to
					// a dialog or a LINE send.
					String code = json.optString("code", "0000");
					if (code.equals("1000")) {
						String content = json.optString("content", "");
						String url = json.optString("url", "");
						String inviteCode = json.optString("inviteCode", "");
						// A type other than these three matches no branch, and the response is
						// dropped.
						if (type == SNWActivityType.fb_share) {
							String imgUrl = json.optString("imgUrl", "");
							doShare(activity, appName, content, url, imgUrl, userId, activityCode, inviteCode);
						} else if (type == SNWActivityType.fb_invite) {
							String imgUrl = json.optString("imgUrl", "");
							doInvite(activity, appName, content, url, imgUrl, userId, activityCode, inviteCode);
						} else if (type == SNWActivityType.line_invite) {
							doLineInvite(activity, content, url, userId, activityCode, inviteCode);
						}
					}					
				} catch (JSONException e) {
					PritalioLogUtil.logE(e);
				}
			}
		});
		// Returns at once; the callback above runs when the command completes.
		EfunCommandExecute.getInstance().asynExecute(activity, cmd);
	}
	/**
	 * Same flow as getShareInviteContent but with PritalioGetShareContentCmd. The dispatch on type
	 * is identical, so fb_invite here would still open the invite dialog.
	 */
	public void getShareContent(final Activity activity,
			final String userId,
			String roleId,
			String serverCode,
			final String appName,
			final String activityCode,
			final SNWActivityType type) {
		this.roleId = roleId;
		this.serverCode = serverCode;
		PritalioGetShareContentCmd cmd = new PritalioGetShareContentCmd(
				activity, userId, roleId, serverCode, activityCode, type);
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					JSONObject json = new JSONObject(cmd.getResponse());
					String code = json.optString("code", "0000");
					if (code.equals("1000")) {
						String content = json.optString("content", "");
						String url = json.optString("url", "");
						String inviteCode = json.optString("inviteCode", "");
						if (type == SNWActivityType.fb_share) {
							String imgUrl = json.optString("imgUrl", "");
							doShare(activity, appName, content, url, imgUrl, userId, activityCode, inviteCode);
						} else if (type == SNWActivityType.fb_invite) {
							String imgUrl = json.optString("imgUrl", "");
							doInvite(activity, appName, content, url, imgUrl, userId, activityCode, inviteCode);
						} else if (type == SNWActivityType.line_invite) {
							doLineInvite(activity, content, url, userId, activityCode, inviteCode);
						}
					}					
				} catch (JSONException e) {
					PritalioLogUtil.logE(e);
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute(activity, cmd);
	}
	
	/**
	 * Opens a link-share dialog titled with appName. Only success sends inviteDone; cancel and
	 * error are only logged.
	 */
	private void doInvite(final Activity activity, String appName,
			String content, String url, String imgUrl, final String userId, final String activityCode,
			final String inviteCode) {
		ShareDialog shareDialog = new ShareDialog(activity);
		// This callback runs only once onActivityResult has passed the dialog result to
		// callbackManager.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
	            PritalioLogUtil.logD("SocialNetworkUtil " +
	            		"invite onSuccess(), result.PostId = "+result.getPostId());
	            inviteDone(activity, userId, activityCode, inviteCode);
			}
			@Override
			public void onCancel() {
	            PritalioLogUtil.logD("SocialNetworkUtil invite onCancel()");
			}
			@Override
			public void onError(FacebookException error) {
	            PritalioLogUtil.logE("SocialNetworkUtil invite onError()");
	            PritalioLogUtil.logE(error);
			}
		});
		// When link content cannot be shown, no dialog opens and nothing is reported.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent
					.Builder()
					.setContentTitle(appName)
					.setContentDescription(content)
					.setContentUrl(Uri.parse(url))
					.setImageUrl(Uri.parse(imgUrl))
					.build();
			shareDialog.show(linkContent);
		}
	}
	// Keeps the invite data so it can be reported when LINE returns in onActivityResult
	private void doLineInvite(final Activity activity,
			String content, String url, final String userId, final String activityCode,
			final String inviteCode) {
		this.activity = activity;
		this.userId = userId;
		this.activityCode = activityCode;
		this.inviteCode = inviteCode;
		LineUtil lineUtil = new LineUtil();
		// The message is the content and URL joined by one space; for example, content "Join me"
		// and url "u" give "Join me u".
		lineUtil.sendTextHandler(activity, content + " " + url);
	}
	/**
	 * userId, activityCode, inviteCode and activity are written only by doLineInvite and read only
	 * by onActivityResult. roleId and serverCode are written by the get*Content methods and read
	 * by every done report.
	 */
	private String userId;
	private String serverCode;
	private String roleId;
	private String activityCode;
	private String inviteCode;
	private Activity activity;
	/**
	 * Same dialog as doInvite, but success sends shareDone, which reports with the fb_share type.
	 */
	private void doShare(final Activity activity, String appName,
			String content, String url, String imgUrl, final String userId, final String activityCode,
			final String inviteCode) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
	            PritalioLogUtil.logD("SocialNetworkUtil " +
	            		"share onSuccess(), result.PostId = "+result.getPostId());
	            shareDone(activity, userId, activityCode, inviteCode);
			}
			@Override
			public void onCancel() {
	            PritalioLogUtil.logD("SocialNetworkUtil share onCancel()");
			}
			@Override
			public void onError(FacebookException error) {
	            PritalioLogUtil.logE("SocialNetworkUtil share onError()");
	            PritalioLogUtil.logE(error);
			}
		});
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent
					.Builder()
					.setContentTitle(appName)
					.setContentDescription(content)
					.setContentUrl(Uri.parse(url))
					.setImageUrl(Uri.parse(imgUrl))
					.build();
			shareDialog.show(linkContent);
		}
	}
	
	/**
	 * Shares a given link with no content command and no done report; every result is only logged.
	 */
	public void doShare(final Activity activity, String appName,
			String content, String url, String imgUrl) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
	            PritalioLogUtil.logD("SocialNetworkUtil " +
	            		"share onSuccess(), result.PostId = "+result.getPostId());
			}
			@Override
			public void onCancel() {
	            PritalioLogUtil.logD("SocialNetworkUtil share onCancel()");
			}
			@Override
			public void onError(FacebookException error) {
	            PritalioLogUtil.logE("SocialNetworkUtil share onError()");
	            PritalioLogUtil.logE(error);
			}
		});
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent
					.Builder()
					.setContentTitle(appName)
					.setContentDescription(content)
					.setContentUrl(Uri.parse(url))
					.setImageUrl(Uri.parse(imgUrl))
					.build();
			shareDialog.show(linkContent);
		}
	}
	
	/**
	 * Receives "0000" on success, "1111" on cancel and "9999" on error from the doShare overload
	 * below.
	 */
	public interface Listener {
		void done(String code);
	}
	
	/**
	 * Unlike the other dialogs here, a cancel is reported too. When the dialog cannot be shown,
	 * the listener is never called.
	 */
	public void doShare(final Activity activity, String appName,
			String content, String url, String imgUrl, final Listener listener) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
	            PritalioLogUtil.logD("SocialNetworkUtil " +
	            		"share onSuccess(), result.PostId = "+result.getPostId());
	            listener.done("0000");
			}
			@Override
			public void onCancel() {
	            PritalioLogUtil.logD("SocialNetworkUtil share onCancel()");
	            listener.done("1111");
			}
			@Override
			public void onError(FacebookException error) {
	            PritalioLogUtil.logE("SocialNetworkUtil share onError()");
	            PritalioLogUtil.logE(error);
	            listener.done("9999");
			}
		});
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent
					.Builder()
					.setContentTitle(appName)
					.setContentDescription(content)
					.setContentUrl(Uri.parse(url))
					.setImageUrl(Uri.parse(imgUrl))
					.build();
			shareDialog.show(linkContent);
		}
	}
	
	/**
	 * roleId and serverCode come from the fields set by the last get*Content call, and the server
	 * response is ignored.
	 */
	private void shareDone(Activity activity, String userId, String activityCode,
			String inviteCode) {
		PritalioShareInviteDoneCmd cmd = new PritalioShareInviteDoneCmd(
				activity, userId, roleId, serverCode, activityCode,
				inviteCode, SNWActivityType.fb_share);
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand cmd) {
			}
		});
		EfunCommandExecute.getInstance().asynExecute(activity, cmd);
	}
	/**
	 * Same as shareDone but tagged fb_invite; roleId and serverCode likewise come from the fields
	 * set by the last get*Content call.
	 */
	private void inviteDone(Activity activity, String userId,
			String activityCode, String inviteCode) {
		PritalioShareInviteDoneCmd cmd = new PritalioShareInviteDoneCmd(
				activity, userId, roleId, serverCode, activityCode,
				inviteCode, SNWActivityType.fb_invite);
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand cmd) {
			}
		});
		EfunCommandExecute.getInstance().asynExecute(activity, cmd);
	}
	/**
	 * Tagged line_invite and called only from onActivityResult, with the values that doLineInvite
	 * stored.
	 */
	private void lineInviteDone(Activity activity, String userId,
			String activityCode, String inviteCode) {
		PritalioShareInviteDoneCmd cmd = new PritalioShareInviteDoneCmd(
				activity, userId, roleId, serverCode, activityCode,
				inviteCode, SNWActivityType.line_invite);
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand cmd) {
			}
		});
		EfunCommandExecute.getInstance().asynExecute(activity, cmd);
	}
	
	/**
	 * One manager for the instance. Every dialog in this class registers with it, so Facebook
	 * results must pass through onActivityResult to reach their callbacks.
	 */
	private CallbackManager callbackManager = CallbackManager.Factory.create();
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PritalioLogUtil.logD("SocialNetworkUtil onActivityResult(" + requestCode + ", " + resultCode + ")");
		// A result with LINE's request code counts as a finished invite whatever resultCode holds,
		// and the report uses the data saved by the latest doLineInvite.
		if (requestCode == LineUtil.IntenReqCode) {
			PritalioLogUtil.logD("SocialNetworkUtil onActivityResult(data = "+data+")");
			lineInviteDone(activity, userId, activityCode, inviteCode);
		} else {
			// Every other result first has each extra logged, going one level into nested Bundles;
			// this path reads data.getExtras() directly, so it expects a result that carries
			// extras.
			for (String key : data.getExtras().keySet()) {
				Object value = data.getExtras().get(key);
				// The type is chosen by simple class name, so only values whose class is named
				// Bundle are cast and opened.
				String valueClassName = value.getClass().getSimpleName();
				if (valueClassName.equals("Bundle")) {
					for (String key2 : ((Bundle)value).keySet()) {
						Object value2 = ((Bundle)value).get(key2);
						PritalioLogUtil.logD("SocialNetworkUtil onActivityResult(" +
								key + ":" + "value[" + valueClassName + "->" + key2 + ":" + value2 + "]");
					}
				} else {
					PritalioLogUtil.logD("SocialNetworkUtil onActivityResult(" +
							key + ":" + "value[" + valueClassName + "," + value.toString() + "]");	
				}
			}
			// Handed on after the logging, and this is where the Facebook dialog callbacks
			// registered above are run.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
