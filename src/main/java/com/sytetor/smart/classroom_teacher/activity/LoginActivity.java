/*
 * Checks that phone and password are filled, then loads API_USER_LOGIN with both as parameters.
 * The User reply is saved on the application and the screen closes. The forgot link swaps this
 * screen for VerifyCodeActivity.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.sytetor.smart.classroom_teacher.MainApplication;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.User;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.utils.ViewUtils;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with phone and password. The login URL's reply sets the session cookie (see
 * MainApplication) and the user is stored. FindPasswordActivity passes "phone" and "password".
 */
public class LoginActivity extends BaseActivity<User> {

    private EditText etPhone, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("登录");
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        // Prefills the fields from the extras; the null check covers a start with no extras.
        if (mExtra != null) {
            etPhone.setText(mExtra.getString("phone"));
            etPassword.setText(mExtra.getString("password"));
        }
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Phone is checked before password, so only the first empty field is reported and no
            // request is sent.
            if (ViewUtils.isEmpty(etPhone)) {
                showShort("手机号码不能为空!");
            } else if (ViewUtils.isEmpty(etPassword)) {
                showShort("请输入密码");
            } else load("登录中...");
        });
        // VerifyCodeActivity leads to FindPasswordActivity, which opens a new LoginActivity.
        findViewById(R.id.tv_forget).setOnClickListener(v -> {
            jumpTo(VerifyCodeActivity.class);
            finish();
        });
    }

    @Override
    public Map<String, String> getParams_2() {
        // Read from the fields when the request is built, so it uses the values present when the
        // button was pressed.
        Map<String, String> params = new HashMap<>(16);
        params.put("phone", ViewUtils.toString(etPhone));
        params.put("password", ViewUtils.toString(etPassword));
        return params;
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_USER_LOGIN;
    }

    @Override
    public void onResponse(Request request, CharSequence s, User entity) {
        super.onResponse(request, s, entity);
        MainApplication.getApp().setUser(entity);
        // Closing returns to the screen that opened login.
        finish();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }
}
