/*
 * Checks a server for a newer build of this app, offers it in a confirm dialog, downloads the APK
 * into the cache directory and hands it to the system installer. HTTP calls run through the
 * RapidUi OkHttp client, and their callbacks come back on OkHttp threads. All UI work is therefore
 * posted to a Handler. Two pieces of static state are shared: the installed version name and code,
 * loaded lazily from PackageManager, and the filter flag. Choosing "以后再说" clears that flag, which
 * silences later filtered checks for the rest of the process.
 */
package com.sytetor.smart.classroom_teacher.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sytetor.smart.classroom_teacher.MainApplication;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.MakeSureDialog;
import com.like.rapidui.RapidUi;
import com.like.rapidui.ui.dialog.NetworkDialog;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 更新管理
 */
public class UpdateManager {

    /**
     * Filtered, quiet check: it returns early once the user has postponed an update, and shows no
     * toast when already up to date or on failure.
     */
    public static void checkUpdate(final Context mContext, final NetworkDialog networkDialog, final Handler handler) {
        checkUpdate(mContext, false, true, networkDialog, handler);
    }

    /**
     * Manual check: it ignores the postpone flag, shows no progress dialog, posts to the main
     * looper and always toasts the outcome.
     */
    public static void checkUpdate(final Context mContext) {
        checkUpdate(mContext, true, false, null, null);
    }

    /**
     * True only when an active network exists and its type is Wi-Fi; it is false when there is no
     * ConnectivityManager or no active network.
     */
    public static boolean isWifiConnected(Context context) {
        boolean wifiConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                wifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return wifiConnected;
    }

    /**
     * Asks the server's latest version and offers it when it is above getVersionCode(). A filtered
     * check stays silent once the user has put an update off (filter false). The reply is handled
     * on handler, or on the main thread when it is null.
     */
    public static void checkUpdate(final Context mContext, final boolean showMessage, final boolean filterVersion,
                                   final NetworkDialog networkDialog, final Handler handler) {
        if (filterVersion && !filter) {
            return;
        }
        // Dialogs and toasts need a Looper thread, so the main looper stands in when the caller
        // gives no handler.
        final Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        if (networkDialog != null) {
            networkDialog.show();
        }
        Request request = new Request.Builder().url(ApiUrl.API_COMMON_UPDATE).post(new FormBody.Builder().build()).build();
        RapidUi.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call becomes a null info, which dismisses the progress dialog and, when
                // showMessage is set, toasts a network error.
                onInfo(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string, and only its "data" object is mapped onto
                // UpdateInfo.
                onInfo(new Gson().fromJson(JsonParser.parseString(response.body().string())
                        .getAsJsonObject().get("data"), UpdateInfo.class));
            }

            private void onInfo(UpdateInfo info) {
                h.post(() -> {
                    if (networkDialog != null) {
                        networkDialog.dismiss();
                    }
                    // Only a strictly higher server code triggers the offer. For example, server
                    // 12 against installed 11 shows the dialog, while 11 against 11 counts as up
                    // to date.
                    if (info != null && info.version_code > getVersionCode()) {
                        // Postponing clears the static filter, so only unfiltered checks run
                        // afterwards. Accepting reuses h, so download results are posted to the
                        // same thread.
                        new MakeSureDialog.Builder(mContext)
                                .title("发现新版本")
                                .message(info.desc)
                                .negative("以后再说", (dialog, which) -> filter = false)
                                .positive("立即更新", (dialog, which) -> downloadUpdate(mContext, info, h))
                                .create().show();
                    } else if (showMessage) {
                        MainApplication.getApp().showToast(info == null ? "网络错误" : "已是最新版本", Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * Saves updateInfo.src in the cache and hands it to the installer through the file provider.
     */
    private static void downloadUpdate(Context mContext, UpdateInfo updateInfo, Handler handler) {
        Request request = new Request.Builder().url(updateInfo.src).build();
        RapidUi.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> MainApplication.getApp().showToast("网络错误", Toast.LENGTH_SHORT));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The file name is fixed, so each download overwrites the previous
                // update_cache.apk in the cache directory.
                File apk = new File(mContext.getCacheDir(), UPDATE_CACHE + ".apk");
                // Try-with-resources closes the sink, which flushes the whole APK to disk before
                // the installer is started.
                try (BufferedSink sink = Okio.buffer(Okio.sink(apk))) {
                    sink.writeAll(response.body().source());
                }
                handler.post(() -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The authority, package name plus ".fileprovider", must match the provider
                    // declared in the manifest. FileProvider rejects files outside the paths that
                    // provider is configured for.
                    intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk),
                            "application/vnd.android.package-archive");
                    // NEW_TASK allows starting from a non-Activity context, and the read grant
                    // lets the installer open the content URI.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(intent);
                });
            }
        });
    }

    private static final String UPDATE_CACHE = "update_cache";
    private static String versionName = "";
    /**
     * The values -1 and "" mean not loaded yet. If the lookup fails they stay that way, so the
     * next getter call tries again.
     */
    private static int versionCode = -1;

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            initPackageInfo();
        }
        return versionName;
    }

    public static int getVersionCode() {
        if (versionCode < 0) {
            initPackageInfo();
        }
        return versionCode;
    }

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

    /**
     * Gson fills these fields by name, so they must match the keys of the server's "data" object.
     */
    private class UpdateInfo {

        String desc;
        String src;
        int must_update;
        int version_code;
    }

    /**
     * Starts true on each process start, and nothing in this class sets it back to true.
     */
    private static boolean filter = true;
}
