/*
 * Tells whether the app may draw over other apps and, when it may not, sends the user to the
 * system settings page for that permission. getInstance returns null until init has run.
 * canDrawOverlays asks Settings.canDrawOverlays only when the device runs Android 6.0 (M) or later
 * and the app also targets M or later. In every other case it reports true.
 */
package com.pritalio.permission;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class GetSystemAlertWindowUtil {
    private static GetSystemAlertWindowUtil instance = null;
    private Context mContext;

    private GetSystemAlertWindowUtil(Context context) {
        mContext = context;
    }

    /**
     * Only the first call stores its context; later calls leave mContext unchanged, so the dialog
     * and the settings intent keep using that first context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (GetSystemAlertWindowUtil.class) {
                if (instance == null) {
                    Log.i("pritalio", "GetSystemAlertWindowUtil instance is NULL. Make New One");
                    instance = new GetSystemAlertWindowUtil(context);
                }
            }
        }
    }

    public static GetSystemAlertWindowUtil getInstance() {
        return instance;
    }

    /**
     * 判斷本公司的app能否可以在其他app之上繪製內容
     */
    public boolean canDrawOverlays() {
        boolean result = true;
        // 如果系統版本為Android M or Above 且 APP的targetSdkVersion >= 23, 確認本公司的app能否可以在其他app之上繪製內容, 否則return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getAppTargetVersion() >= Build.VERSION_CODES.M) {
            Log.i("pritalio", "手機版本為M以上");
            result = canOverlays();
        } else {
            Log.i("pritalio", "手機版本低於M版");
            return result;
        }
        return result;
    }


    /**
     * 跳出對話盒說明"繪製於其他應用程式上層"的權限，
     * 點擊 [前往] 後開啟該權限的設定頁
     */
    public void toOpenSystemAlertWindowPremission() {
        Log.v("pritalio", "run toOpenSystemAlertWindowPremission()");
        // Building the dialog needs a context that can show windows, such as an Activity.
        new AlertDialog.Builder(mContext).setMessage(RunTimePermissionReqCode.system_alert_window_dialog_message).
                setTitle(RunTimePermissionReqCode.system_alert_window_dialog_title)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI opens the overlay page for this app rather than the
                        // list of all apps.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + mContext.getPackageName()));
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Settings.canDrawOverlays exists only from API 23; canDrawOverlays reaches this method only
     * after checking the SDK level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean canOverlays() {
        Log.v("pritalio", "Settings.canDrawOverlays(mContext) = " + Settings.canDrawOverlays(mContext));
        return Settings.canDrawOverlays(mContext);
    }

    /**
     * Reads targetSdkVersion from the installed package info. Any exception is logged and 0 is
     * returned, which the caller treats as a target below M.
     */
    private int getAppTargetVersion() {
        int appTargetVersion = 0;
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            if (applicationInfo != null) {
                appTargetVersion = applicationInfo.targetSdkVersion;
            }
        } catch (Exception e) {
            Log.e("pritalio", e.getMessage(), e);
        }


        return appTargetVersion;
    }
}
