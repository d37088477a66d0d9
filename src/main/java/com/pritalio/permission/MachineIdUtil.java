/*
 * Reads the device IMEI after making sure READ_PHONE_STATE is granted, saves it in the local
 * Efun.db store and passes it to a MachineIdListener. init must run first.
 * getPermissionToAccessIMEI returns true at once when no request is needed and false once a
 * request has been started. In that case the listener later receives the IMEI or an empty string.
 * getIMEIGranted and getSimOperatorGranted read telephony values and fall back to an empty string
 * on failure.
 */
package com.pritalio.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.tools.EfunLocalUtil;
import com.pritalio.core.tools.EfunStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MachineIdUtil {
    private static MachineIdUtil instance = null;
    private static final String TAG = "pritalio";
    private Context mContext;
    private Lock lock = new ReentrantLock();
    private List<MachineIdListener> listenerList = new ArrayList<>();
    /**
     * Shared by getIMEIGranted and the permission callback; holds the last value read, and is
     * reset to "" whenever no IMEI can be read.
     */
    private String imei = "";

    private MachineIdUtil(Context context) {
        mContext = context;
        // MPermissionManager.init casts the context to Activity, so a non-Activity context throws
        // here.
        MPermissionManager.init(mContext); //初始化MPermissionManager
    }

    public static void init(Context context) {
        // Re-initialised on every call, even when the instance already exists, so
        // MPermissionManager and the instance follow the latest Activity.
        MPermissionManager.init(context);
        if (instance == null) {
            synchronized (MachineIdUtil.class) {
                if (instance == null) {
                    Log.i(TAG, "MachineIdUtil instance is NULL. Make New One");
                    instance = new MachineIdUtil(context);
                }
            }
        }
        instance.mContext = context;
    }

    public static MachineIdUtil getInstance() {
        return instance;
    }


    /**
     * 同意權限進入遊戲，回傳Id
     */

    public boolean getPermissionToAccessIMEI(final MachineIdListener machineIdListener) {
        // Held only while the check or request is started; the user's answer arrives after the
        // lock has been released.
        lock.lock();
        Log.i(TAG, "getPermissionToAccessIMEI, LOCKED!");
        try {
            MPermissionManager mPermissionManager = MPermissionManager.init(mContext);
            // 如果系統版本為android M以上板本且已取得權限, 直接回傳true
            if (getAppTargetVersion() >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && mPermissionManager.checkPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                Log.i(TAG, "READ_PHONE_STATE 權限已開");
                return true;
            }
            // With no listener, true means the IMEI can be read without asking (older device or
            // older target) and false means a request would be needed.
            if (machineIdListener == null) {
                Log.i(TAG, "machineIdListener is null");
                // 如果系統版本為android M以上板本, 需要權限, 回傳false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getAppTargetVersion() >= Build.VERSION_CODES.M) {
                    Log.i(TAG, "手機版本為M以上");
                    return false;
                }
                Log.i(TAG, "手機版本低於M版");
                return true;
            }
            // 調用MPermissionManager，進行權限檢查
            mPermissionManager.setPermissionListener(new MPermissionManager.PermissionListener() {
                @Override
                public void permissionGranted(boolean hasGranted) {
                    // 如果回傳權限通過則呼叫機器碼返回方法，否則返回為空字串
                    if (hasGranted) {
                        Log.i(TAG, "READ_PHOHE_STATE 權限已獲得.");
                        // On a denial the database gets "", but the listener receives the imei
                        // field as it stands, which is "" unless an earlier read set it.
                        imei = getIMEIGranted();
                        if (!imei.equals("")) {
                            EfunDatabase.saveSimpleInfo(mContext, "Efun.db", "EFUN_DEVICE_IMEI", imei);
                        } else {
                            EfunDatabase.saveSimpleInfo(mContext, "Efun.db", "EFUN_DEVICE_IMEI", "");
                        }

                    } else {
                        Log.i(TAG, "READ_PHOHE_STATE 權限被拒絕. 存入空字串");
                        EfunDatabase.saveSimpleInfo(mContext, "Efun.db", "EFUN_DEVICE_IMEI", "");
                    }
                    machineIdListener.getMachineID(imei);
                }
            });
            Log.i(TAG, "調用PermissionListener:READ_PHONE_STATE");
            mPermissionManager.checkPermission(Manifest.permission.READ_PHONE_STATE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "MachineIdUtil: getPermissionToAccessIMEI has EXCEPTION!!");
            return false;
        } finally {
            lock.unlock();
            Log.i(TAG, "getPermissionToAccessIMEI, UN-LOCKED!");
        }

        // Reached after checkPermission has run; the outcome reaches only machineIdListener.
        return false;
    }

    /**
     * 當擁有READ_PHONE_STATE (使用者同意) 權限時可透過TelephonyManager 取得手機IMEI碼
     */
    public String getIMEIGranted() {
        // getDeviceId throws SecurityException without the permission; that and any other
        // exception give "".
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (imei == null) {
                Log.i(TAG, "權限已獲得，但此裝制無IMEI碼, 回傳空字串");
                imei = "";
            }
        } catch (Exception e) {
            Log.e(TAG, "權限已獲得，但出現例外狀況，回傳空字串");
            imei = "";
        }

        Log.i(TAG, "IMEI = " + imei);
        return imei;
    }

    /**
     * 當擁有READ_PHONE_STATE (使用者同意) 權限時可透過TelephonyManager 取得 MSID。 <br>
     * 若為wifi網路器回傳-111111，若取不到, 回傳空字串
     *
     * @return msid<br/>
     *
     */
    public String getSimOperatorGranted() {
        String result = null;
        try {
            // Wi-Fi takes precedence: when EfunLocalUtil reports Wi-Fi available, the fixed code
            // is returned without reading the SIM operator.
            if (EfunLocalUtil.isWifiAvailable(mContext)) { // wifi連線使用此code
                result = "-111111";
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                result = telephonyManager.getSimOperator();
                if (EfunStringUtil.isEmpty(result)) {
                    result = "";
                }
            }
        } catch (Exception e) {
            Log.v(TAG, "getSimOperatorGranted() error " + e.getMessage(), e);
            result = "";
        }
        return result;
    }

    /**
     * Reads targetSdkVersion through the application context's package name. It returns 0 on
     * failure, which fails every M test in getPermissionToAccessIMEI, so a call with no listener
     * then returns true.
     */
    private int getAppTargetVersion() {
        int appTargetVersion = 0;
        PackageManager manager = mContext.getPackageManager();
        ApplicationInfo info;
        try {
            info = manager.getApplicationInfo(getPackageName(), 0);
            if (info != null) {
                appTargetVersion = info.targetSdkVersion;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }


        return appTargetVersion;
    }

    private String getPackageName() {
        Context applicationContext = mContext.getApplicationContext();
        return applicationContext.getPackageName();
    }

    public interface MachineIdListener {
        /**
         * 同意權限進入遊戲，回傳Id
         *
         * @param machineId 物理碼
         */
        void getMachineID(String machineId);
    }
}
