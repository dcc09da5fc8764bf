/*
 * Application class that keeps a static reference to itself, registers icon fonts and sets up the
 * shared HTTP client, and holds login state. The client's interceptor adds the stored cookie to
 * each request and, for the exact login URL, saves the response's Set-Cookie header. The cookie
 * and the user live in memory and are mirrored to preferences. Setters write the value or remove
 * it on null, and getters reload from preferences when the field is null. isLoggedIn combines both
 * values, and logOut clears both.
 */
package com.sytetor.smart.classroom_teacher;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sytetor.smart.classroom_teacher.entity.User;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.RapidUi;
import com.like.rapidui.network.log.LoggerInterceptor;
import com.like.rapidui.ui.icon.Iconify;
import com.like.rapidui.ui.icon.fonts.entypo.EntypoModule;
import com.like.rapidui.ui.icon.fonts.fontawesome.FontAwesomeModule;
import com.like.rapidui.ui.icon.fonts.material.MaterialModule;
import com.like.rapidui.utils.PreUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainApplication extends Application {

    /**
     * Assigned in onCreate; the static getters return null before that runs.
     */
    private static MainApplication mMainApplication;

    private Toast mToast;
    private Gson mGson;

    private String mCookie;

    private User mUser;

    @Override
    public void onCreate() {
        super.onCreate();
        mMainApplication = this;
        mGson = new Gson();
        Iconify.with(new MaterialModule())
                .with(new EntypoModule())
                .with(new FontAwesomeModule());


        // 配置RapidUi
        // Timeouts are 3 s to connect, 5 s to read and 8 s to write.
        RapidUi.getInstance(new OkHttpClient.Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(8000, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("RapidUi", true))
                // 自定义拦截器，添加请求头和请求Cookie，并保存登录Cookie
                .addInterceptor(chain -> {

                    // Every request carries the currently stored cookie, if there is one.
                    Request.Builder builder = chain.request().newBuilder();
                    // getCookie may read preferences here when the in-memory cookie is null.
                    if (getCookie() != null) {
                        builder.addHeader("Cookie", getCookie());
                    }
                    Request request = builder.build();
                    Response response = chain.proceed(request);

                    // An exact string match is needed, so a login URL with any extra query does
                    // not match. If the response has no Set-Cookie header, get returns null and
                    // saveCookie removes the stored cookie.
                    if (request.url().toString().equals(ApiUrl.API_USER_LOGIN)) {
                        saveCookie(response.headers().get("Set-Cookie"));
                    }
                    return response;
                })
                .build());
    }

    public static Context getAppContext() {
        return mMainApplication;
    }

    public static MainApplication getApp() {
        return mMainApplication;
    }

    /**
     * A single Toast is reused, so a new message replaces the text of the shown one instead of
     * queueing another.
     */
    public void showToast(String text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(mMainApplication, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public void saveCookie(String cookie) {
        mCookie = cookie;
        if (mCookie == null) {
            PreUtils.remove(getAppContext(), Constant.PREFS_LOGGED_IN_COOKIE);
        } else {
            PreUtils.save(getAppContext(), Constant.PREFS_LOGGED_IN_COOKIE, cookie);
        }
    }

    public String getCookie() {
        if (mCookie == null) {
            mCookie = PreUtils.get(getAppContext(), Constant.PREFS_LOGGED_IN_COOKIE);
        }
        return mCookie;
    }

    public void setUser(User user) {
        mUser = user;
        if (mUser == null) {
            PreUtils.remove(getAppContext(), Constant.PREFS_LOGGED_IN_USER_INFO);
        } else {
            PreUtils.save(getAppContext(), Constant.PREFS_LOGGED_IN_USER_INFO, mGson.toJson(mUser));
        }
    }

    /**
     * The user is parsed from stored JSON only when nothing is held in memory; empty or missing
     * JSON leaves the result null.
     */
    public User getUser_2() {
        if (mUser == null) {
            String json = PreUtils.get(getAppContext(), Constant.PREFS_LOGGED_IN_USER_INFO);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                mUser = gson.fromJson(json, User.class);
            }
        }
        return mUser;
    }

    public boolean isLoggedIn() {
        // A cookie, a user and a user name must all be non-null to count as logged in.
        return getCookie() != null && getUser_2() != null && getUser_2().getName() != null;
    }

    public void logOut() {
        setUser(null);
        saveCookie(null);
    }
}
