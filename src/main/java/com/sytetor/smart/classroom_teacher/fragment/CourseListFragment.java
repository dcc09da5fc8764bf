/*
 * Shows a tabbed pager with one CourseFragment per teaching duty. It loads the duties, sorts them
 * by grade and rebuilds the page list. The tab strip is swapped with an empty-state layout
 * depending on the result. Page titles and pages are looked up by the same position in two lists.
 * Those lists must be rebuilt together, and the adapter notified afterwards.
 */
package com.sytetor.smart.classroom_teacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.TeacherDuty;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseFragment;
import com.like.rapidui.base.Request;

import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends BaseFragment<ArrayList<TeacherDuty>> {

    /**
     * Runs parallel to mFragments: the duty at position i gives the title for the page at position
     * i. It stays null until the first non-empty response.
     */
    private List<TeacherDuty> mTeacherDuties;
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = mRootView.findViewById(R.id.toolbar);
        toolbar.setTitle("课程");
        fixToolbar(toolbar);

        ViewPager viewPager = mRootView.findViewById(R.id.viewPager);
        TabLayout tabLayout = mRootView.findViewById(R.id.tab);

        // Uses the child fragment manager because the pages are nested in this fragment. getCount
        // reads mFragments, so before any data it reports zero pages and getPageTitle is not
        // reached.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                TeacherDuty duty = mTeacherDuties.get(position);
                // A duty with class name "Class 2" and course name "Math" gets the tab title
                // "Class 2(Math)".
                return String.format("%s(%s)", duty.getClazzName(), duty.getCourseName());
            }
        };
        viewPager.setAdapter(mAdapter);
        // The true flag makes the tabs rebuild when the adapter reports a change, which is how the
        // titles appear after notifyDataSetChanged.
        tabLayout.setupWithViewPager(viewPager, true);

        load();
    }

    @Override
    public void load() {
        // Calls the base loader with only the duty endpoint and leaves both other arguments null.
        load(ApiUrl.API_TEACHER_DUTY, null, null);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_course_list;
    }

    @Override
    public void onResponse(Request request, CharSequence response, ArrayList<TeacherDuty> data) {
        super.onResponse(request, response, data);
        // Responses are filtered by URL, so only the duty request rebuilds the pages.
        if (ApiUrl.API_TEACHER_DUTY.equals(request.getUrl())) {
            if (data != null && data.size() > 0) {
                updateView(true);

                // Sorts by grade in ascending order. The sorted list replaces mTeacherDuties
                // before the fragments are rebuilt from it, which keeps both lists in the same
                // order.
                mTeacherDuties = Stream.of(data).sorted(ComparatorCompat.comparing(TeacherDuty::getGrade)).toList();
                mFragments.clear();
                for (TeacherDuty duty : mTeacherDuties) {
                    CourseFragment courseFragment = CourseFragment.getInstance(duty.getId(), duty.getClazzId());
                    mFragments.add(courseFragment);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // A null or empty list shows the empty layout and hides the tabs. mFragments keeps
                // whatever pages it already had.
                updateView(false);
            }
        }
    }

    @Override
    public void onError(Request request, int i, String s) {
        super.onError(request, i, s);
        // A failed duty request shows the same empty state as an empty result.
        if (ApiUrl.API_TEACHER_DUTY.equals(request.getUrl())) {
            updateView(false);
        }
    }

    private void updateView(boolean isLoadSuccess) {
        // Only visibility changes here. The empty layout and the tab strip are always shown
        // opposite to each other.
        if (isLoadSuccess) {
            mRootView.findViewById(R.id.layout_empty).setVisibility(View.GONE);
            mRootView.findViewById(R.id.tab).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.tab).setVisibility(View.GONE);
        }
    }
}
