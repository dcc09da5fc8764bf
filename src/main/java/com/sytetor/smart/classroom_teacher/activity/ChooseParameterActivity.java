/*
 * Declares an activity with no members beyond those of BaseActivity.
 */
package com.sytetor.smart.classroom_teacher.activity;

import com.like.rapidui.base.BaseActivity;

public class ChooseParameterActivity extends BaseActivity {
}
