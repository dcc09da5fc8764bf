/*
 * Shows a set of Question objects, passed as a serialized list, as a swipeable pager with one
 * QuestionFragment per question. The MODE extra chooses the toolbar title and whether the
 * fragments open in analysis form. The list is registered in QuestionPool under the homework id,
 * and each fragment gets its index and that id. In answering mode the menu item title shows
 * answered/total, counted from the pool's answer list. It is refreshed on resume, when the menu is
 * built, and whenever a fragment reports a change through the listener.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.sytetor.smart.classroom_teacher.OnAnswerStatusChangeListener;
import com.sytetor.smart.classroom_teacher.QuestionPool;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Question;
import com.sytetor.smart.classroom_teacher.fragment.QuestionFragment;
import com.like.rapidui.base.BaseActivity;
import com.like.rapidui.base.Request;

import java.util.ArrayList;
import java.util.List;

public class ExamActivity extends BaseActivity implements OnAnswerStatusChangeListener {
    public static final String TITLE = "title";
    public static final String QUESTIONS = "questions";
    public static final String MODE = "mode";
    public static final String HOMEWORK_ID = "homework_id";
    public static final String VIDEO_ID = "video_id";

    /**
     * These are the values of the MODE extra. ANALYSIS and TESTMODE/VIDEOTEST differ only in
     * title, apart from the analysis flag passed to fragments.
     */
    public static final int ANALYSIS = 0,// 解析
            QUESTION = 1,// 答题
            TESTMODE = 2,//预览
            VIDEOTEST = 3;//视频随堂测试

    private MenuItem mMenuItem;

    private ViewPager mViewPager;

    private List<Question> mQuestions;
    private List<QuestionFragment> mFragments;
    /**
     * QUESTION is the default only when there are no extras at all. With extras, getInt returns 0
     * for a missing MODE, which means ANALYSIS.
     */
    private int mMode = QUESTION, mHomeworkId, mVideoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("测试");

        mViewPager = findViewById(R.id.vp_questions);
        mFragments = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMode = bundle.getInt(MODE);
            if (mMode == QUESTION) {
                mToolbar.setTitle(bundle.getString(TITLE, "家庭作业"));
            }
            if (mMode == ANALYSIS) {
                mToolbar.setTitle(bundle.getString(TITLE, "试题解析"));
            }

            if (mMode == TESTMODE || mMode == VIDEOTEST) {
                mToolbar.setTitle(bundle.getString(TITLE, "测试"));
            }
            mHomeworkId = bundle.getInt(HOMEWORK_ID);
            mVideoId = bundle.getInt(VIDEO_ID);
            try {
                // A wrong payload type throws ClassCastException, which is caught and leaves
                // mQuestions null.
                mQuestions = (ArrayList<Question>) bundle.getSerializable(QUESTIONS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a toast is shown. Execution continues, so the null or empty list is still
            // registered and initQuestions builds no pager.
            if (mQuestions == null || mQuestions.size() == 0) {
                showShort("参数错误");
            }

            // This must run before initQuestions and before any answer count, because both work
            // from the pool entry for mHomeworkId.
            QuestionPool.getInstance().setQuestions(mHomeworkId, mQuestions);

            initQuestions();
        }
    }


    /**
     * Pairs a question id with the answer text given for it.
     */
    class Answer {
        int questionId;
        String myAnswer;

        public Answer(int questionId, String myAnswer) {
            this.questionId = questionId;
            this.myAnswer = myAnswer;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_exam;
    }

    /**
     * Only answering (QUESTION) gets the submit item, whose title counts the answered questions.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mMode == QUESTION) {
            getMenuInflater().inflate(R.menu.menu_common_text, menu);
            mMenuItem = menu.findItem(R.id.item_right_text);
            // mMenuItem is null until this point, so the title is filled in as soon as the item
            // exists.
            onAnswerStatusChanged();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a resume before the menu exists, only the count runs; the title update is skipped by
        // the null check.
        onAnswerStatusChanged();
    }

    private void initQuestions() {
        // With no questions, no adapter is set and the pager stays empty.
        if (mQuestions != null && mQuestions.size() > 0) {
            FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getCount() {
                    return mFragments.size();
                }
            };

            // The adapter is attached while mFragments is still empty. That is why
            // notifyDataSetChanged is needed after the loop to expose the new count.
            mViewPager.setAdapter(adapter);

            QuestionFragment fragment;
            for (int i = 0; i < mQuestions.size(); i++) {
                // The third argument is true only in ANALYSIS mode. TESTMODE and VIDEOTEST
                // fragments get false, as answering does.
                fragment = QuestionFragment.getInstance(i, mHomeworkId, mMode == ANALYSIS);
                fragment.setOnAnswerStatusChangeListener(this);
                mFragments.add(fragment);
            }

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Calls the selected fragment's onResume directly each time its page becomes
                    // current, so the page refreshes when swiped to.
                    mFragments.get(position).onResume();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onAnswerStatusChanged() {
        // Counts answers that are non-empty after trimming. For example, answers ["A", " ", null,
        // ""] give 1, and with four questions the title reads "提交(1/4)".
        int i = 0;
        List<String> answers = QuestionPool.getInstance().getAnswerList(mHomeworkId);
        for (String answer : answers) {
            if (!TextUtils.isEmpty(answer) && !TextUtils.isEmpty(answer.trim())) {
                i++;
            }
        }

        if (mMenuItem != null) {
            // The total is the size of the pool's question list for this homework, not the answer
            // list.
            mMenuItem.setTitle(String.format("提交(%d/%d)", i, QuestionPool.getInstance().getQuestions(mHomeworkId).size()));
        }
    }

    @Override
    public void onResponse(Request request, CharSequence response, Object entity) {
        super.onResponse(request, response, entity);
    }
}
