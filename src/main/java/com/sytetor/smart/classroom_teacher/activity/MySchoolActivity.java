/*
 * Shows the signed-in teacher's school. onCreate first requests the current user, and that reply
 * is stored in MainApplication before the school request is sent with load. getParams_2 reads
 * schoolId from that stored user, so the school request has to come after the user refresh. The
 * school reply fills in the name, phone, address and a round logo. One loading dialog covers both
 * requests and is hidden once the school reply has been handled.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.MainApplication;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.School;
import com.sytetor.smart.classroom_teacher.entity.User;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;
import com.like.rapidui.ui.picasso.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class MySchoolActivity extends BaseActivity<School> {

	private IconFontWrapLayout mIfwPhone, mIfwAddress;
	private TextView mTvName;
	private ImageView mAvatar;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mToolbar.setTitle("我的学校");

		mTvName = findViewById(R.id.tv_name);
		mIfwPhone = findViewById(R.id.ifw_phone);
		mIfwAddress = findViewById(R.id.ifw_address);
		mAvatar = findViewById(R.id.avatar);

		updateUserInfo();
	}

	@Override public void onResponse(Request request, CharSequence s, School entity) {
		super.onResponse(request, s, entity);
		if (ApiUrl.API_USER_INFO.equals(request.getUrl())) {
			// The activity's entity type is School, so the user is parsed from the raw reply text
			// s instead of from entity.
			User u = mJson.fromJson((String) s, User.class);
			MainApplication.getApp().setUser(u);
			load("更新学校信息..");
			// The school request's dialog stays until its own response.
			return;
		}
		if (ApiUrl.API_SCHOOL_INFO.equals(request.getUrl())) {
			School school = entity;

			// An empty avatar is replaced with ApiUrl.DOMAIN so Picasso always gets a non-empty
			// path; if nothing loads from it, the error image R.mipmap.logo is shown.
			if (TextUtils.isEmpty(school.getAvatar())) {
				school.setAvatar(ApiUrl.DOMAIN);
			}
			Picasso.get()
			       .load(school.getAvatar())
			       .error(R.mipmap.logo)
			       .transform(new CircleTransformation())
			       .into(mAvatar);
			mTvName.setText(school.getName());
			mIfwPhone.setRightText(school.getTelephone()).commit();
			mIfwAddress.setRightText(school.getAddress()).commit();
		}

		// Runs after every response except the user-info one, which has just started the school
		// request.
		hideDialog();
	}

	private void updateUserInfo() {
		// The dialog opened here stays up through both requests until the school reply calls
		// hideDialog.
		showDialog("更新用户信息..");
		load(ApiUrl.API_USER_INFO, null, null);
	}

	@Override public Map<String, String> getParams_2() {
		Map<String, String> map = new HashMap<>();
		// schoolId comes from the user stored by the user-info reply, and "" + turns the number
		// into a string.
		map.put("schoolId", "" + MainApplication.getApp().getUser_2().getSchoolId());
		return map;
	}

	@Override public String getUrl() {
		return ApiUrl.API_SCHOOL_INFO;
	}

	@Override public int getContentView() {
		return R.layout.layout_head_school;
	}
}
