package com.sytetor.smart.classroom_teacher.activity;

import com.sytetor.smart.classroom_teacher.entity.User;
import com.like.rapidui.base.BaseActivity;

public class AccountActivity extends BaseActivity<User> {
}
