/*
 * Shows the teacher's avatar, name, phone and sex, and reloads them from API_USER_INFO on each
 * resume. Tapping the name hands editing to UrlEditActivity, along with the URL and the field to
 * save. Tapping the sex opens a dialog, and the choice is posted from this screen. Each reply,
 * whether from the info load or the sex update, passes through onResponse, which stores the user
 * on the application and redraws the avatar and all three rows.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sytetor.smart.classroom_teacher.Constant;
import com.sytetor.smart.classroom_teacher.MainApplication;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.User;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.MappingDialog;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;
import com.like.rapidui.ui.picasso.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in teacher's profile. The name is edited through UrlEditActivity and the sex through
 * MappingDialog, both saved to API_USER_UPDATE_INFO; every reply (info or update) is a User.
 */
public class AccountActivity extends BaseActivity<User> {

    private ImageView mAvatar;
    private IconFontWrapLayout mIfwName, mIfwPhone, mIfwSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("个人信息");
        mAvatar = findViewById(R.id.avatar);
        mIfwName = findViewById(R.id.ifw_name);
        mIfwPhone = findViewById(R.id.ifw_phone);
        mIfwSex = findViewById(R.id.ifw_sex);
        // Passes the current name as the starting content, plus the update URL and the field name
        // "name", so the editing screen knows what to save and where. This screen shows the new
        // name only when it next resumes.
        mIfwName.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put(UrlEditActivity.HINT, "姓名");
            params.put(UrlEditActivity.CONTENT, MainApplication.getApp().getUser_2().getName());
            params.put(UrlEditActivity.URL, ApiUrl.API_USER_UPDATE_INFO);
            params.put(UrlEditActivity.PARAM, "name");
            jumpTo(UrlEditActivity.class, params);
        });
        mIfwSex.setOnClickListener(v -> {
            MappingDialog dialog = new MappingDialog(this, "性别", Constant.getSexMapping());
            dialog.setOnItemSelectedListener(item -> {
                Map<String, Object> params = new HashMap<>();
                // The chosen Mapping's id is sent as the new sex value; the User reply then
                // refreshes the rows through onResponse.
                params.put("sex", item.getId());
                load(ApiUrl.API_USER_UPDATE_INFO, params, null, "保存中");
            });
            dialog.show();
        });
    }

    /**
     * Loads the user on every resume, so a name saved in UrlEditActivity shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_USER_INFO;
    }

    @Override
    public void onResponse(Request request, CharSequence s, User entity) {
        super.onResponse(request, s, entity);
        // Stored before drawing, so the application's copy matches what is on screen.
        MainApplication.getApp().setUser(entity);
        showUser(entity);
    }

    private void showUser(User user) {
        // Picasso skips the request for a null path and shows the logo.
        Picasso.get()
                .load(TextUtils.isEmpty(user.getAvatar()) ? null : user.getAvatar())
                .placeholder(R.mipmap.logo)
                .error(R.mipmap.logo)
                .transform(new CircleTransformation()).into(mAvatar);
        mIfwName.setRightText(user.getName()).commit();
        mIfwPhone.setRightText(user.getPhone()).commit();
        // The row shows the mapping's name for the stored sex value, not the raw number.
        mIfwSex.setRightText(Constant.getSexMapping().get(user.getSex()).getName()).commit();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_account;
    }
}
