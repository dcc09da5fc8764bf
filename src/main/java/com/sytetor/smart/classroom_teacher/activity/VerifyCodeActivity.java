/*
 * Verifies a phone number by SMS code, guarded by a check code generated on the device, and hands
 * the resulting ticket to FindPasswordActivity. The send button validates input and calls load(),
 * and onResponse recognises that reply by the URL getUrl returns and starts the countdown. next()
 * sends phone, action type and SMS code to the ticket URL, and the ticket reply is parsed before
 * this screen closes.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.ApiMessage;
import com.sytetor.smart.classroom_teacher.entity.VerifyCode;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.VerifyButton;
import com.sytetor.smart.classroom_teacher.framework.utils.RandomUtil;
import com.sytetor.smart.classroom_teacher.framework.utils.ViewUtils;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;

import java.util.HashMap;
import java.util.Map;

public class VerifyCodeActivity extends BaseActivity<ApiMessage> {

    /**
     * Intent extra key for the action type. When it is absent, type stays 0 and is sent as
     * actionType "0".
     */
    public static String VERIFY_TYPE = "verify_type";

    private VerifyButton mVbCode;
    private EditText mEtPhone;
    private EditText mEtCode;
    private int type;
    private TextView mTvVerify;
    private EditText mVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("手机验证");
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt(VERIFY_TYPE, 0);
        }
        mVbCode = findViewById(R.id.verifyButton);
        mVerify = findViewById(R.id.et_login_verify);
        mVbCode.setDuration(60);
        // Auto-start is off, so the 60-second countdown begins in onResponse when the send reply
        // arrives rather than on tap.
        mVbCode.setAutoStart(false);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        findViewById(R.id.btn_next).setOnClickListener(v -> next());
        mTvVerify = findViewById(R.id.tv_login_verify);
        // The check code is shown in this TextView. send() and next() compare the typed value
        // against it, ignoring case, and tapping the text draws a new one.
        mTvVerify.setText(RandomUtil.randomVerify());
        mTvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvVerify.setText(RandomUtil.randomVerify());
            }
        });
        mVbCode.setOnClickListener(v -> send());
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_USER_VERIFY_CODE;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_verify_code;
    }

    @Override
    public Map<String, String> getParams_2() {
        Map<String, String> param = new HashMap<>(16);
        param.put("phone", ViewUtils.toString(mEtPhone));
        param.put("actionType", String.valueOf(type));
        return param;
    }

    @Override
    public void onResponse(Request request, CharSequence result, ApiMessage response) {
        super.onResponse(request, result, response);
        if (ApiUrl.API_USER_VERIFY_CODE.equals(request.getUrl())) {
            showShort("发送成功!");
            mVbCode.countDown();
        }
        if (ApiUrl.API_USER_GET_VERIFY_TICKET.equals(request.getUrl())) {
            showShort("验证成功!");
            // The ticket is parsed from the raw result text with mJson rather than taken from the
            // typed response object.
            VerifyCode verifyCode = mJson.fromJson((String) result, VerifyCode.class);
            Map<String, Object> param = new HashMap<>();
            param.put("ticket", verifyCode.getTicket());
            param.put("phone", ViewUtils.toString(mEtPhone));
            jumpTo(FindPasswordActivity.class, param);
            // Finishing after the jump means going back from FindPasswordActivity does not return
            // here.
            finish();
        }
    }

    /**
     * The first failed check shows a toast and stops before any request.
     */
    private void send() {
        if (ViewUtils.isEmpty(mVerify)) {
            showShort("验证码不能为空！");
            return;
        }
        if (!mVerify.getText().toString().equalsIgnoreCase(mTvVerify.getText().toString())) {
            showShort("验证码有误！");
            return;
        }
        if (ViewUtils.isEmpty(mEtPhone)) {
            showShort("手机号码不能为空!");
            return;
        }
        load("发送中..");
    }

    /**
     * Unlike send(), this passes the ticket URL and its own parameter map straight to load.
     */
    private void next() {
        if (ViewUtils.isEmpty(mEtPhone)) {
            showShort("手机号码不能为空!");
            return;
        }
        if (ViewUtils.isEmpty(mEtCode)) {
            showShort("手机验证码不能为空!");
            return;
        }
        if (ViewUtils.isEmpty(mVerify)) {
            showShort("验证码不能为空！");
            return;
        }
        if (!mVerify.getText().toString().equalsIgnoreCase(mTvVerify.getText().toString())) {
            showShort("验证码有误！");
            return;
        }
        Map<String, String> param = new HashMap<>(16);
        param.put("phone", ViewUtils.toString(mEtPhone));
        param.put("actionType", String.valueOf(type));
        param.put("code", ViewUtils.toString(mEtCode));
        load(ApiUrl.API_USER_GET_VERIFY_TICKET, param, null, "加载中");
    }
}
