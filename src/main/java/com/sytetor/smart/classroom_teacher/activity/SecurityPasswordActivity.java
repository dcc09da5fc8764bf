/*
 * Changes the teacher's password in two requests. onCommit checks the fields in order, shows the
 * first failing message, and only then calls load. load sends the old and new passwords from
 * getParams_2 to the change-password URL. That reply starts a new login with the stored phone and
 * the new password. The login reply replaces the stored user, shows a toast and closes the screen.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sytetor.smart.classroom_teacher.MainApplication;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.ApiMessage;
import com.sytetor.smart.classroom_teacher.entity.User;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.utils.ViewUtils;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;

import java.util.HashMap;
import java.util.Map;

public class SecurityPasswordActivity extends BaseActivity<ApiMessage> {

	private EditText etOldPassword, etNewPassword1, etNewPassword2;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mToolbar.setTitle("修改密码");
		etOldPassword = findViewById(R.id.et_old_password);
		etNewPassword1 = findViewById(R.id.et_new_password1);
		etNewPassword2 = findViewById(R.id.et_new_password2);
		findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onCommit();
			}
		});
	}

	/**
	 * Checks run in a fixed order: old password, new password, confirmation, then a match. Only
	 * the first problem is shown, and no request is sent until all of them pass.
	 */
	private void onCommit() {
		if (TextUtils.isEmpty(etOldPassword.getText())) {
			showShort("请输入原密码");
		} else if (TextUtils.isEmpty(etNewPassword1.getText())) {
			showShort("请输入新密码");
		} else if (TextUtils.isEmpty(etNewPassword2.getText())) {
			showShort("请确认新密码");
		} else if (!ViewUtils.toString(etNewPassword1)
		                     .equals(ViewUtils.toString(etNewPassword2))) {
			showShort("两次密码输入不一致");
		} else load("加载中...");
	}

	@Override public Map<String, String> getParams_2() {
		// 16 is only the starting capacity; the map holds two entries.
		Map<String, String> map = new HashMap<>(16);
		map.put("oldPassword", ViewUtils.toString(etOldPassword));
		map.put("newPassword", ViewUtils.toString(etNewPassword1));
		return map;
	}

	@Override public String getUrl() {
		return ApiUrl.API_USER_CHANGE_PASSWORD;
	}

	@Override public void onResponse(Request request, CharSequence s, ApiMessage entity) {
		super.onResponse(request, s, entity);
		// A successful change signs in again with the new password; that reply closes the screen.
		if (ApiUrl.API_USER_CHANGE_PASSWORD.equals(request.getUrl())) {
			// The phone comes from the user stored before this change, and the password is read
			// again from the first new-password field.
			login(MainApplication.getApp().getUser_2().getPhone(), ViewUtils.toString(etNewPassword1));
		}
		if (ApiUrl.API_USER_LOGIN.equals(request.getUrl())) {
			// The stored user is replaced with the login reply so later requests use the refreshed
			// account.
			MainApplication.getApp().setUser(mJson.fromJson((String) s, User.class));
			showShort("修改成功");
			finish();
		}
	}

	private void login(String phone, String password) {
		Map<String, String> params = new HashMap<>(16);
		params.put("phone", phone);
		params.put("password", password);
		// This load overload sends the given parameters to the login URL and shows the message
		// while it waits.
		load(ApiUrl.API_USER_LOGIN, params, null, "修改成功，重新登陆中");
	}

	@Override public int getContentView() {
		return R.layout.activity_security_password;
	}
}
