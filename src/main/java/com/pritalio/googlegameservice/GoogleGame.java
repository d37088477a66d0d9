/*
 * Wraps a Google Play Games GoogleApiClient for submitting leaderboard scores and opening the
 * leaderboard and achievement screens, with one shared instance that the first
 * getInstance(Context) call creates. The listener objects are made before the client because the
 * builder registers them. On a successful connection the code sets a platform flag and two
 * preference flags, and every connection after the first shows a dialog offering leaderboards or
 * achievements. Failures show an error dialog or start a resolution on the context's Activity, so
 * the context must be an Activity.
 */
package com.pritalio.googlegameservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pritalio.tc.entrance.PritalioPlatform;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * 此類別為建立Googlegame連線與程式接腳 排行榜、成就等功能
 *
 */
public class GoogleGame {

    private final int REQUEST_LEADERBOARD = 9527;//排行榜
    private static final int REQUEST_RESOLVE_ERROR = 1001;//request code to use when launching the resolution activity 解析連接錯誤碼
    private static final String DIALOG_ERROR = "dialog_error";
    private boolean mResolvingError = false;
    private Context ctx;
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    private GoogleApiClient mGoogleApiClient;
    private static int RC_SIGN_IN = 9876;
    private static final int REQUEST_ACHIEVEMENTS = 1003;
    /**
     * Holds only the object made by the first getInstance(Context); objects made with the public
     * constructor are not stored here.
     */
    private static GoogleGame instance;

    /**
     * connectionListener must run before the builder, or the builder would register null
     * listeners.
     */
    public GoogleGame(Context context) {
        this.ctx = context;
        connectionListener();
        mGoogleApiClient = new GoogleApiClient.Builder(ctx)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
    }


    /**
     * The context from the first call is kept, and contexts passed to later calls are ignored.
     */
    public static GoogleGame getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleGame(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run; the achievements button depends on it.
     */
    public static GoogleGame getInstance() {
        return instance;
    }

/**
 * 呼叫後，google server會自動更新分數
 * @param score   排行榜的分數
 * @param googleGameLeaderboardID    排行榜Id識別碼
 */
    public void leaderBoardSubmitScore(long score, String googleGameLeaderboardID) {
        try {
            Log.v("pritalio", "googleGameService 刷新排行榜分數, Id = " + googleGameLeaderboardID
                    + ", 分數 = " + score);
            // Any exception thrown here is only logged, so the caller gets no sign that the score
            // was not sent.
            Games.Leaderboards.submitScore(mGoogleApiClient, googleGameLeaderboardID, score);
        } catch (Exception e) {
            Log.e("pritalio", e.getMessage().toString());
        }
    }

/**
 * 呼叫後，開啟排行榜畫面
 */
    public void leaderBoardDisplaying() {
        ((Activity) ctx).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_LEADERBOARD);
    }

    private void connectionListener() {

        connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int i) {
                Toast.makeText(ctx, "ConnectionSuspended", Toast.LENGTH_SHORT).show();
                // Reconnects at once after a suspension, and the next onConnected runs the flag
                // logic again.
                mGoogleApiClient.connect();
            }

            @Override
            public void onConnected(Bundle bundle) {
                Log.v("pritalio", "googleGameService 連線成功");
                // A static flag shared with the platform class; nothing in this class sets it back
                // to false.
                PritalioPlatform.isGoogleGameConnected = true;
                SPrefUtil spref = new SPrefUtil(ctx);
                spref.setIsApproveLogin(true);
                // For example, the first connection only sets the stored flag and shows nothing,
                // while each later connection finds the flag set and shows the service dialog.
                if(!spref.getIsConnectFlag()){
                    spref.setIsConnectFlag(true);
                }else {
                    showGoogleGameDialog();
                }
            }
        };

        connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Log.v("pritalio", "ConnectionFailed, result = " + connectionResult);
                Log.v("pritalio", "googleGameService 連線失敗");
                if (!connectionResult.hasResolution()) {
                    GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), (Activity) ctx, 0).show();
                } else {
                    try {
                        // The outcome goes to the host Activity's onActivityResult with
                        // REQUEST_RESOLVE_ERROR.
                        connectionResult.startResolutionForResult(((Activity) ctx), REQUEST_RESOLVE_ERROR);
                    } catch (IntentSender.SendIntentException e) {
                        // If the intent cannot be sent, the error is logged and no reconnect is
                        // tried.
                        Log.e("pritalio", "Exception while starting resolution activity", e);
                    }
                }
            }
        };

    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    private void showGoogleGameDialog() {
        // When not connected, the code connects instead, and the dialog comes from the onConnected
        // that follows, since the connect flag is already set.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            Log.v("pritalio", "googleGameService 顯示成就與排行Dialog");
            // The positive button opens the leaderboards and the negative button opens the
            // achievements.
            new AlertDialog.Builder(ctx).setTitle("提示").setMessage("請選擇服務")
                    .setPositiveButton("排行", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.v("pritalio", "googleGameService 點擊排行按鈕");
                            leaderBoardDisplaying();
                        }
                    }).setNegativeButton("成就", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Log.v("pritalio", "googleGameService 點擊成就按鈕");
                            ((Activity) ctx).startActivityForResult(Games.Achievements.getAchievementsIntent(getInstance().getGoogleApiClient()), REQUEST_ACHIEVEMENTS);
                        }
                    }).show();
        }
    }
}
