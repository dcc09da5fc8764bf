/*
 * Adds the fragment to the content view only on first creation.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;

import com.like.rapidui.base.BaseActivity;
import com.sytetor.smart.classroom_teacher.fragment.HomeworkListFragment;

/**
 * Hosts HomeworkListFragment, which brings its own toolbar and menu.
 */
public class HomeworkListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeworkListFragment())
                    .commit();
        }
    }
}
