/*
 * Runs a Facebook login and returns the user's id to the starting activity through setResult.
 * onCreate logs out any current session, registers the login callback, shows a progress dialog and
 * asks for read permissions; the login outcome arrives through onActivityResult and is passed to
 * callbackManager. On success a Graph "me" request fetches the id. With the "bind" extra set it
 * returns at once with code 1003; otherwise getBusinessIds collects the business-scoped ids,
 * stores them as one comma-separated string and returns with code 1002. Cancel, an error or a
 * missing user object finishes without setting a result.
 */
package com.pritalio.tc.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.tools.PritalioLogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookActivity extends Activity {

    private CallbackManager callbackManager;
    private AccessToken accessToken;
    private ProgressDialog dialog;

    /**
     * Read from the "bind" extra and false when absent; true skips the business-id lookup and
     * selects result code 1003.
     */
    private boolean isBindCome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PritalioLogUtil.logD("FB", "FacebookActivity.onCreate()");
        isBindCome = getIntent().getBooleanExtra("bind", false);

        // The SDK is initialized before CallbackManager and LoginManager are used below.
        FacebookSdk.sdkInitialize(getApplicationContext());


        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();

        // Clears any current token so that the login below yields a fresh one, which the later
        // Graph requests use.
        LoginManager.getInstance().logOut();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        accessToken = loginResult.getAccessToken();

                        PritalioLogUtil.logD("FB: access token got.");

                        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {

                                        // A failed request (no network, expired token) brings no
                                        // object: finish without a result, as on an error.
                                        if (object == null) {
                                            finish();
                                            return;
                                        }
                                        // optString gives an empty string when "id" is absent;
                                        // then neither branch below runs, the dialog is dismissed
                                        // and the activity stays open with no result.
                                        String meId = object.optString("id");

                                        PritalioLogUtil.logD("FB login complete json = " + object.toString());

                                        dialog.dismiss();

                                        if (StringUtils.isNotEmpty(meId)) {

                                            Intent it = new Intent();
                                            it.putExtra("data", meId);

                                            if (isBindCome) {
                                                setResult(1003, it);
                                                finish();
                                            } else {
                                                getBusinessIds(object.optString("id"));
                                            }

                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Only "id" is read from the reply; name and link appear only in the
                        // logged object.
                        parameters.putString("fields", "id,name,link");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        PritalioLogUtil.logD("FB login CANCEL");
                        finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        PritalioLogUtil.logE(exception);
                        finish();
                    }
                });

        // Shown before the login starts and dismissed when a Graph reply arrives or in onDestroy,
        // so it must exist before any of those run.
        dialog = new ProgressDialog(this);
        dialog.setMessage("頁面切換中...");
        dialog.show();

        List<String> permissionsList = new ArrayList<>();
        permissionsList.add("public_profile");
        permissionsList.add("user_friends");

        LoginManager.getInstance().logInWithReadPermissions(this, permissionsList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in onCreate never receives the
        // login outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }

    private void getBusinessIds(final String meId) {

        Bundle postParams = new Bundle();
        // Asks for up to 1000 entries in one reply; the "paging" object is only logged and further
        // pages are not fetched.
        postParams.putString("limit", "1000");

        GraphRequest request = new GraphRequest(accessToken, "/me/ids_for_business", postParams, HttpMethod.GET);
        request.setCallback(new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                PritalioLogUtil.logD("fb getBusinessIds," + response);
                String apps = "";
                try {
                    if (response.getError() == null) {
                        JSONObject responseJson = response.getJSONObject();

                        // getJSONObject throws when "paging" is absent, and the catch below then
                        // leaves apps empty even if "data" had entries.
                        JSONObject pagingJsonObject = responseJson.getJSONObject("paging");

                        PritalioLogUtil.logD("fb getBuisses next url:" + pagingJsonObject);
                        JSONArray dataArr = responseJson.optJSONArray("data");

                        if (dataArr != null && dataArr.length() != 0) {

                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject mJsonObject = dataArr.optJSONObject(i);
                                PritalioLogUtil.logD("fb mJsonObject," + mJsonObject);

                                String scopeId = mJsonObject.optString("id", "");

                                if (!TextUtils.isEmpty(scopeId)) {

                                    String appId = (mJsonObject.optJSONObject("app") == null) ? "" : mJsonObject.optJSONObject("app").optString("id", "");

                                    if (!TextUtils.isEmpty(appId)) {
                                        // An entry with id 111 and app id 222 adds "111_222,";
                                        // entries lacking either id are skipped.
                                        stringBuilder.append(scopeId + "_" + appId + ",");
                                    }

                                }
                            }
                            // Drops the trailing comma, so "111_222,333_444," becomes
                            // "111_222,333_444". If every entry was skipped, the builder is empty,
                            // lastIndexOf gives -1, substring throws and apps stays empty.
                            apps = stringBuilder.substring(0, stringBuilder.lastIndexOf(","));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stored even when empty, so a failed lookup still writes a value under
                // EFUN_APP_BUSINESS_IDS.
                EfunDatabase.saveSimpleInfo(FacebookActivity.this, "Efun.db", "EFUN_APP_BUSINESS_IDS", apps);

                PritalioLogUtil.logD("getBuisses apps:" + apps);

                dialog.dismiss();

                Intent it = new Intent();
                it.putExtra("data", meId);
                // Code 1002 marks the login path and carries the same user id as the bind path's
                // 1003.
                setResult(1002, it);

                finish();
            }
        });
        request.executeAsync();

    }

}
