/*
 * Edits one text value and submits it to an endpoint chosen by the caller. The caller passes, as
 * extras under the key constants, a hint, a remark, the current content, the request url and the
 * parameter name. Confirming in the menu sends the text under that parameter name to that url
 * through load(). Any response that reaches onResponse shows a success toast and closes the
 * screen, and an empty field is never sent.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.R;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;

import java.util.HashMap;
import java.util.Map;

public class UrlEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the extra keys a caller uses to set up this screen, and onCreate reads each one
     * once.
     */
    public static final String HINT = "hint";
    public static final String REMARK = "remark";
    public static final String CONTENT = "content";
    public static final String URL = "url";
    public static final String PARAM = "param";
    private TextView tvHint;
    private EditText etContent;
    private String url;
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("编辑信息");

        tvHint = findViewById(R.id.tv_hint);
        TextView tvRemark = findViewById(R.id.tv_remark);
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.v_clear).setOnClickListener(this);

        // The fields are set only when extras exist, and missing keys fall back to the defaults
        // given here.
        if (getIntent().getExtras() != null) {
            tvHint.setText(getIntent().getExtras().getString(HINT, "编辑信息"));
            tvRemark.setText(getIntent().getExtras().getString(REMARK, ""));
            etContent.setText(getIntent().getExtras().getString(CONTENT, ""));
            // Puts the cursor at the end of the pre-filled text.
            etContent.setSelection(Math.max(0, etContent.getText().toString().length()));
            url = getIntent().getExtras().getString(URL, "");
            param = getIntent().getExtras().getString(PARAM, "");

            // The screen closes at once, so the message is a toast that outlives it.
            if (TextUtils.isEmpty(url)) {
                showShort("url不能为空!");
                finish();
            }
            // finish() does not end onCreate, so when both url and param are missing, both toasts
            // are shown.
            if (TextUtils.isEmpty(param)) {
                showShort("param不能为空!");
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common_text, menu);
        menu.findItem(R.id.item_right_text).setTitle("确定");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_right_text) {
            if (!TextUtils.isEmpty(etContent.getText().toString())) {
                save();
            } else {
                // The hint text names the field in the empty-input message.
                showShort(tvHint.getText().toString() + "不能为空!");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_edit;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        // The parameter name is whatever the caller passed, so this one screen can edit any single
        // field.
        params.put(param, etContent.getText().toString());
        return params;
    }

    @Override
    public void onResponse(Request request, CharSequence response, Object result) {
        super.onResponse(request, response, result);
        showShort("修改成功!");
        hideKeyboard(etContent.getApplicationWindowToken());
        finish();
    }

    private void save() {
        // Shows a progress dialog, then starts the request described by getUrl and getParams_2.
        showDialog("保存中");
        load();
    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard whenever the screen stops, as onResponse also does before it
        // finishes.
        hideKeyboard(etContent.getApplicationWindowToken());
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_clear) {
            etContent.setText("");
        }
    }
}
