/*
 * Robolectric tests of the homework screens against the in-process server's Store. The path runs
 * from the homework list, to a class screen with a ranking page and a per-question correct-rate
 * page, to one student's answer grid in ResultActivity, to per-question analysis pages in
 * ExamActivity, and to a student's amend records. Other tests rewrite Store records or questions
 * first to check the ranking order, grading of blank or differently cased answers, and the answer
 * count on the submit button. The static helpers are shared by all tests. rows requires every item
 * to be laid out, hence the tall screen qualifier.
 */
package com.sytetor.smart.classroom_teacher.homework;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytetor.smart.classroom_teacher.AppTestRunner;
import com.sytetor.smart.classroom_teacher.MainActivity;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.TestSupport;
import com.sytetor.smart.classroom_teacher.activity.ExamActivity;
import com.sytetor.smart.classroom_teacher.activity.HomeworkClazzActivity;
import com.sytetor.smart.classroom_teacher.activity.HomeworkListActivity;
import com.sytetor.smart.classroom_teacher.activity.HomeworkRecordActivity;
import com.sytetor.smart.classroom_teacher.activity.ResultActivity;
import com.sytetor.smart.classroom_teacher.entity.Question;
import com.sytetor.smart.classroom_teacher.framework.ui.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import classroom.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sytetor.smart.classroom_teacher.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;

/**
 * The homework list, a class's ranking and correct rates, a student's result and analysis, the amend records.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeworkResultsTest {

    /**
     * Taken from the server in setUp. Tests change records, students and questions in it before
     * building a screen.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestSupport.server().getStore();
        TestSupport.signIn("13800000001", "123456");
    }

    @Test
    public void fromTheListToAStudentsAnalysisAndAmendRecords() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.text_watch_homework).performClick();
        HomeworkListActivity homeworkList = next(main, HomeworkListActivity.class);

        // Three homework items; the second is the one checked.
        View row = rows(homeworkList.findViewById(R.id.recyclerView), 3).get(1);
        assertEquals("数学", text(row, R.id.text_homework_type));
        assertEquals("数学作业", text(row, R.id.tv_name));
        // The teacher field's title shows the class name.
        assertEquals("一年级1班", text(row.findViewById(R.id.ifw_teacher), com.like.rapidui.R.id.rapid_ifw_title));
        ArcProgress arc = row.findViewById(R.id.progress);
        // 3 of 4 students finished this homework.
        assertEquals(3, arc.getProgress());
        assertEquals(4, arc.getMax());

        row.performClick();
        HomeworkClazzActivity clazz = next(homeworkList, HomeworkClazzActivity.class);
        View head = clazz.findViewById(android.R.id.content);
        // The header counts are read from the content root, since they sit outside the pager's
        // pages.
        assertEquals("完成人数：3", text(head, R.id.textView));
        assertEquals("学生人数：4", text(head, R.id.text_total_num));
        // 3 finished of 4 students gives 75.
        assertEquals(75, ((ArcProgress) clazz.findViewById(R.id.progress)).getProgress());
        List<View> ranking = ranking(clazz, "张小明", "李小红", "王小刚", "赵小丽");
        // Scores are the share of the three questions answered right: 3/3, 2/3 and 1/3. The
        // student without a submission shows 未完成 instead of a score.
        assertEquals(Arrays.asList("得分：100.00", "得分：66.67", "得分：33.33", "未完成"), texts(ranking, R.id.tv_phone));

        ((ViewPager) clazz.findViewById(R.id.viewPager)).setCurrentItem(1);
        List<View> rates = rows(list(clazz, 1), 3);
        // Rates are over the three who finished and are listed lowest first, not in question
        // order. One of three right gives 33.33, two give 66.67, all three give 100.00.
        assertEquals(Arrays.asList("下面哪个数最大？", "1+2=?", "5-3="), texts(rates, R.id.content));
        assertEquals(Arrays.asList("正确率：33.33%", "正确率：66.67%", "正确率：100.00%"), texts(rates, R.id.correct_rate));

        ranking.get(1).performClick();
        // The click may load data before starting ResultActivity, so the test polls until an
        // activity has been started.
        TestSupport.waitFor(() -> shadowOf(clazz).peekNextStartedActivity() != null);
        ResultActivity result = next(clazz, ResultActivity.class);
        // The result screen is told the homework through ExamActivity's key, with homework id 1.
        assertEquals(1, result.getIntent().getIntExtra(ExamActivity.HOMEWORK_ID, 0));
        assertEquals("66.67", ((TextView) result.findViewById(R.id.tv_grade)).getText().toString());
        // Right, right, wrong is 2 of 3, matching 66.67.
        assertGrid(result, R.drawable.bg_answer_right, R.drawable.bg_answer_right, R.drawable.bg_answer_wrong);

        result.findViewById(R.id.tv_analysis).performClick();
        ExamActivity exam = next(result, ExamActivity.class);
        // The analysis pager holds all three questions.
        assertEquals(3, ((ViewPager) exam.findViewById(R.id.vp_questions)).getAdapter().getCount());
        View page = page(exam, 1);
        // et_fill shows the student's fill-in answer and tv_answer the expected one. Here both are
        // 2.
        assertEquals("2", text(page, R.id.et_fill));
        assertEquals("2", text(page, R.id.tv_answer));
        page = page(exam, 2);
        assertEquals("下面哪个数最大？", text(page, R.id.tv_content));
        // The student chose A on a question whose answer is B, so A is marked red.
        assertEquals(R.drawable.drawable_material_button_red_sq, background(page.findViewById(R.id.tv_a)));
        assertEquals("B", text(page, R.id.tv_answer));
        assertEquals("9最大", text(page, R.id.tv_analysis));

        // tv_finish closes the result screen.
        result.findViewById(R.id.tv_finish).performClick();
        assertTrue(result.isFinishing());

        // The amend records of the third-ranked student.
        ranking.get(2).findViewById(R.id.amend_record).performClick();
        HomeworkRecordActivity records = next(clazz, HomeworkRecordActivity.class);
        List<View> amends = rows(records.findViewById(R.id.recyclerView), 2);
        // Records are listed in time order, scoring 0.00 and then 33.33.
        assertEquals(Arrays.asList("2026-12-10 21:00:00", "2026-12-11 07:30:00"), texts(amends, R.id.text_record_time));
        assertEquals(Arrays.asList("得分：0.00", "得分：33.33"), texts(amends, R.id.text_record_score));
    }

    @Test
    public void rankingIsFinishedThenScoreThenFewerAmendsThenShorterTime() throws Exception {
        // Clears every submission for homework 1 and adds students 11 and 12 to class 1, so six
        // students are ranked from the submissions below only.
        store.records.removeIf(r -> r.homeworkId == 1);
        store.clazzes.get(0).students.addAll(Arrays.asList(11, 12));
        // Student 1 answers differently from students 2, 3 and 4, who all give the same answers.
        submit(1, 200000, 2, "B", "2", "B");
        submit(2, 120500, 1, "B", "2", "A");
        submit(3, 84300, 1, "B", "2", "A");
        submit(4, 300000, 0, "B", "2", "A");
        // Student 11 submits answers that score 0.00. Student 12 submits nothing.
        submit(11, 500000, 0, "A", "1", "A");
        // Student 1 ranks first on score despite 2 amends and the longest time of the tested four.
        // Among equal scores, student 4 with 0 amends beats student 3 with 1 amend, even though 3
        // took less time. Student 3 beats student 2 on time alone, 84300 against 120500. Student
        // 11 finished with 0.00 and so ranks above student 12, who did not.
        List<View> rows = ranking(clazz(1), "张小明", "赵小丽", "王小刚", "李小红", "孙小雨", "钱多多");
        // Red, orange and yellow go to the first three ranks. Rank 4 onward is grey, including the
        // finished student at rank 5.
        assertEquals(Arrays.asList(0xffff0000, 0xffff9900, 0xffffff00, 0xff999999, 0xff999999, 0xff999999),
                rows.stream().map(r -> ((TextView) r.findViewById(R.id.textView2)).getCurrentTextColor()).collect(Collectors.toList()));
        assertEquals("得分：0.00", text(rows.get(4), R.id.tv_phone));
        assertEquals("未完成", text(rows.get(5), R.id.tv_phone));
        // An unfinished row hides its amend-record link.
        assertEquals(View.GONE, rows.get(5).findViewById(R.id.amend_record).getVisibility());
    }

    @Test
    public void onlyAFinishedRowOpensAResultAndNoQuestionsOnlyToasts() throws Exception {
        // Empties the question list of the first homework in the Store.
        store.homework.get(0).questions.clear();
        HomeworkClazzActivity clazz = clazz(1);
        List<View> rows = ranking(clazz, "张小明", "李小红", "王小刚", "赵小丽");
        // Tapping the unfinished row first must do nothing. Tapping a finished row only shows the
        // no-questions toast.
        rows.get(3).performClick();
        rows.get(0).performClick();
        TestSupport.waitFor(() -> ShadowToast.showedToast("该作业尚未添加试题"));
        // A single toast shows that the unfinished row produced none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(clazz).getNextStartedActivity());
    }

    @Test
    public void correctRateOfUnansweredQuestionIsZeroAndRed() throws Exception {
        // Drops answer index 2 from every submission of homework 1, so nobody answered that
        // question.
        store.records.stream().filter(r -> r.homeworkId == 1).forEach(r -> r.answers.remove(2));
        HomeworkClazzActivity clazz = clazz(1);
        ((ViewPager) clazz.findViewById(R.id.viewPager)).setCurrentItem(1);
        List<View> rates = rows(list(clazz, 1), 3);
        // With no answers the rate is 0.00% rather than a division by zero. Because rates sort
        // lowest first, that question is the first row.
        assertEquals("正确率：0.00%", text(rates.get(0), R.id.correct_rate));
        // The rate badge is tinted red for the lowest rate and green for 100%.
        assertEquals(Color.RED, tint(rates.get(0)));
        assertEquals("正确率：100.00%", text(rates.get(2), R.id.correct_rate));
        assertEquals(Color.GREEN, tint(rates.get(2)));
    }

    @Test
    public void gridAndAnalysisShareTheRightWrongRule() throws Exception {
        // Gson reads the single-quoted, unquoted-key JSON leniently.
        Question[] questions = new Gson().fromJson("[{type:0,content:'q1',a:'1',b:'2',c:'3',answer:'B',myAnswer:' b '},"
                + "{type:0,content:'q2',a:'1',b:'2',answer:'',myAnswer:'A'},{type:1,content:'q3',answer:'2'},"
                + "{type:1,content:'q4',answer:' ',myAnswer:' '},{type:0,content:'q5',a:'1',answer:'C',myAnswer:'  '}]", Question[].class);
        // Results are computed from the questions passed in the intent, with their myAnswer
        // values, rather than from the Store.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("homework_id", 7).putExtra("questions", new ArrayList<>(Arrays.asList(questions)))).setup().get();
        // Only q1 is right: ' b ' matches B once trimmed and case is ignored. q2 has an empty key,
        // q3 has no answer, q4 and q5 have only blanks. 1 of 5 gives 20.00.
        assertEquals("20.00", ((TextView) result.findViewById(R.id.tv_grade)).getText().toString());
        int right = R.drawable.bg_answer_right, wrong = R.drawable.bg_answer_wrong;
        // Grid marks follow the same rule as the grade, so the grid and the analysis agree.
        assertGrid(result, right, wrong, wrong, wrong, wrong);

        result.findViewById(R.id.tv_analysis).performClick();
        ExamActivity exam = next(result, ExamActivity.class);
        View page = page(exam, 0);
        // On q1 the correct choice B is green, an unchosen wrong option stays transparent, and D
        // is hidden because q1 has no d option.
        assertEquals(R.drawable.drawable_material_button_green_sq, background(page.findViewById(R.id.tv_b)));
        assertEquals(R.drawable.drawable_material_button_transparent, background(page.findViewById(R.id.tv_a)));
        assertEquals(View.GONE, page.findViewById(R.id.tv_d).getVisibility());
        // q2's chosen A is red, because an empty key makes no answer right.
        assertEquals(R.drawable.drawable_material_button_red_sq, background(page(exam, 1).findViewById(R.id.tv_a)));
        page = page(exam, 2);
        // A question with no answer, tags or analysis shows placeholder texts instead.
        assertEquals("未作答", text(page, R.id.et_fill));
        assertEquals("未添加标签", text(page, R.id.tv_tags));
        assertEquals("暂无解析", text(page, R.id.tv_analysis));
    }

    /** Answering counts non-blank answers on the submit item. */
    @Test
    public void answeringCountsOnTheSubmitItem() throws Exception {
        Question[] questions = new Gson().fromJson("[{type:1,content:'q1',answer:'2'},{type:1,content:'q2',answer:'3'}]", Question[].class);
        // QUESTION mode opens ExamActivity for answering rather than analysis.
        Intent intent = new Intent().putExtra(ExamActivity.MODE, ExamActivity.QUESTION).putExtra(ExamActivity.QUESTIONS, new ArrayList<>(Arrays.asList(questions)));
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        // The submit item shows answered over total.
        assertEquals("提交(0/2)", text(exam.getWindow().getDecorView(), R.id.item_right_text));
        ((TextView) page(exam, 1).findViewById(R.id.et_fill)).setText("3");
        ((TextView) page(exam, 0).findViewById(R.id.et_fill)).setText(" ");
        // Only the "3" counts. The lone space on question 1 is blank, giving 1/2.
        assertEquals("提交(1/2)", text(exam.getWindow().getDecorView(), R.id.item_right_text));
    }

    /**
     * Adds a homework 1 submission with the given elapsed time, amend count and answers in
     * question order.
     */
    private void submit(int studentId, long elapsed, int amends, String... answers) {
        Store.Submission r = new Store.Submission();
        // Deriving the id from the student gives each added submission its own id.
        r.id = 100 + studentId;
        r.studentId = studentId;
        r.homeworkId = 1;
        r.elapsedTime = elapsed;
        r.answers.addAll(Arrays.asList(answers));
        for (int i = 0; i < amends; i++) {
            // Empty Amend entries suffice because the ranking uses only how many there are.
            r.amends.add(new Store.Amend());
        }
        store.records.add(r);
    }

    /**
     * Opens the class screen for a homework directly. The zero header counts are not checked by
     * the tests that use this helper.
     */
    static HomeworkClazzActivity clazz(int homeworkId) {
        Intent intent = new Intent().putExtra("homeworkId", homeworkId).putExtra("completeNum", 0).putExtra("studentNum", 0);
        return Robolectric.buildActivity(HomeworkClazzActivity.class, intent).setup().get();
    }

    /** The ranking rows, checked against the names in order. */
    static List<View> ranking(HomeworkClazzActivity clazz, String... names) throws InterruptedException {
        List<View> rows = rows(list(clazz, 0), names.length);
        assertEquals(Arrays.asList(names), texts(rows, R.id.tv_name));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6").subList(0, names.length), texts(rows, R.id.textView2));
        return rows;
    }

    /**
     * Checks the grid's numbers 1 to n, with n at most five, and each cell's background resource
     * in question order.
     */
    static void assertGrid(ResultActivity result, Integer... marks) throws InterruptedException {
        List<View> grid = rows(result.findViewById(R.id.rv_answer), marks.length);
        assertEquals(Arrays.asList("1", "2", "3", "4", "5").subList(0, marks.length), texts(grid, R.id.tv_answer));
        assertEquals(Arrays.asList(marks), grid.stream().map(HomeworkResultsTest::background).collect(Collectors.toList()));
    }

    /**
     * Waits until the adapter has n items and all n are laid out, then returns them by adapter
     * position.
     */
    static List<View> rows(RecyclerView list, int n) throws InterruptedException {
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * Relies on the fragment manager order matching the pager tabs: ranking first, correct rates
     * second.
     */
    static RecyclerView list(HomeworkClazzActivity clazz, int tab) {
        return clazz.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
    }

    /** The analysis page of question i, after swiping to it. */
    static View page(ExamActivity exam, int i) {
        ((ViewPager) exam.findViewById(R.id.vp_questions)).setCurrentItem(i);
        // Idling lets the pager's fragment transaction run, so the page's fragment exists before
        // the search.
        shadowOf(exam.getMainLooper()).idle();
        for (Fragment f : exam.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their index argument, because the fragment manager's order need
            // not follow page order.
            if (f.getArguments().getInt("index") == i) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + i);
    }

    static int tint(View row) {
        // The rate colour is read from the background tint list's default colour.
        return row.findViewById(R.id.correct_rate).getBackgroundTintList().getDefaultColor();
    }

    static int background(View view) {
        // Robolectric records which resource a drawable was loaded from, so backgrounds can be
        // compared by resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static List<String> texts(List<View> rows, int id) {
        return rows.stream().map(r -> text(r, id)).collect(Collectors.toList());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
