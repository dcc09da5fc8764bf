package com.like.rapidui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.like.rapidui.R;
import com.like.rapidui.ui.dialog.NetworkDialog;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stand-in for the RapidUi library's base activity, written from the app's calls.
 * <p>
 * Shows getContentView(), makes the {@code toolbar} view the support action bar and loads
 * getUrl() with getParams_2(). Every reply comes back on the main thread: success to
 * {@link #onResponse(Request, CharSequence, Object)} with the data JSON as a String and parsed
 * into T (the type argument of the subclass), failure to {@link #onError(Request, int, String)}.
 */
public class BaseActivity<T> extends AppCompatActivity {

    protected Toolbar mToolbar;
    protected Gson mJson = new Gson();
    /** The intent's extras (may be null). */
    protected Bundle mExtra;
    /** Rows per page of list loads. */
    protected int mPageSize = 10;

    private NetworkDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtra = getIntent().getExtras();
        int layout = getContentView();
        if (layout != 0) {
            setContentView(layout);
        }
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // marks the title as set, so later mToolbar.setTitle calls are not replaced by the label
            getSupportActionBar().setTitle(getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        super.onDestroy();
    }

    /** Layout shown by onCreate; 0 for none. */
    public int getContentView() {
        return 0;
    }

    /** URL of load() and load(String). */
    public String getUrl() {
        return null;
    }

    /** Params of load() and load(String). */
    public Map<String, String> getParams_2() {
        return null;
    }

    /** Loads getUrl() with getParams_2(). */
    public void load() {
        send(newRequest(), null);
    }

    /** Loads getUrl() with getParams_2() behind a progress dialog showing dialogText. */
    public void load(String dialogText) {
        send(newRequest(), dialogText);
    }

    /** Loads url with params; extra is not used. */
    public void load(String url, Map<String, ?> params, Object extra) {
        send(new Request(url, params), null);
    }

    /** Loads url with params behind a progress dialog showing dialogText; extra is not used. */
    public void load(String url, Map<String, ?> params, Object extra, String dialogText) {
        send(new Request(url, params), dialogText);
    }

    /** Success of any load: body is the JSON text of the reply's data, entity its parse into T. */
    public void onResponse(Request request, CharSequence body, T entity) {
    }

    /** Failure of any load: shows msg. */
    public void onError(Request request, int code, String msg) {
        showShort(msg);
    }

    public void showShort(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the progress dialog with text (replacing the text if it is already shown). */
    public void showDialog(String text) {
        if (mDialog == null) {
            mDialog = new NetworkDialog(this);
        }
        mDialog.setMessage(text);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public void jumpTo(Class<?> cls) {
        jumpTo(cls, null);
    }

    /** Starts cls with the extras put by their runtime type (Integer as int, Long as long, ...). */
    public void jumpTo(Class<?> cls, Map<String, ?> extras) {
        Intent intent = new Intent(this, cls);
        Loader.putExtras(intent, extras);
        startActivity(intent);
    }

    /** The request of load() and load(String). */
    Request newRequest() {
        return new Request(getUrl(), getParams_2());
    }

    /** The entity type of replies: T of the subclass, null when raw. */
    Type entityType() {
        return Loader.typeArgument(getClass(), BaseActivity.class);
    }

    void send(Request request, String dialogText) {
        if (TextUtils.isEmpty(request.getUrl())) {
            return;
        }
        if (dialogText != null) {
            showDialog(dialogText);
        }
        Loader.post(request, new Loader.Callback() {
            @Override
            public void onSuccess(String body) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (dialogText != null) {
                    hideDialog();
                }
                deliver(request, body);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (dialogText != null) {
                    hideDialog();
                }
                fail(request, code, msg);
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
