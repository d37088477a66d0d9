/*
 * Routes the game's login, payment, statistics and lifecycle calls into the PritalioPlatform
 * singleton, and runs the SDK's UI calls on the activity's UI thread. init must run first because
 * it stores the activity that every other method uses and sets up the SDK's logging,
 * identification and ads. login keeps the user id from a successful result. pay and
 * doSdkStatistics later pass that id on, together with role, area and level values read from
 * PlatformInterface. Only login reports an outcome to the game from here; pay and the float view
 * report nothing.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.pritalio.cdj.R;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.permission.MPermissionManager;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginListener;
import com.pritalio.socialnetwork.FBSocialNetwork;
import com.pritalio.socialnetwork.SocialNetworkUtil;
import com.pritalio.tc.entrance.PritalioPlatform;
import com.pritalio.tc.identification.ChannelType;

/**
 * Adapter between PlatformInterface and the PritalioPlatform SDK. Results go back to the game
 * through PlatformInterface callbacks.
 */
public class ThirdPlatform implements IThirdPlatform {

    /**
     * Static, so all instances share the activity from the last init call. It is null before init,
     * so calling any method that uses it before then throws NullPointerException.
     */
    static Activity mContext;
    /**
     * Passed to pritalioLogin. It stays true until the doSdkStatistics runnable has created the
     * float view without throwing.
     */
    boolean mIsShowAnnouncement = true;
    /**
     * Null until a successful login. pay and doSdkStatistics pass it as it is, so before login
     * they send null.
     */
    String mUserid;

    public ThirdPlatform() {
    }

    public void init(Activity context) {
        Log.e("pritalio", "on init");
        mContext = context;

        // Turns SDK debug logging off and keeps info logging on.
        PritalioLogUtil.enableDebug(false);
        PritalioLogUtil.enableInfo(true);
        PritalioPlatform.getInstance().setGameCenterOperation(false);
        PritalioPlatform.getInstance().init(context);
        PritalioPlatform.getInstance().pritalioSetIdentification(context, ChannelType.Efun_Google);
        PritalioPlatform.getInstance().pritalioAds(context);

    }

    public String getPlatformName() {
        // A fixed name that does not depend on init.
        return "8888play";
    }

    public int login() {
        Log.e("pritalio", "on login");
        // The SDK call is posted to the UI thread, so login returns before any result exists. The
        // outcome arrives later in the listener.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PritalioPlatform.getInstance().pritalioLogin(mContext, mIsShowAnnouncement, new OnPritalioLoginListener() {
                        @Override
                        public void onFinishLoginProcess(LoginParameters param) {
                            // Codes 1000 and 1006 both count as success. Code 1101 reaches neither
                            // callback. Comparing with "1000".equals means a null code does not
                            // throw here; it falls to the last branch.
                            if ("1000".equals(param.getCode()) || "1006".equals(param.getCode())) {
                                String sign = param.getSign();
                                // Concatenating with "" turns the id into a String whatever its
                                // type, so 12345 becomes "12345".
                                mUserid = "" + param.getUserId();
                                String timestamp = "" + param.getTimestamp();

                                PlatformInterface.onLoginSuccess(sign, "", mUserid, "", timestamp);

                            } else if ("1101".equals(param.getCode())) {
                            } else {
                                // A code that does not parse becomes 0: "abc" or null gives 0,
                                // while "1002" gives 1002.
                                int errorCode = 0;
                                try {
                                    errorCode = Integer.parseInt(param.getCode());
                                } catch (Exception e) {
                                }
                                PlatformInterface.onLoginCancel(errorCode);
                            }
                        }
                    });
                } catch (Exception e) {
                    // If the SDK call throws, the error is only logged and the game gets no login
                    // callback.
                    Log.e("pritalio", e.toString());
                }
            }
        });
        // Returns 1 every time, whatever the later login outcome.
        return 1;
    }

    /**
     * Only itemID goes to the SDK. payType, itemName, itemCount and moneyAmount are unused, and
     * extData only appears in the log.
     */
    public void pay(String payType, String itemID, String itemName, int itemCount, float moneyAmount, String extData) {
        Log.e("pritalio", "on pay:" + itemID + ";extData:" + extData);

        // A final copy that the anonymous Runnable can capture.
        final String finalGoodsID = itemID;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The arguments are the last login's user id, role id, area id, role name,
                    // level and item id, followed by the role id a second time.
                    PritalioPlatform.getInstance().pritalioGooglePlay(mContext, mUserid, PlatformInterface.getRoleID(),
                            PlatformInterface.getAreaID(), PlatformInterface.getRoleName(), PlatformInterface.getLevel(), finalGoodsID, PlatformInterface.getRoleID());
                } catch (Exception e) {
                    Log.e("pritalio", e.toString());
                }
            }
        });
    }

    public String getAppName() {
        // Depends on init, because it reads the string through the stored activity.
        return mContext.getString(R.string.app_name);
    }

    public void doSdkStatistics() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PritalioPlatform.getInstance().pritalioCreateFloatView(mContext, mUserid, PlatformInterface.getAreaID(), PlatformInterface.getRoleID(),
                            PlatformInterface.getLevel(), PlatformInterface.getAppName(), PlatformInterface.getRoleName(), true);
                    // Later login calls pass this flag to pritalioLogin, so the announcement is not
                    // shown after the float view exists.
                    mIsShowAnnouncement = false;
                } catch (Exception e) {
                    Log.e("pritalio", e.toString());
                }
            }
        });
    }

    /**
     * These game-center, BBS and feedback hooks do nothing for this SDK.
     */
    public void doSdkNotifyZone() {
    }

    public void doIntoGameStaticstics() {
    }

    public void doCenter(int type, String mess) {
    }

    public void doBBS() {
    }

    public void doFeedback() {
    }

    public void onStart() {
        // Each lifecycle hook passes the activity stored by init to the matching SDK method.
        PritalioPlatform.getInstance().pritalioOnStart(mContext);
    }

    public void onStop() {
        PritalioPlatform.getInstance().pritalioOnStop(mContext);
    }

    public void onDestroy() {
        PritalioPlatform.getInstance().pritalioOnDestroy(mContext);
    }

    public void onResume() {
        PritalioPlatform.getInstance().pritalioOnResume(mContext);
    }

    public void onPause() {
        PritalioPlatform.getInstance().pritalioOnPause(mContext);
    }

    /**
     * Restart, new-intent and back-press events are ignored here.
     */
    public void onResart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    /**
     * A 1001 result that is not RESULT_OK is dropped, and so is any other result with null data or
     * no extras.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // googleGameConnect runs only for request code 1001 with RESULT_OK. Other results that
        // carry data go to the Facebook share callbacks.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            PritalioPlatform.getInstance().googleGameConnect();
        } else if (requestCode != 1001 && data != null && data.getExtras() != null) {
            // The Facebook share dialogs of fbShare and sharePhoto return to this activity; their
            // callbacks run only when the result reaches their CallbackManager.
            SocialNetworkUtil.getInstance().onActivityResult(requestCode, resultCode, data);
            FBSocialNetwork.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }


    public String getPayList(boolean isStrange, String category) {
        // Always returns null, so callers must handle a null list.
        return null;
    }

    @Override
    public void initThirdSdk() {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands grant results to the permission manager so that the requests it made can finish.
        MPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The Facebook share, friend invite and logout hooks do nothing.
     */
    public void shareToFaceBook(String shareLink, String caption, String description, String pictureURL) {
    }

    public void facebookFriendsInvite() {
    }

    @Override
    public void GameToPlatformLogout() {
    }
}
