/*
 * Runs a Google+ sign-in through one GoogleApiClient built in the constructor, then sends the
 * signed-in person's id and email to the SDK manager as a login or a bind request. startSignIn or
 * bindSignIn (which also keeps four bind values) connects or reconnects the client and sets
 * mShouldResolve. A failed connection that has a resolution starts the resolution activity on the
 * context's Activity, and the host must pass the result to handleActivityResult so the client
 * reconnects. onConnected makes sure the accounts permission is held before onConnectedAction
 * reads the profile and sends the request. The context is cast to both Activity and PageContainer,
 * so it must be both.
 */
package com.pritalio.googleSignIn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pritalio.permission.GetAccountsUtil;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.PageContainer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

public class GoogleSignIn implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;
    /**
     * Singleton fetched after GetAccountsUtil.init with this context; onConnected uses it to check
     * or request the accounts permission.
     */
    private GetAccountsUtil getAccountsUtil;

    // 自己定义的Activity返回码，该值请大于0
    private static final int REQUEST_CODE_SIGN_IN = 1;

    // 结果选择对话框的返回码
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;

    // Dialog的返回码
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

    private static final String TAG = "SignInActivity";

    /* Flags to help track connection and resolution state. */
    public boolean mIntentInProgress = false;
    /**
     * mShouldResolve is set by startSignIn and bindSignIn and cleared by onConnectedAction or by a
     * non-OK resolution result; it decides whether a resolvable failure opens the resolution
     * screen. mIntentInProgress is true while that screen is open, so further failures do not
     * start a second one.
     */
    public boolean mShouldResolve = false;

    /*
     * A magic number we will use to know that our sign-in error resolution
     * activity has completed.
     */
    private static final int RC_SIGN_IN = 9012;

    /* Store the connection result from onConnectionFailed callbacks so that we
        * can resolve
        * them.
        */
    private ConnectionResult connectionResult;
    /**
     * mConnectionResult is stored on every failure, but resolveSignInError reads connectionResult,
     * which is stored only for resolvable failures while no resolution intent is open.
     */
    private ConnectionResult mConnectionResult;

    /**
     * Chooses GOOGLE_BIND over GOOGLE_LOGIN in onConnectedAction; startSignIn resets it, so a bind
     * followed by a sign-in sends a login.
     */
    private boolean isBind = false;

    private Context context;

    /**
     * Bind values from bindSignIn; they are used only when there are exactly four.
     */
    private String[] values;

    /**
     * init must come before getInstance so the util is set up with this context before it is
     * fetched.
     */
    public GoogleSignIn(Context context) {
        this.context = context;
        GetAccountsUtil.init(context);
        getAccountsUtil = GetAccountsUtil.getInstance();
        GApiClientBuild();
    }
    
    public GoogleApiClient getmGoogleApiClient(){
    	return mGoogleApiClient;
    }


    /**
     * Registers this object as both the connection callback and the failure listener, so every
     * callback below reports on this one client.
     */
    private void GApiClientBuild() {

        Log.i("pritalio", "GApiClientBuild: mGoogleApiClient is NULL");

        // 建立GoogleApiClient
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    // Attempt a new connect
    public void startSignIn() {
        Log.i("pritalio", "startSignIn");
        isBind = false;

        // While a connect is already pending, both branches are skipped and mShouldResolve keeps
        // its old value.
        if (!mGoogleApiClient.isConnecting()) {
            if (mGoogleApiClient.isConnected()) {
                Log.i("daniel", "mGoogleApiClient is connected!");
                // Clearing the default account makes the reconnect ask for an account again rather
                // than reuse the last one.
                mGoogleApiClient.clearDefaultAccountAndReconnect();
                mShouldResolve = true;
            } else {
                Log.i("daniel", "mGoogleApiClient is disconnected!");
                // 建立連接
                mGoogleApiClient.connect();
                mShouldResolve = true;
            }
        }
    }

    // Bind 創建帳號(需傳入需要被更新或創建的帳號密碼)
    public void bindSignIn(String[] values) {

        isBind = true;
        // Kept for onConnectedAction, which runs later when the connection succeeds.
        this.values = values;

        if (!mGoogleApiClient.isConnecting()) {
            if (mGoogleApiClient.isConnected()) {
                Log.i("daniel", "mGoogleApiClient is connected!");
                mGoogleApiClient.clearDefaultAccountAndReconnect();
                mShouldResolve = true;
            } else {
                Log.i("daniel", "mGoogleApiClient is disconnected!");
                // 建立連接
                mGoogleApiClient.connect();
                mShouldResolve = true;
            }
        }
    }

    // 給予玩家選擇登入帳號畫面，如果他取消選擇或失敗那我們也不會繼續登入動作
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("pritalio", "onConnectionFailed: " + result.toString()
                + ", hasResolution: " + result.hasResolution()
                + ", mIntentInProgress: " + mIntentInProgress);

        mConnectionResult = result;
        // 判斷用戶結果是否有解決對話框
        Log.i("pritalio", "result.hasResolution() = " + result.hasResolution());
        // With no resolution, only the Play services error dialog is shown, and the request code 0
        // is not handled in this class.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), (Activity)context, 0).show();

        } else if (!mIntentInProgress) {
            connectionResult = result;

            // Start the sign-in error resolution activity.
            if (mShouldResolve) {
                // A failure that arrives before the user asked to sign in is stored but opens
                // nothing.
                resolveSignInError();
            }
        }

    }

    // Resolve sign in error
    private void resolveSignInError() {
        Log.i("pritalio", "resolveSignInError");
        if (connectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                Log.i("pritalio",
                        "resolveSignInError: try startResolutionForResult  mIntentInProcess = "
                                + mIntentInProgress);
                // The outcome goes to the host Activity's onActivityResult with RC_SIGN_IN, which
                // must reach handleActivityResult.
                connectionResult.startResolutionForResult((Activity)context, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Return to the
                // default
                // state and attempt to connect again
                Log.i("pritalio",
                        "resolveSignError: catch connect again mIntentInProcess = "
                                + mIntentInProgress);
                // Clearing the flag before connecting lets the failure from this new attempt start
                // a resolution again.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("pritalio", "onConnectionSuspended");
        mGoogleApiClient.connect();
    }

    // Connection
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("pritalio", "onConnected");
        GetAccountsUtil.GetAccoutnsListener getAccoutnsListener = new GetAccountsUtil.GetAccoutnsListener() {

            @Override
            public void getAccounts(boolean hasGranted) {
                if (hasGranted) {
                    Log.v("pritalio", "Permission approved and start onConnectedAction()");
                    onConnectedAction();
                }
            }

        };
        // A true result from the call with no listener means the permission is already held, so
        // the action runs at once; otherwise the listener runs the action only when the permission
        // is granted, and a denial ends the flow silently.
        if (getAccountsUtil.getAccountsPermission(null)) {
            onConnectedAction();
        } else {
            getAccountsUtil.getAccountsPermission(getAccoutnsListener);
        }
    }

    private void onConnectedAction() {

        String currentPersonName, userId, imageUrl, userEmail;

        // Cleared first, so later failures open no chooser until the next startSignIn or
        // bindSignIn.
        mShouldResolve = false;

        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person currentPerson = Plus.PeopleApi
                        .getCurrentPerson(mGoogleApiClient);
                currentPersonName = currentPerson.getDisplayName();
                userId = currentPerson.getId();
                imageUrl = currentPerson.getImage().getUrl();
                userEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);

                Log.i("pritalio", "DisplayName: " + currentPersonName + ", "
                        + "Email: " + userEmail + ", " + "ID: " + userId + ", "
                        + "ImageUrl: " + imageUrl);

                Log.d("pritalio", "currentPersonName:" + currentPersonName
                        + " userId:" + userId);
                // With an empty id, no request is sent and the user sees nothing.
                if (!TextUtils.isEmpty(userId)) {
                    SdkManager.Request request = new SdkManager.Request();

                    // A bind request carries the four bind values followed by id and email, six
                    // entries in all. A login request carries only id and email.
                    if (isBind && values.length == 4) {
                        // If isBind is set but the values do not number four, the code falls to
                        // the login branch; for example, three bind values send GOOGLE_LOGIN with
                        // just {userId, userEmail}.
                        String[] currentStrings = { values[0], values[1],
                                values[2], values[3], userId, userEmail };
                        request.setContentValues(currentStrings);
                        request.setRequestType(SdkManager.Request.GOOGLE_BIND);
                    } else {

                        String[] currentStrings = { userId, userEmail };
                        request.setContentValues(currentStrings);
                        request.setRequestType(SdkManager.Request.GOOGLE_LOGIN);
                    }
                    ((PageContainer) context).getSdkManager().sdkRequest(
                            context, request);
                    
                }

            } else {
                Toast.makeText(context, "Couldnt Get the Person Info",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            // A SecurityException shows a permission-refused dialog; any other exception is
            // printed and shows a contact-support message under the same title.
            new AlertDialog.Builder(context).setMessage("您不允許此權限，登入失敗").setTitle("需要權限").show();
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(context).setMessage("登入異常，請連繫客服").setTitle("需要權限").show();
        }
    }
    
    /**
     * Only RC_SIGN_IN is handled; for example, a cancelled chooser clears mShouldResolve, the
     * reconnect fails again, and onConnectionFailed stores the result without reopening the
     * chooser.
     */
    public void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    	// 自定義Activity的返回碼
		Log.i("pritalio", "GoogleSignIn: handleActivityResult");
		if (requestCode == RC_SIGN_IN) {
			if (resultCode != Activity.RESULT_OK) {
				mShouldResolve = false;
			}
			Log.i("pritalio", "handleActivityResult: mShouldResolve = "
					+ mShouldResolve);
			// Reset whatever the result was, so a later resolvable failure can open a new intent.
			mIntentInProgress = false;
			if (!mGoogleApiClient.isConnecting()) {
				// reconnect 
				mGoogleApiClient.connect();
			}
		}
    }
    
    public void handleActivityDestroy(Context context) {
    	disconnectGoogleApiClient();
    }
    
    public void disconnectGoogleApiClient(){
    	 //When the activity is destroyed, disconnect if still connected.
        Log.i("pritalio", "disconnect GoogleApiClient!");
    	// Clears the default account before disconnecting, so the next sign-in starts without a
    	// remembered account.
    	if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	    	mGoogleApiClient.clearDefaultAccountAndReconnect();
            mGoogleApiClient.disconnect();
    	}
    }

}
