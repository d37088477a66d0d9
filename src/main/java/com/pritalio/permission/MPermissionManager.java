/*
 * Runs the Android runtime-permission flow on behalf of the helper classes for three permissions:
 * phone state, accounts and external storage. The context and Activity are static, and every init
 * call replaces them and clears the pending listener, so only one caller's listener is held at a
 * time. A caller sets a PermissionListener and then calls checkPermission. That call answers at
 * once if the permission is held; otherwise it asks the system, first showing a rationale dialog
 * when Android advises one. The hosting Activity's result must be passed to
 * onRequestPermissionsResult, which maps the request code back to its permission, notifies the
 * listener and shows a toast.
 */
package com.pritalio.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class MPermissionManager {
    private static MPermissionManager instance = null;
    private final static String TAG = MPermissionManager.class.getName();
    /**
     * Static and replaced by every init, so checks run against the most recent context.
     */
    public static Context mContext;
    /**
     * Holds one listener only; init resets it to null and setPermissionListener replaces it.
     */
    private PermissionListener mPermissionListener;
    public static View mView;
    public static Activity mActivity;

    private MPermissionManager() {
    }

    public static MPermissionManager init(Context context) {
        mContext = context;
        // The cast requires an Activity; any other Context throws ClassCastException here, before
        // the instance is created.
        mActivity = (Activity) context;
        if (instance == null) {
            synchronized (MPermissionManager.class) {
                if (instance == null) {
                    instance = new MPermissionManager();
                }
            }
        }
        // Because the listener is cleared, callers must call setPermissionListener after init and
        // before checkPermission.
        instance.mPermissionListener = null;
        return instance;
    }

    public static MPermissionManager getInstance() {
        return instance;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
    }


    /**
     * Compares checkSelfPermission with PERMISSION_GRANTED; any other value, including a denial,
     * gives false.
     */
    public boolean checkPermissionGranted(String permission) {
        Log.i(TAG, "checkPermissionGranted: mContext = " + mContext.getClass().getSimpleName() + ", permission = " + permission);
        return ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the permission is already held the listener is called synchronously with true, so it
     * must be set first. Otherwise the answer comes later through onRequestPermissionsResult.
     */
    @NonNull
    public void checkPermission(String permission) {
        Log.i(TAG, "開始檢查權限");
        if (!checkPermissionGranted(permission)) {
            requestPermission(permission);
            Log.i(TAG, "checkPermission: return false");
        } else {
            mPermissionListener.permissionGranted(true);
        }
    }

    private void requestPermission(String permission) {
        Log.i(TAG, "permission has NOT been granted. Requesting permission.");
        Log.i(TAG, "mActivity : " + mActivity.toString());

        final int permissionReqCode;
        String permissionReqMsg;
        // Maps each supported permission to its request code and rationale text;
        // onRequestPermissionsResult later tells the answers apart by that code. Example:
        // GET_ACCOUNTS gives code 102 and the accounts rationale.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                permissionReqCode = RunTimePermissionReqCode.READ_PHONE_STATE;
                permissionReqMsg = RunTimePermissionReqCode.permission_read_phone_state_rationale;
                break;
            case Manifest.permission.GET_ACCOUNTS:
                permissionReqCode = RunTimePermissionReqCode.GET_ACCOUNTS;
                permissionReqMsg = RunTimePermissionReqCode.permission_get_accounts_rationale;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionReqCode = RunTimePermissionReqCode.WRITE_EXTERNAL_STORAGE;
                permissionReqMsg = RunTimePermissionReqCode.permission_write_external_storag_rationale;
                break;
            // Any other permission is still requested, with code -1 and an empty rationale.
            // onRequestPermissionsResult has no branch for -1, so no listener call follows.
            default:
                permissionReqCode = -1;
                permissionReqMsg = "";
                break;
        }

        // This is true after the user has denied once without choosing not to be asked again. The
        // dialog has only a positive button; if the user dismisses it another way, no request is
        // made and the listener is not called.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
            Log.i(TAG, "permission rationale to provide additional context.");

            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setMessage(permissionReqMsg).
                    setTitle("需要權限")
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The captured request code ties the answer to the matching branch in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(mActivity, new String[]
                                            {permission},
                                    permissionReqCode);
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            Log.i(TAG, "permission has not been granted yet. Request it directly.");
            ActivityCompat.requestPermissions(mActivity, new String[]{permission},
                    permissionReqCode);
        }
    }


    /**
     * Each branch counts a request as granted only when exactly one result came back and it is
     * PERMISSION_GRANTED. An empty result array, as when the request is interrupted, counts as
     * denied. Unknown request codes fall through with no listener call.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Log.v("pritalio", "權限請求的視窗跳出後，按下允許或拒絕，會回EVMain的onRequestPermissionsResult，然後再導回此處");

        // These codes come from RunTimePermissionReqCode and match those chosen in
        // requestPermission.
        if (requestCode == RunTimePermissionReqCode.READ_PHONE_STATE) {
            Log.i(TAG, "Received response for READ_PHONE_STATE permission request.");
            Log.i(TAG, "requestCode = " + requestCode + ", permissions = " + (permissions.length > 0 ? permissions[0] : "")
                    + ", grantResults = " + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));
            // check that permissions has been granted, at position in the permission array (index)
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has been granted, okay to retrieve the call data
                Log.i(TAG, "READ_PHONE_STATE permission has now been granted.");
                mPermissionListener.permissionGranted(true);
                Toast.makeText(mContext, RunTimePermissionReqCode.permission_available_read_phone_state, Toast.LENGTH_SHORT).show();
            } else {
                // permission not granted
                Log.i(TAG, "READ_PHONE_STATE permission was NOT granted.");
                mPermissionListener.permissionGranted(false);
                Toast.makeText(mContext, RunTimePermissionReqCode.permissions_not_granted, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RunTimePermissionReqCode.GET_ACCOUNTS) {
            Log.i(TAG, "Received response for GET_ACCOUNTS permissions request.");
            Log.i(TAG, "requestCode = " + requestCode + ", permissions = " + (permissions.length > 0 ? permissions[0] : "")
                    + ", grantResults = " + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));
            // check that permissions has been granted, at position in the permission array (index)
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has been granted, okay to retrieve the call data
                mPermissionListener.permissionGranted(true);
                Toast.makeText(mContext, RunTimePermissionReqCode.permission_available_get_accounts, Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "GET_ACCOUNTS permissions were NOT granted.");
                mPermissionListener.permissionGranted(false);
                 // A denial here shows the sign-in failure text instead of the general
                 // permissions_not_granted text.
                 Toast.makeText(mContext, RunTimePermissionReqCode.google_signIn_failed_by_permission, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RunTimePermissionReqCode.WRITE_EXTERNAL_STORAGE) {
            Log.i(TAG, "Received response for GET_ACCOUNTS permissions request.");
            // check that permissions has been granted, at position in the permission array (index)
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "WRITE_EXTERNAL_STORAGE permission has now been granted.");
                mPermissionListener.permissionGranted(true);
                Toast.makeText(mContext, RunTimePermissionReqCode.permission_available_write_external_storage, Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "WRITE_EXTERNAL_STORAGE permission was NOT granted.");
                mPermissionListener.permissionGranted(false);
                // A denial here shows the download failure text.
                Toast.makeText(mContext, RunTimePermissionReqCode.download_app_failed_by_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Called once per check with true when granted and false when denied.
     */
    public interface PermissionListener {
        void permissionGranted(boolean hasGranted);
    }

}
