package com.like.rapidui.network.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the RapidUi library's logging interceptor, written from the app's calls: logs each
 * request's method and URL and the response code under tag, when enabled.
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean enabled;

    public LoggerInterceptor(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (enabled) {
            Log.d(tag, "--> " + request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        if (enabled) {
            Log.d(tag, "<-- " + response.code() + " " + request.url());
        }
        return response;
    }
}
