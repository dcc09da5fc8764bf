package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;

import com.sytetor.smart.classroom_teacher.MainApplication;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.framework.ui.MakeSureDialog;
import com.sytetor.smart.classroom_teacher.framework.utils.UpdateManager;
import com.like.rapidui.base.BaseActivity;

/**
 * Settings: change password, check for updates and log out (after a confirmation).
 */
public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("更多");
        findViewById(R.id.ifw_password).setOnClickListener(v -> jumpTo(SecurityPasswordActivity.class));
        findViewById(R.id.ifw_update).setOnClickListener(v -> UpdateManager.checkUpdate(this));
        // The builder wires a button only with a listener, so the negative one gets an empty one.
        findViewById(R.id.btn_logout).setOnClickListener(v -> new MakeSureDialog.Builder(this)
                .title("提示")
                .message("确定退出登录？")
                .negative("取消", (dialog, which) -> { })
                .positive("确定", (dialog, which) -> {
                    MainApplication.getApp().logOut();
                    finish();
                })
                .create().show());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_more;
    }
}
