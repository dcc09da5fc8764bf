/*
 * Robolectric tests that drive the teacher app's class screens against an in-process
 * ClassroomServer: the class list with its notices, the notice history, a class's student ranking,
 * one student's score chart over a picked date range, handling join applications, calling a
 * teacher, and publishing notices. setUp gets the server and signs in before any test builds an
 * activity. Tests edit the server's Store to shape a case and read it back to check what the app
 * sent. The rows, text and pickDate helpers poll or idle the main looper because the screens load
 * asynchronously. rows waits until every item is laid out as a child, which is why the screen
 * qualifier is tall.
 */
package com.sytetor.smart.classroom_teacher.clazz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;
import com.sytetor.smart.classroom_teacher.AppTestRunner;
import com.sytetor.smart.classroom_teacher.MainActivity;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.TestSupport;
import com.sytetor.smart.classroom_teacher.activity.ClazzListActivity;
import com.sytetor.smart.classroom_teacher.activity.NotificationListActivity;
import com.sytetor.smart.classroom_teacher.activity.PublishNotificationActivity;
import com.sytetor.smart.classroom_teacher.activity.StudentCountActivity;
import com.sytetor.smart.classroom_teacher.activity.StudentCountListActivity;
import com.sytetor.smart.classroom_teacher.activity.TeacherListActivity;
import com.sytetor.smart.classroom_teacher.fragment.ClazzListFragment;
import com.sytetor.smart.classroom_teacher.framework.ui.ApplyHandleDialog;
import com.sytetor.smart.classroom_teacher.framework.ui.TagView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import classroom.server.ClassroomServer;
import classroom.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.sytetor.smart.classroom_teacher.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class applications, classes with their notices and scores, publishing a notice, and the rules they rest on.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ClazzTest {

    /**
     * Assigned in setUp. Tests change its Store before opening a screen and read it afterwards to
     * check requests the app made.
     */
    private ClassroomServer server;

    @Before
    public void setUp() throws Exception {
        // Obtained before signing in, so each test reaches the Store through this field.
        server = TestSupport.server();
        // Signing in here, before any activity is built, means every screen's first load already
        // runs as this teacher.
        TestSupport.signIn("13800000001", "123456");
    }

    /** Waits for n rows of the list in the activity or view and returns them in order. */
    private static List<View> rows(Object in, int n) throws InterruptedException {
        // Activity and View both have findViewById but no shared type, so the lookup is split by a
        // cast.
        RecyclerView list = in instanceof Activity ? ((Activity) in).findViewById(R.id.recyclerView) : ((View) in).findViewById(R.id.recyclerView);
        // Both counts must match: the adapter can report items before layout creates their views,
        // and findViewHolderForAdapterPosition returns null for a row that is not laid out.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        List<View> rows = new ArrayList<>();
        // Rows are fetched by adapter position, so the result follows the data order rather than
        // the order of child views.
        for (int i = 0; i < n; i++) rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /** Text of a TextView, or the right text of an IconFontWrapLayout. */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        // Any other view type fails the TextView cast, so the id must point at a TextView or an
        // IconFontWrapLayout.
        return (v instanceof IconFontWrapLayout ? ((IconFontWrapLayout) v).getRightView() : (TextView) v).getText().toString();
    }

    /**
     * Finds the class tab by fragment type. The Optional's get throws if no ClazzListFragment is
     * attached to MainActivity.
     */
    private static View clazzList(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ClazzListFragment)
                .findFirst().get().getView();
    }

    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        // Confirms the dialog by default, so the picked date is applied.
        pickDate(activity, id, year, month, day, DialogInterface.BUTTON_POSITIVE);
    }

    /** Turns the picker to the date, then presses the dialog's button. */
    private static void pickDate(Activity activity, int id, int year, int month, int day, int button) {
        // Clicking the date field opens the picker, which is then taken as the most recent
        // AlertDialog.
        activity.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        dialog.getButton(button).performClick();
        // Idling the looper runs the work posted by the button's listener, such as relabelling and
        // reloading, before the caller asserts.
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Walks from the class list to a class's notice history, then its ranking, then one student's
     * chart with a picked range.
     */
    @Test
    public void classesNoticesRankingAndAStudentsChart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The signed-in teacher has two classes, each row showing its latest notice.
        List<View> clazzes = rows(clazzList(main), 2);
        assertEquals("公告：请带英语课本", text(clazzes.get(0), R.id.text_clazz_notice));
        assertEquals("公告：下周一数学测验", text(clazzes.get(1), R.id.text_clazz_notice));

        // Tapping a row's notice text opens that class's notice history.
        clazzes.get(0).findViewById(R.id.text_clazz_notice).performClick();
        List<View> history = rows(next(main, NotificationListActivity.class), 2);
        assertEquals("李老师", text(history.get(0), R.id.text_notice_sender));

        // Tapping the score text of the same row opens its ranking. Rows come back by adapter
        // position, so index 2 is the third rank.
        clazzes.get(0).findViewById(R.id.text_clazz_score).performClick();
        StudentCountListActivity ranking = next(main, StudentCountListActivity.class);
        View third = rows(ranking, 4).get(2);
        assertEquals("李小红", text(third, R.id.tv_name));
        assertEquals("平均分：72.22", text(third, R.id.tv_average));
        assertEquals("总积分：216", text(third, R.id.total));

        // Tapping a ranking row opens that student's chart.
        third.performClick();
        StudentCountActivity chart = next(ranking, StudentCountActivity.class);
        // Waiting for the first score keeps that load from landing after, and overwriting, the
        // result of the picked range.
        TestSupport.waitFor(() -> !text(chart, R.id.ifw_score).isEmpty());
        pickDate(chart, R.id.ifw_start, 2026, 12, 6);
        pickDate(chart, R.id.ifw_end, 2026, 12, 10);
        // From 12-06 to 12-10 only the 12-08 record (50) and the 12-10 record (66.67) fall in the
        // range, giving 116.67. The 12-05 record (100) is outside.
        assertEquals("116.67分", text(chart, R.id.ifw_score));
    }

    @Test
    public void dateRangeBoundsAreWholeDaysAndInclusive() throws Exception {
        // The chart is opened directly with the student id as a string extra, bypassing the
        // ranking.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentCountActivity.class).putExtra("studentId", "2");
        StudentCountActivity chart = Robolectric.buildActivity(StudentCountActivity.class, intent).setup().get();
        // With no range picked, the start label shows the epoch date.
        assertEquals("1970-01-01", text(chart, R.id.ifw_start));
        TestSupport.waitFor(() -> !text(chart, R.id.ifw_score).isEmpty());

        // 李小红's records: 12-05 18:00 英语 100, 12-08 19:02 语文 50, 12-10 20:11 数学 66.67
        pickDate(chart, R.id.ifw_start, 2026, 12, 5);
        // Start 12-05 and end 12-08 must include 12-05 18:00 and 12-08 19:02, so the start counts
        // from the beginning of its day and the end runs to the end of its day.
        pickDate(chart, R.id.ifw_end, 2026, 12, 8);
        // 100 + 50 = 150.00. The 12-10 record is excluded.
        assertEquals("150.00分", text(chart, R.id.ifw_score));
        // a point per day and course: 英语 100 on 12-05, 0 on 12-08
        ILineDataSet english = ((LineChart) chart.findViewById(R.id.chart)).getData().getDataSets().get(2);
        // Two entries, one for each day that has a record, with 0 where this course had nothing
        // that day.
        assertEquals(2, english.getEntryCount());
        assertEquals(100f, english.getEntryForIndex(0).getY(), 0.001f);

        // 12-06 to 12-07 contains none of the three records.
        pickDate(chart, R.id.ifw_start, 2026, 12, 6);
        pickDate(chart, R.id.ifw_end, 2026, 12, 7);
        // A zero total is shown without decimals, unlike the two-decimal totals above.
        assertEquals("0分", text(chart, R.id.ifw_score));
        // With nothing in range the chart holds no data object at all rather than empty data sets.
        assertNull(((LineChart) chart.findViewById(R.id.chart)).getData());

        // a cancelled pick leaves both labels with the total
        pickDate(chart, R.id.ifw_start, 2026, 12, 5, DialogInterface.BUTTON_NEGATIVE);
        pickDate(chart, R.id.ifw_end, 2026, 12, 10, DialogInterface.BUTTON_NEGATIVE);
        // Had the cancelled dates 12-05 and 12-10 applied, the total would be 216.67. The
        // unchanged labels and 0分 show neither pick took effect.
        assertEquals("2026-12-06 2026-12-07 0分", text(chart, R.id.ifw_start) + " " + text(chart, R.id.ifw_end) + " " + text(chart, R.id.ifw_score));
    }

    /**
     * Replaces the class's student list in the Store before the ranking screen loads, so the
     * screen ranks exactly these ids. It then waits for one row per student.
     */
    private List<View> ranking(int clazzId, Integer... students) throws InterruptedException {
        server.getStore().clazzes.stream().filter(c -> c.id == clazzId).findFirst().get().students = Arrays.asList(students);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentCountListActivity.class).putExtra("clazzId", clazzId);
        return rows(Robolectric.buildActivity(StudentCountListActivity.class, intent).setup().get(), students.length);
    }

    @Test
    public void rankingByAverageThenCountWithUntestedLastAndGrey() throws Exception {
        // The ids are passed in reverse order, so the names coming out in a different order show
        // the screen sorts rather than keeping Store order.
        List<View> rows = ranking(1, 4, 3, 2, 1);
        String[] names = {"张小明", "赵小丽", "李小红", "王小刚"};
        // Ranks one to three get red, orange and yellow. Any later rank gets grey.
        String[] colours = {"#ff0000", "#ff9900", "#ffff00", "#999999"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(rows.get(i), R.id.tv_name));
            // textView2 holds the rank number, starting at 1.
            assertEquals("" + (i + 1), text(rows.get(i), R.id.textView2));
            assertEquals(Color.parseColor(colours[i]), ((TextView) rows.get(i).findViewById(R.id.textView2)).getCurrentTextColor());
        }

        // In class 2 the untested student ranks last, at index 2.
        View untested = ranking(2, 7, 6, 5).get(2);
        assertEquals("杨帆", text(untested, R.id.tv_name));
        assertEquals("未测试", text(untested, R.id.tv_average));
        // An untested row hides its total and shows 未测试 in place of an average.
        assertEquals(View.GONE, untested.findViewById(R.id.total).getVisibility());
        // Grey even at rank 3, where a tested student would be yellow, so an untested row is grey
        // whatever its position.
        assertEquals(Color.parseColor("#999999"), ((TextView) untested.findViewById(R.id.textView2)).getCurrentTextColor());
    }

    /** Waits for a handle dialog other than the last one and checks whose application it shows. */
    private static Dialog dialogOf(Dialog last, String name, String phone) throws InterruptedException {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ApplyHandleDialog
                && ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The fields live in the dialog's own window, so they are read from its decor view rather
        // than the activity.
        assertEquals(name + " " + phone, text(dialog.getWindow().getDecorView(), R.id.ifw_name) + " " + text(dialog.getWindow().getDecorView(), R.id.ifw_phone));
        return dialog;
    }

    @Test
    public void handleApplicationsThenCallATeacher() throws Exception {
        // Opens the tab that holds the application entry point, then lists the classes with their
        // pending applications.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab bar beside the pager (the course tab has a TabLayout of the same id)
        ((TabLayout) ((ViewGroup) main.findViewById(R.id.viewPager).getParent()).getChildAt(1)).getTabAt(2).select();
        // Idling lets the tab switch finish before its button is clicked.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.ifw_apply).performClick();
        ClazzListActivity clazzes = next(main, ClazzListActivity.class);
        List<View> rows = rows(clazzes, 2);
        assertEquals("三年级2班", text(rows.get(1), R.id.text_clazz_name));

        // The applications of the second class are shown one dialog at a time.
        rows.get(1).findViewById(R.id.text_apply).performClick();
        Dialog first = dialogOf(null, "孙小雨", "13900000011");
        // The first applicant is accepted with the positive button.
        first.findViewById(R.id.positive).performClick();
        Dialog second = dialogOf(first, "钱多多", "13900000012");
        ((EditText) second.findViewById(R.id.et_reason)).setText("班级已满");
        // The second applicant is refused with the typed reason.
        second.findViewById(R.id.negative).performClick();
        // The third dialog is closed with back, leaving that application undecided for accept-all.
        dialogOf(second, "冯小北", "13900000013").onBackPressed();
        rows.get(1).findViewById(R.id.text_accept_all).performClick();
        // Accept-all ends with this toast, so waiting for it ensures the request finished before
        // the Store is read.
        TestSupport.waitFor(() -> "已全部同意".equals(ShadowToast.getTextOfLatestToast()));
        Store store = server.getStore();
        // Class 2 keeps 5, 6 and 7 and gains 11 and 13. 12 is missing, matching the one
        // application that was refused.
        assertEquals(Arrays.asList(5, 6, 7, 11, 13), store.clazzes.get(1).students);
        // The refused application is stored with status 2 and the typed reason.
        assertEquals("2 班级已满", store.applies.get(1).status + " " + store.applies.get(1).reason);

        // The teacher list of the first class has two teachers.
        rows.get(0).findViewById(R.id.text_teacher).performClick();
        TeacherListActivity teachers = next(clazzes, TeacherListActivity.class);
        List<View> teacherRows = rows(teachers, 2);
        assertEquals("王老师", text(teacherRows.get(0), R.id.tv_name));
        // Tapping a teacher starts an ACTION_DIAL intent. It only opens the dialer with the number
        // filled in, so no call permission is involved.
        teacherRows.get(1).performClick();
        Intent dial = shadowOf(teachers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    /**
     * Waits until both class chips of the signed-in teacher exist, since publishing needs one
     * selected.
     */
    private static TagView tags(Activity activity) throws InterruptedException {
        TagView tags = activity.findViewById(R.id.tagView);
        TestSupport.waitFor(() -> tags.getChildCount() == 2);
        return tags;
    }

    @Test
    public void publishANoticeToTwoClasses() throws Exception {
        // The controller is kept so MainActivity can be paused and resumed later, making the class
        // list reload.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.text_assign_notice).performClick();
        PublishNotificationActivity publish = next(main, PublishNotificationActivity.class);
        TagView tags = tags(publish);
        // Selects both classes as recipients.
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The expiry field defaults to tomorrow, and %tF formats it as yyyy-MM-dd to match the
        // label.
        assertEquals(String.format("%tF", tomorrow), text(publish, R.id.ifw_time));
        // Cancelling the picker must keep the default expiry.
        pickDate(publish, R.id.ifw_time, 2027, 2, 9, DialogInterface.BUTTON_NEGATIVE);
        ((EditText) publish.findViewById(R.id.text_notice_content)).setText("明天春游");
        // item_right_text is the publish action. It is asynchronous, so the test waits for the
        // activity to finish.
        publish.findViewById(R.id.item_right_text).performClick();
        TestSupport.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<Store.Notice> notices = server.getStore().notices;
        // The last stored notice keeps tomorrow's date, so the cancelled 2027-02-09 pick was not
        // sent.
        assertEquals(String.format("%tF", tomorrow), notices.get(notices.size() - 1).expireTime);

        // Pausing and resuming MainActivity is what makes the class list fetch the new notices.
        controller.pause().resume();
        RecyclerView list = clazzList(main).findViewById(R.id.recyclerView);
        // Waits on the second row, then checks the first: both selected classes now show the new
        // notice.
        TestSupport.waitFor(() -> text(list.getChildAt(1), R.id.text_clazz_notice).equals("公告：明天春游"));
        assertEquals("公告：明天春游", text(list.getChildAt(0), R.id.text_clazz_notice));
        list.getChildAt(1).findViewById(R.id.text_clazz_notice).performClick();
        // The history's first row is the new notice, so history lists the newest first.
        View first = rows(next(main, NotificationListActivity.class), 2).get(0);
        assertEquals("明天春游", text(first, R.id.text_notice_content));
    }

    @Test
    public void publishNeedsAClassAndContentAndSendsThePickedExpiry() throws Exception {
        PublishNotificationActivity publish = Robolectric.buildActivity(PublishNotificationActivity.class).setup().get();
        TagView tags = tags(publish);
        EditText content = publish.findViewById(R.id.text_notice_content);
        content.setText("带水壶");
        tags.getChildAt(0).performClick();
        // A second click on the same chip deselects it, leaving no class selected although content
        // is filled in.
        tags.getChildAt(0).performClick();
        publish.findViewById(R.id.item_right_text).performClick();
        // refused on the device, before any request
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());

        // Selects the second class, and clearing the content triggers the other check.
        tags.getChildAt(1).performClick();
        content.setText("");
        publish.findViewById(R.id.item_right_text).performClick();
        assertEquals("请输入公告", ShadowToast.getTextOfLatestToast());
        // A refused publish keeps the screen open.
        assertFalse(publish.isFinishing());

        content.setText("带水壶");
        // Month 1 maps to picker index 0. Confirming with OK sets the label to 2027-01-05.
        pickDate(publish, R.id.ifw_time, 2027, 1, 5);
        assertEquals("2027-01-05", text(publish, R.id.ifw_time));
        publish.findViewById(R.id.item_right_text).performClick();
        TestSupport.waitFor(publish::isFinishing);
        List<Store.Notice> notices = server.getStore().notices;
        // The Store held three notices, and this publish adds exactly one, for the second chip's
        // class 2, with the picked expiry.
        assertEquals(4, notices.size());
        assertEquals(2, notices.get(3).clazzId);
        assertEquals("2027-01-05", notices.get(3).expireTime);
    }
}
