/*
 * Main screen that shows three fragments (course list, class list, account) in a ViewPager tied to
 * a TabLayout whose tabs get custom icon-and-title views. onCreate builds the fragment list,
 * connects pager and tabs, checks the launch intent for an exit flag and then loads, and
 * onResponse compares the returned version with the installed one. Each time the first page is
 * selected, the course list reloads. The activity also keeps a list of sub-tab listeners that
 * check broadcasts an index to, and needs two back presses to close.
 */
package com.sytetor.smart.classroom_teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.sytetor.smart.classroom_teacher.entity.Version;
import com.sytetor.smart.classroom_teacher.fragment.AccountFragment;
import com.sytetor.smart.classroom_teacher.fragment.ClazzListFragment;
import com.sytetor.smart.classroom_teacher.fragment.CourseListFragment;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.utils.UpdateManager;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The type argument is the parsed response type that onResponse receives.
 */
public class MainActivity extends BaseActivity<Version> {

    /**
     * Kept as a field so the page-change listener can call load on it.
     */
    private CourseListFragment mCourseList;

    private List<Fragment> fragmentList;

    private List<OnSubTabSelectedListener> onSubTabSelectedListeners;

    /**
     * The three arrays are indexed by tab position and each must have one entry per tab. Otherwise
     * setupTabs reads past the end of the array.
     */
    private String[] mTabText = {"课程", "作业", "账户"};

    private String[] icons = {"{fa-book}", "{fa-tasks}", "{fa-user}"};

    private String[] selectedIcons = {"{fa-book}", "{fa-tasks}", "{fa-user}"};

    /**
     * Time of the last back press in milliseconds; 0 until the first press.
     */
    private long time = 0;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addOnSubTabSelectedListener ignores registrations made before this list exists.
        onSubTabSelectedListeners = new ArrayList<>();
        fragmentList = new ArrayList<>();

        mCourseList = new CourseListFragment();
        fragmentList.add(mCourseList);
        fragmentList.add(new ClazzListFragment());
        fragmentList.add(new AccountFragment());

        mTabLayout = findViewById(R.id.tab);
        // The listener returns the insets with their system window part consumed.
        mTabLayout.setOnApplyWindowInsetsListener((v, insets) -> insets.consumeSystemWindowInsets());

        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(new CusFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the course page reloads when it becomes selected; selecting the other pages
                // triggers nothing here.
                if (position == 0) {
                    mCourseList.load();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This creates one tab per adapter page, so it must run before setupTabs, which returns
        // early when there are no tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabs();
        // The launch intent goes through the same exit check as later intents, so a first launch
        // with exit=1 closes at once.
        onNewIntent(getIntent());

        load();

    }

    @Override
    public String getUrl() {
        return ApiUrl.API_COMMON_UPDATE;
    }

    @Override
    public void onResponse(Request request, CharSequence json, Version response) {
        super.onResponse(request, json, response);
        // The URL check limits the prompt to the update call. Example: installed code 5 and server
        // version 6 shows the toast; equal versions show nothing.
        if (ApiUrl.API_COMMON_UPDATE.equals(request.getUrl()) && UpdateManager.getVersionCode() < response.getVersion()) {
            showShort("智慧微课堂已有新版本，请前往应用宝下载!");
        }
    }

    private void setupTabs() {
        if (mTabLayout == null || mTabLayout.getTabCount() <= 0) {
            return;
        }
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            // Each tab gets its own inflated view, filled from the arrays at the same index.
            View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
            IconFontWrapLayout iconFontWrapLayout = view.findViewById(R.id.ivw_tab);
            iconFontWrapLayout.setTitle(mTabText[i]).setIcon(icons[i]).setIconSelected(selectedIcons[i]).commit();
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(view);
            }
        }
    }

    /**
     * Positions at or beyond the fragment count are ignored.
     */
    public void jumpTo(int position) {
        if (position >= fragmentList.size()) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an int extra "exit" equal to 1 finishes the activity; a missing or different value
        // leaves it running.
        if (intent.getExtras() != null && intent.getExtras().getInt("exit", 0) == 1) {
            finish();
        }
    }

    /**
     * Duplicates are skipped by an equals check, so each listener is called once per check.
     */
    public void addOnSubTabSelectedListener(OnSubTabSelectedListener onSubTabSelectedListener) {
        if (this.onSubTabSelectedListeners == null) {
            return;
        }
        if (!this.onSubTabSelectedListeners.contains(onSubTabSelectedListener)) {
            this.onSubTabSelectedListeners.add(onSubTabSelectedListener);
        }
    }

    /**
     * The index goes to every registered listener in registration order, and null entries are
     * skipped.
     */
    public void check(int index) {
        for (OnSubTabSelectedListener onSubTabSelectedListener : onSubTabSelectedListeners) {
            if (onSubTabSelectedListener != null) {
                onSubTabSelectedListener.onSubTabSelected(index);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 10000 ms stores the time and shows the hint. A second press at
        // 11500 ms is 1500 ms later, under 2000, so the activity finishes. A press at 12500 ms
        // would show the hint again and reset the time.
        long time2 = System.currentTimeMillis();
        if (time2 - time < 2000) {
            finish();
        } else {
            showShort("再按一次退出应用");
            time = time2;
        }
    }

    /**
     * Pages come straight from the list passed in; its order is the tab order.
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
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the custom tab views, so none is supplied here.
            return null;
        }
    }

    public interface OnSubTabSelectedListener {
        void onSubTabSelected(int index);
    }

}
