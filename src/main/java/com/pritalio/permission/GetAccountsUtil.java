/*
 * Holds one shared helper that tells whether the app may read the accounts on the device
 * (GET_ACCOUNTS), and asks the user through MPermissionManager when it may not. init must run
 * before getInstance returns anything but null. getAccountsPermission runs under a lock and
 * returns true at once when the permission is already held. With no listener it answers from the
 * platform version alone. Otherwise it registers a callback on MPermissionManager and starts a
 * request whose result arrives later through GetAccoutnsListener.
 */
package com.pritalio.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GetAccountsUtil {
    /**
     * Created once by init; stays null until then.
     */
    private static GetAccountsUtil instance = null;
    private final static String TAG = GetAccountsUtil.class.getName();
    private Lock lock = new ReentrantLock();
    private List<GetAccoutnsListener> listenerList = new ArrayList<>();
    private Context mContext;
    private GetAccoutnsListener mGetAccountsListener;

    private GetAccountsUtil(Context context) {
        mContext = context;
        // MPermissionManager.init casts the context to Activity, so any other Context throws
        // ClassCastException here.
        MPermissionManager.init(mContext); //初始化MPermissionManager
    }

    /**
     * Only the first call creates the instance; each call points it at the latest context (the
     * login page now open), so a request is not made through a page already closed.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (GetAccountsUtil.class) {
                if (instance == null) {
                    instance = new GetAccountsUtil(context);
                }
            }
        }
        instance.mContext = context;
    }

    public static GetAccountsUtil getInstance() {
        return instance;
    }



    /**
     * 取得取得裝置上帳戶的執行同意權限
     */

    public boolean getAccountsPermission(final GetAccoutnsListener listener) {

        // Serialises callers while the check or request is started; the finally block releases it
        // on every path, including the early returns.
        lock.lock();
        Log.i(TAG, "getAccountsPermission, LOCKED!");
        try {
            // Re-running init points the shared manager at this context and clears any listener
            // left by an earlier request, so an old callback does not receive this result.
            MPermissionManager mPermissionManager = MPermissionManager.init(mContext);
            // 已取得取得裝置上帳戶的權限則直接回傳true
            if (mPermissionManager.checkPermissionGranted(Manifest.permission.GET_ACCOUNTS)) {
                Log.i(TAG, "GET_ACCOUNTS權限已開");
                return true;
            } else {
                // With no listener no request can be made, so the answer comes from the platform
                // version only: before Android 6.0 (M), permissions are granted at install, so the
                // result is true.
                if (listener == null) {
                    Log.i(TAG, "getAccoutnsListener is null");
                    // 如果系統版本為android M以上板本, 需要權限, 回傳false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.i(TAG, "手機版本為M以上");
                        return false;
                    } else {
                        Log.i(TAG, "手機版本低於M版");
                        return true;
                    }
                } else {
                    Log.i(TAG, "調用PermissionListener:GET_ACCOUNTS");
                    // Must be set before checkPermission, because checkPermission calls the
                    // listener synchronously when the permission is already held.
                    mPermissionManager.setPermissionListener(new MPermissionManager.PermissionListener() {
                        @Override
                        public void permissionGranted(boolean hasGranted) {
                            // 將權限檢查結果回傳給listener
                            if (hasGranted) {
                                Log.i(TAG, "GET_ACCOUNTS 權限已獲得.");
                                listener.getAccounts(true);
                            } else {
                                Log.i(TAG, "GET_ACCOUNTS 權限被拒絕.");
                                listener.getAccounts(false);
                            }
                        }
                    });
                    // Shows a rationale dialog or asks the system directly; the answer arrives
                    // through MPermissionManager.onRequestPermissionsResult, which the hosting
                    // Activity has to call.
                    mPermissionManager.checkPermission(Manifest.permission.GET_ACCOUNTS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
            Log.i(TAG, "getAccountsPermission, UN-LOCKED!");
        }

        // Reached after a request is started or after an exception. The outcome then reaches only
        // the listener, so this returns false.
        return false;
    }

    /**
     * 帳戶同意取得進入遊戲的權限回傳
     */
    public interface GetAccoutnsListener {
        /**
         * 帳戶同意取得進入遊戲的權限回傳
         *
         * @param hasGranted 是否已取得權限
         */

        void getAccounts(boolean hasGranted);
    }
}
