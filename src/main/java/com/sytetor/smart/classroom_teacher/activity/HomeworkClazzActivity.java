/*
 * The homework detail screen. A header arc shows completeNum as a percentage of studentNum, with
 * both counts as text. Below it, two tabs in a ViewPager show completion and accuracy fragments
 * for the same homework id. The three values come from intent extras.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.fragment.HomeworkClazzFragment;
import com.sytetor.smart.classroom_teacher.fragment.HomeworkCorrectFragment;
import com.sytetor.smart.classroom_teacher.framework.ui.ArcProgress;
import com.like.rapidui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeworkClazzActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] mTabText = {"完成情况", "正确率"};
    private int mHomeworkId, completeNum, studentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras are required: getExtras() must not be null here or this line throws.
        mHomeworkId = getIntent().getExtras().getInt("homeworkId");
        completeNum = getIntent().getExtras().getInt("completeNum");
        studentNum = getIntent().getExtras().getInt("studentNum");
        super.onCreate(savedInstanceState);
        ArcProgress progress = findViewById(R.id.progress);
        TextView textView = findViewById(R.id.textView);
        TextView textTotalNum = findViewById(R.id.text_total_num);
        progress.setMax(100);
        // With no students the progress is 0, which avoids dividing by zero.
        if (studentNum == 0) {
            progress.setProgress(0);
        } else {
            // Integer division truncates. For example, 7 of 30 gives 700 / 30 = 23.
            progress.setProgress(completeNum * 100 / studentNum);
        }
        textView.setText("完成人数：" + completeNum);
        textTotalNum.setText("学生人数：" + studentNum);

        mToolbar.setTitle("作业详情");
        fragmentList.add(HomeworkClazzFragment.getInstance(mHomeworkId));
        fragmentList.add(HomeworkCorrectFragment.getInstance(mHomeworkId));
        mTabLayout = findViewById(R.id.tabLayout);
        // The tab layout consumes the system window insets passed to it instead of padding itself
        // for them.
        mTabLayout.setOnApplyWindowInsetsListener((v, insets) -> insets.consumeSystemWindowInsets());
        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(new CusFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // setupWithViewPager builds one tab per page and takes each tab's text from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_homework_clazz;
    }

    /**
     * FragmentPagerAdapter keeps the fragments it is given and reuses them as pages are swiped.
     */
    private class CusFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        CusFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by page position, so the fragment list must not grow beyond the
            // two entries in mTabText.
            return mTabText[position];
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }
}
