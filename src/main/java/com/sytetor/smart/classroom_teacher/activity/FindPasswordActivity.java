/*
 * The password-reset screen, given a ticket and phone number in the extras. The user enters the
 * new password twice, and commit runs verifyInput before load() sends newPassword and ticket to
 * the reset URL. On a response, it toasts success, opens LoginActivity with the phone and the new
 * password, and finishes. The checkbox switches both fields between plain and masked text.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.ApiMessage;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.utils.ViewUtils;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码界面
 *
 */
public class FindPasswordActivity extends BaseActivity<ApiMessage> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These are empty strings when the extras lack these keys, and null when there are no extras
     * at all.
     */
    private String mTicket, mPhone;

    private EditText etPassword, etPassword1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("找回密码");

        etPassword = findViewById(R.id.et_password);
        etPassword1 = findViewById(R.id.et_password1);

        findViewById(R.id.btn_commit).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.register_lock_ck)).setOnCheckedChangeListener(this);

        if (getIntent().getExtras() != null) {
            mTicket = getIntent().getExtras().getString("ticket", "");
            mPhone = getIntent().getExtras().getString("phone", "");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_find_password;
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_USER_RESET_PASSWORD;
    }

    @Override
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>(16);
        // Only the first field is sent. verifyInput has already required it to equal the second
        // field.
        params.put("newPassword", ViewUtils.toString(etPassword));
        params.put("ticket", mTicket);
        return params;
    }

    @Override
    public void onResponse(Request request, CharSequence response, ApiMessage entity) {
        super.onResponse(request, response, entity);
        showShort("密码重置成功!");
        Map<String, Object> params = new HashMap<>();
        params.put("phone", mPhone);
        params.put("password", ViewUtils.toString(etPassword));
        // The phone and the new password are passed to LoginActivity as extras.
        jumpTo(LoginActivity.class, params);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            // The request is sent only when all three checks pass.
            if (verifyInput()) {
                load("加载中...");
            }
        }
    }

    /**
     * The checks run in order: first field empty, second field empty, then mismatch. Only the
     * first failure is toasted. For example, "abc" and "abd" fail only on the mismatch.
     */
    boolean verifyInput() {
        if (ViewUtils.isEmpty(etPassword)) {
            showShort("请输入密码");
            return false;
        }

        if (ViewUtils.isEmpty(etPassword1)) {
            showShort("请确认密码");
            return false;
        }

        if (!ViewUtils.toString(etPassword).equals(ViewUtils.toString(etPassword1))) {
            showShort("前后密码不一致，请重新确认");
            return false;
        }

        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // HideReturnsTransformationMethod shows the characters in plain text;
            // PasswordTransformationMethod masks them again.
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
