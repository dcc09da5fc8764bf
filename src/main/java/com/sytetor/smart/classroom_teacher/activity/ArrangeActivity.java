package com.sytetor.smart.classroom_teacher.activity;

import com.like.rapidui.base.BaseActivity;

public class ArrangeActivity extends BaseActivity {
}
