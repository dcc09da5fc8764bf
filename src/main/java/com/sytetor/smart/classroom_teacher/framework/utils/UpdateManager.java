package com.sytetor.smart.classroom_teacher.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.sytetor.smart.classroom_teacher.MainApplication;
import com.like.rapidui.ui.dialog.NetworkDialog;

/**
 * 更新管理
 */
public class UpdateManager {

    public static void checkUpdate(final Context mContext, final NetworkDialog networkDialog, final Handler handler) {
        // Silent, filtered check that reports through the given dialog and handler.
        checkUpdate(mContext, false, true, networkDialog, handler);
    }

    public static void checkUpdate(final Context mContext) {
        // Shows messages, skips version filtering, and has no dialog or handler.
        checkUpdate(mContext, true, false, null, null);
    }

    public static boolean isWifiConnected(Context context) {
        boolean wifiConnected = false;
        // Returns false when the service or active network is absent; only the currently active
        // network's type is checked.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                wifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return wifiConnected;
    }

    public static void checkUpdate(final Context mContext, final boolean showMessage, final boolean filterVersion,
                                   final NetworkDialog networkDialog, final Handler handler) {


    }

    private static void downloadUpdate(Context mContext, UpdateInfo updateInfo, Handler handler) {


    }

    private static final String UPDATE_CACHE = "update_cache";
    private static String versionName = "";
    private static int versionCode = -1;

    public static String getVersionName() {
        // An empty name counts as not loaded, so a null versionName from the package leaves it
        // empty and re-queries on every call.
        if (TextUtils.isEmpty(versionName)) {
            initPackageInfo();
        }
        return versionName;
    }

    public static int getVersionCode() {
        // -1 means not loaded yet; if the lookup fails, it stays -1 and the next call tries again.
        if (versionCode < 0) {
            initPackageInfo();
        }
        return versionCode;
    }

    /**
     * Fills both cached fields from one lookup; flags 0 asks for no extra package data.
     */
    private static void initPackageInfo() {
        try {
            PackageManager pm = MainApplication.getApp().getPackageManager();
            PackageInfo info = pm.getPackageInfo(MainApplication.getApp().getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private class UpdateInfo {

        String desc;
        String src;
        int must_update;
        int version_code;
    }

    private static boolean filter = true;
}
