package com.like.rapidui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stand-in for the RapidUi library's base fragment, written from the app's calls.
 * <p>
 * Inflates getContentView() into mRootView and loads getUrl() with getParams(). Replies come back
 * on the main thread while the fragment is added: success to
 * {@link #onResponse(Request, CharSequence, Object)} (data JSON as a String, parsed into T),
 * failure to {@link #onError(Request, int, String)}.
 */
public class BaseFragment<T> extends Fragment {

    protected View mRootView;
    protected Gson mJson = new Gson();
    /** Rows per page of list loads. */
    protected int mPageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getContentView();
        if (layout != 0) {
            mRootView = inflater.inflate(layout, container, false);
        }
        return mRootView;
    }

    /** Layout inflated into mRootView; 0 for none. */
    public int getContentView() {
        return 0;
    }

    /** URL of load(). */
    public String getUrl() {
        return null;
    }

    /** Params of load(). */
    public Map<String, String> getParams() {
        return null;
    }

    /** Loads getUrl() with getParams(). */
    public void load() {
        send(newRequest());
    }

    /** Loads url with params; extra is not used. */
    public void load(String url, Map<String, ?> params, Object extra) {
        send(new Request(url, params));
    }

    /** Success of any load: body is the JSON text of the reply's data, entity its parse into T. */
    public void onResponse(Request request, CharSequence body, T entity) {
    }

    /** Failure of any load: shows msg. */
    public void onError(Request request, int code, String msg) {
        showShort(msg);
    }

    /** Hook for a toolbar placed in the fragment's own layout; nothing to adjust here. */
    public void fixToolbar(Toolbar toolbar) {
    }

    public void showShort(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void jumpTo(Class<?> cls) {
        jumpTo(cls, null);
    }

    /** Starts cls with the extras put by their runtime type (Integer as int, Long as long, ...). */
    public void jumpTo(Class<?> cls, Map<String, ?> extras) {
        Intent intent = new Intent(getActivity(), cls);
        Loader.putExtras(intent, extras);
        startActivity(intent);
    }

    /** The request of load(). */
    Request newRequest() {
        return new Request(getUrl(), getParams());
    }

    /** The entity type of replies: T of the subclass, null when raw. */
    Type entityType() {
        return Loader.typeArgument(getClass(), BaseFragment.class);
    }

    void send(Request request) {
        if (TextUtils.isEmpty(request.getUrl())) {
            return;
        }
        Loader.post(request, new Loader.Callback() {
            @Override
            public void onSuccess(String body) {
                if (isAdded() && getActivity() != null) {
                    deliver(request, body);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isAdded() && getActivity() != null) {
                    fail(request, code, msg);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    void deliver(Request request, String body) {
        onResponse(request, body, (T) Loader.parse(mJson, body, entityType()));
    }

    void fail(Request request, int code, String msg) {
        onError(request, code, msg);
    }
}
