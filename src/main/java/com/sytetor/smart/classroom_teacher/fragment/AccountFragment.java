/*
 * Shows the "me" tab. It pulls the signed-in user from MainApplication each time the fragment
 * resumes and fills in the name, phone and round avatar, or a sign-in prompt when nobody is logged
 * in. It also sends taps on the tab's entries to other activities. The school, class list and
 * account entries first check the login state and open LoginActivity instead when the user is
 * signed out.
 */
package com.sytetor.smart.classroom_teacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.MainApplication;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.activity.AccountActivity;
import com.sytetor.smart.classroom_teacher.activity.ClazzListActivity;
import com.sytetor.smart.classroom_teacher.activity.LoginActivity;
import com.sytetor.smart.classroom_teacher.activity.MoreActivity;
import com.sytetor.smart.classroom_teacher.activity.MySchoolActivity;
import com.sytetor.smart.classroom_teacher.activity.WebViewActivity;
import com.sytetor.smart.classroom_teacher.entity.User;
import com.like.rapidui.base.BaseFragment;
import com.like.rapidui.ui.picasso.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class AccountFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvName;
    private TextView tvDescription;
    private ImageView avatar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The base class inflates mRootView before this runs. Six views share this fragment as
        // their click listener, so each id needs a case in onClick or it falls through to the
        // default branch there.
        super.onViewCreated(view, savedInstanceState);
        fixToolbar(mRootView.findViewById(R.id.toolbar));

        mRootView.findViewById(R.id.ifw_more).setOnClickListener(this);
        mRootView.findViewById(R.id.ifw_school).setOnClickListener(this);
        mRootView.findViewById(R.id.ifw_apply).setOnClickListener(this);
        mRootView.findViewById(R.id.ifw_notice).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_login).setOnClickListener(this);
        mRootView.findViewById(R.id.ifw_user_agreement).setOnClickListener(this);

        avatar = mRootView.findViewById(R.id.avatar);
        tvName = mRootView.findViewById(R.id.tv_name);
        tvDescription = mRootView.findViewById(R.id.tv_description);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than once at creation means a login or logout done in another
        // activity shows up when the user comes back to this tab.
        refreshView();
    }

    /**
     * Reads the login state fresh on every call. A logged-in user gets name and phone text and a
     * circle-cropped avatar. A logged-out user gets fixed prompt text.
     */
    private void refreshView() {
        if (MainApplication.getApp().isLoggedIn()) {
            User user = MainApplication.getApp().getUser_2();
            tvName.setText(user.getName());
            tvDescription.setText(user.getPhone());
            // An empty or null avatar address loads the bundled logo directly. A non-empty address
            // that fails to load falls back to the same logo through error().
            if (TextUtils.isEmpty(user.getAvatar())) {
                Picasso.get()
                        .load(R.mipmap.logo)
                        .error(R.mipmap.logo)
                        .transform(new CircleTransformation()).into(avatar);
            } else {
                Picasso.get()
                        .load(user.getAvatar())
                        .error(R.mipmap.logo)
                        .transform(new CircleTransformation()).into(avatar);
            }
        } else {
            // Means "log in now" and "start my school life". The logo here is drawn without the
            // circle crop used for signed-in users.
            tvName.setText("立即登录");
            tvDescription.setText("开始我的学校生活");
            Picasso.get()
                    .load(R.mipmap.logo)
                    .into(avatar);
        }
    }

    @Override
    public void onClick(View v) {
        // The school, class list and account-card entries each need a login and go to
        // LoginActivity otherwise. "More" opens whatever the login state is.
        switch (v.getId()) {
            case R.id.ifw_school:
                if (MainApplication.getApp().isLoggedIn()) {
                    jumpTo(MySchoolActivity.class);
                } else {
                    jumpTo(LoginActivity.class);
                }
                break;
            case R.id.ifw_apply:
                if (MainApplication.getApp().isLoggedIn()) {
                    jumpTo(ClazzListActivity.class);
                } else {
                    jumpTo(LoginActivity.class);
                }
                break;
            case R.id.ifw_more:
                jumpTo(MoreActivity.class);

                break;
            case R.id.layout_login:
                if (MainApplication.getApp().isLoggedIn()) {
                    jumpTo(AccountActivity.class);
                } else {
                    jumpTo(LoginActivity.class);
                }
                break;
            case R.id.ifw_user_agreement:
                // Passes a fixed page address under the "url" key, which WebViewActivity receives
                // through jumpTo's params.
                Map<String, Object> params = new HashMap<>();
                params.put("url", "http://www.vendor.example/yhxz");
                jumpTo(WebViewActivity.class, params);
                break;
            // Of the six views registered in onViewCreated, only ifw_notice has no case of its
            // own, so it is the one that ends up here with the "coming soon" message.
            default:
                showShort("敬请期待");
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_account;
    }


}
