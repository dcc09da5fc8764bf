package com.sytetor.smart.classroom_teacher.activity;

import com.like.rapidui.base.BaseActivity;

public class HomeworkRecordActivity extends BaseActivity {
}
