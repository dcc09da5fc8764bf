/*
 * Walks the homework assignment flows against a freshly seeded ClassroomServer with the first
 * teacher signed in: by class, from AssignHomeworkActivity through a settings screen and
 * ArrangeActivity to submit, and by course, from HomeworkListActivity through UtSettingActivity
 * and ArrangeActivity to ChooseClassActivity. Each screen after the first is built from the intent
 * the previous one started, so extras such as the deadline pass along as the app sends them.
 * Results are checked in the server's Store, where the last homework is taken as the new one. The
 * helpers lay RecyclerViews out by hand and wait for lists and dialogs that fill from server
 * replies before tapping.
 */
package com.sytetor.smart.classroom_teacher.assign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytetor.smart.classroom_teacher.AppTestRunner;
import com.sytetor.smart.classroom_teacher.MainActivity;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.TestSupport;
import com.sytetor.smart.classroom_teacher.activity.*;
import com.sytetor.smart.classroom_teacher.entity.HomeWork;
import com.sytetor.smart.classroom_teacher.entity.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import classroom.server.ClassroomServer;
import classroom.server.Store;

import static org.junit.Assert.assertEquals;
import static com.sytetor.smart.classroom_teacher.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/**
 * Assigning homework by class and by course, and the rules they rest on.
 */
@RunWith(AppTestRunner.class)
public class AssignHomeworkTest {

    private ClassroomServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Signing in through the app's client keeps the session cookie for every request the
        // screens make afterwards.
        TestSupport.signIn("13800000001", "123456");
    }

    @Test
    public void byClassComprehensive() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.text_assign_homework).performClick();
        AssignHomeworkActivity assign = next(main, AssignHomeworkActivity.class);
        // Selects the only class of that grade and course section.
        tapTag(assign, "1年级·数学");
        assign.findViewById(R.id.ifw_zonghe).performClick();

        CtSettingActivity setting = next(assign, CtSettingActivity.class);
        // Volume index 0 and unit index 1 choose the unit whose questions the arrange list then
        // shows.
        pick(setting.findViewById(R.id.ifw_volume), 0);
        pick(setting.findViewById(R.id.ifw_unit), 1);
        setting.findViewById(R.id.tv_submit).performClick();

        ArrangeActivity arrange = next(setting, ArrangeActivity.class);
        // The unit holds two questions, compared in the order the list shows them.
        assertEquals(Arrays.asList("3+4=", "一个三角形有几条边？"), texts(arrange, R.id.recyclerView, R.id.tv_content));
        // Tapping row 1 selects only the second question.
        row(arrange, R.id.recyclerView, 1).performClick();
        arrange.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(arrange::isFinishing);

        Store.Homework added = last();
        // Class 1, course 2, the second row's question id 5 and the default name, all from the
        // seed.
        assertEquals(Arrays.asList(1, 2, 5, "数学作业"), Arrays.asList(added.clazzId, added.courseId, added.questions.get(0), added.name));
        // With no date picked the deadline is the end of tomorrow: Calendar.add rolls over month
        // and year, so a run on a month's last day expects the next month's first day at 23:59:59.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 23:59:59", added.deadline);
    }

    @Test
    public void byCourse() throws Exception {
        ActivityController<HomeworkListActivity> list = Robolectric.buildActivity(HomeworkListActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        ((Toolbar) list.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_right_text, 0);

        UtSettingActivity setting = next(list.get(), UtSettingActivity.class);
        // Course index 1 and index 0 for grade, volume and unit, picked in this order since a list
        // may only load after the previous choice.
        for (int id : new int[]{R.id.ifw_course, R.id.ifw_grade, R.id.ifw_volume, R.id.ifw_unit}) {
            pick(setting.findViewById(id), id == R.id.ifw_course ? 1 : 0);
        }
        setting.findViewById(R.id.tv_submit).performClick();

        ArrangeActivity arrange = next(setting, ArrangeActivity.class);
        // The chosen unit lists three questions.
        assertEquals(3, texts(arrange, R.id.recyclerView, R.id.tv_content).size());
        // Rows 0 and 2 are selected, which become the saved question ids 1 and 3.
        row(arrange, R.id.recyclerView, 0).performClick();
        row(arrange, R.id.recyclerView, 2).performClick();
        arrange.findViewById(R.id.tv_submit).performClick();

        ChooseClassActivity choose = next(arrange, ChooseClassActivity.class);
        assertEquals(Arrays.asList("一年级1班", "三年级2班"), texts(choose, R.id.recyclerView, R.id.clazz_name));
        // Both classes are picked, so one homework is saved per class.
        row(choose, R.id.recyclerView, 0).performClick();
        row(choose, R.id.recyclerView, 1).performClick();
        shadowOf(choose).clickMenuItem(R.id.item_chooseclass_submit);
        TestSupport.waitFor(choose::isFinishing);

        // Resuming the list fetches the homework again; the wait ends once 5 items are shown.
        list.pause().resume();
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 5);
        @SuppressWarnings("unchecked")
        List<HomeWork> shown = ((BaseQuickAdapter<HomeWork, ?>) rows.getAdapter()).getData();
        // Ids above 4 are the ones added here, as the seed holds 4 homework (refusalsAndPreview
        // checks the count); sorting makes the check independent of the list's order, and a count
        // of 0 means none completed yet.
        assertEquals(Arrays.asList("一年级1班 数学作业 0", "三年级2班 数学作业 0"), shown.stream().filter(h -> h.getId() > 4)
                .map(h -> h.getClazzName() + " " + h.getName() + " " + h.getCompleteNumber()).sorted().collect(Collectors.toList()));
        // Both new homeworks are given the same questions, so checking the last one is enough.
        assertEquals(Arrays.asList(1, 3), last().questions);
    }

    /** 口算: due at 23:59:59 of the picked day, the week picks the 口算 tag, "auto" chooses all found. */
    @Test
    public void oralArithmeticOnAPickedDay() throws Exception {
        AssignHomeworkActivity assign = Robolectric.buildActivity(AssignHomeworkActivity.class).setup().get();
        assign.findViewById(R.id.ifw_time).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2027, 2, 7);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The picked date is applied through the main looper, so it is idled before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027-03-07", ((TextView) assign.findViewById(com.like.rapidui.R.id.rapid_ifw_right)).getText().toString());
        tapTag(assign, "3年级·数学");
        assign.findViewById(R.id.ifw_kousuan).performClick();

        AtSettingActivity setting = next(assign, AtSettingActivity.class);
        // Index 2 of the week list picks which set of arithmetic questions is searched.
        pick(setting.findViewById(R.id.ifw_week), 2);
        // The auto button chooses every question found instead of leaving them to be tapped, so
        // the single row is already marked.
        setting.findViewById(R.id.tv_submit_auto).performClick();

        ArrangeActivity arrange = next(setting, ArrangeActivity.class);
        assertEquals(1, texts(arrange, R.id.recyclerView, R.id.tv_content).size());
        assertEquals(View.VISIBLE, row(arrange, R.id.recyclerView, 0).findViewById(R.id.iv_selected).getVisibility());
        arrange.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(arrange::isFinishing);

        Store.Homework added = last();
        // The picked day, not tomorrow, becomes the deadline, with the time fixed at 23:59:59.
        assertEquals(Arrays.asList(2, 203, "数学 - 口算速算", "2027-03-07 23:59:59"),
                Arrays.asList(added.clazzId, added.questions.get(0), added.name, added.deadline));
    }

    /** A tap before the classes arrive asks for a class; a cancelled date keeps the deadline. */
    @Test
    public void tapBeforeTheClassesArriveAndACancelledDate() throws Exception {
        // Only create has run, so the class list has not arrived and a tap finds no class
        // selected.
        ActivityController<AssignHomeworkActivity> controller = Robolectric.buildActivity(AssignHomeworkActivity.class).create();
        AssignHomeworkActivity assign = controller.get();
        assign.findViewById(R.id.ifw_kousuan).performClick();
        assertEquals("请选择班级", getTextOfLatestToast());

        // Completes the lifecycle so the classes load before the next steps.
        controller.start().resume().visible();
        assign.findViewById(R.id.ifw_time).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2027, 2, 7);
        // Cancelling the dialog leaves the deadline at its default of tomorrow.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        tapTag(assign, "1年级·数学");
        assign.findViewById(R.id.ifw_zonghe).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The deadline travels as epoch milliseconds in the time extra; %tF formats tomorrow as
        // yyyy-MM-dd to compare with it.
        long time = shadowOf(assign).getNextStartedActivity().getLongExtra("time", 0);
        assertEquals(String.format("%tF 23:59:59", tomorrow), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
    }

    /** Only classes of one grade and one course, and 口算 only for maths. */
    @Test
    public void groupingCheck() throws Exception {
        AssignHomeworkActivity assign = Robolectric.buildActivity(AssignHomeworkActivity.class).setup().get();
        // One section per grade and course pair, three in the seed.
        assertEquals(Arrays.asList("1年级·数学", "1年级·语文", "3年级·数学"), texts(assign, R.id.clazz, R.id.section));
        assign.findViewById(R.id.ifw_zonghe).performClick();
        // With no class tapped, the button asks for a class.
        assertEquals("请选择班级", getTextOfLatestToast());

        tapTag(assign, "1年级·数学");
        tapTag(assign, "3年级·数学");
        assign.findViewById(R.id.ifw_zonghe).performClick();
        // Two maths classes of different grades are refused together.
        assertEquals("选择了不同年级或不同科目的班级", getTextOfLatestToast());

        tapTag(assign, "1年级·数学");
        tapTag(assign, "3年级·数学");
        // Tapping a tag again unselects it, so only the 1年级·语文 class is left selected.
        tapTag(assign, "1年级·语文");
        assign.findViewById(R.id.ifw_kousuan).performClick();
        // That class is refused for the 口算 type, which is for maths only, but may still take
        // comprehensive work.
        assertEquals("口算速算仅允许布置为数学作业", getTextOfLatestToast());
        assign.findViewById(R.id.ifw_zonghe).performClick();
        assertEquals(CtSettingActivity.class.getName(), shadowOf(assign).getNextStartedActivity().getComponent().getClassName());
    }

    /** No course, no question or no class is refused; the chosen questions are previewed. */
    @Test
    public void refusalsAndPreview() throws Exception {
        UtSettingActivity setting = Robolectric.buildActivity(UtSettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_submit).performClick();
        // A missing course is refused before any request, so the latest toast is read at once.
        assertEquals("请选择课程", getTextOfLatestToast());
        // Only the course is picked here; the arrange list still gets two questions.
        pick(setting.findViewById(R.id.ifw_course), 0);
        setting.findViewById(R.id.tv_submit).performClick();

        ArrangeActivity arrange = next(setting, ArrangeActivity.class);
        assertEquals(2, texts(arrange, R.id.recyclerView, R.id.tv_content).size());
        // Preview and submit both need at least one selected question.
        for (int id : new int[]{R.id.tv_preview, R.id.tv_submit}) {
            arrange.findViewById(id).performClick();
            assertEquals("请选择题目", getTextOfLatestToast());
        }

        row(arrange, R.id.recyclerView, 1).performClick();
        arrange.findViewById(R.id.tv_preview).performClick();
        Intent preview = shadowOf(arrange).getNextStartedActivity();
        // The preview opens ExamActivity in test mode with the chosen questions; row 1 holds
        // question id 11.
        assertEquals(ExamActivity.TESTMODE, preview.getIntExtra(ExamActivity.MODE, -1));
        assertEquals(11, ((Question) ((ArrayList<?>) preview.getSerializableExtra(ExamActivity.QUESTIONS)).get(0)).getId());
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, preview).setup().get();
        // One chosen question gives one page in the exam pager.
        assertEquals(1, ((ViewPager) exam.findViewById(R.id.vp_questions)).getAdapter().getCount());

        arrange.findViewById(R.id.tv_submit).performClick();
        ChooseClassActivity choose = next(arrange, ChooseClassActivity.class);
        shadowOf(choose).clickMenuItem(R.id.item_chooseclass_submit);
        assertEquals("请选择班级", getTextOfLatestToast());
        // With no class chosen the submit is refused and the Store keeps its 4 seeded homework.
        assertEquals(4, server.getStore().homework.size());
    }

    private Store.Homework last() {
        // The newest homework is taken to be the last entry of the Store's list.
        List<Store.Homework> all = server.getStore().homework;
        return all.get(all.size() - 1);
    }

    /** Opens a MappingDialog (it may open on a reply) and taps the item at position. */
    private static void pick(View opener, int position) throws Exception {
        opener.performClick();
        // The dialog may open only after a reply, so the wait checks that a latest dialog exists
        // and is showing before tapping.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, position, position);
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out at an exact 4000 by 4000 px binds the rows that fit, so
        // findViewHolderForAdapterPosition returns a holder for them instead of null.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of textId in each row, once the rows arrived. */
    private static List<String> texts(Activity activity, int listId, int textId) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // The adapter fills from a server reply, so the wait ends at the first row and every row
        // present then is read.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(activity, listId, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps the (only) class tag of a grade·course section. */
    private static void tapTag(AssignHomeworkActivity assign, String section) throws Exception {
        // The section's position in the class list picks the row; the first child of its tag view
        // is the class tag to tap.
        int at = texts(assign, R.id.clazz, R.id.section).indexOf(section);
        ((ViewGroup) row(assign, R.id.clazz, at).findViewById(R.id.tagView)).getChildAt(0).performClick();
    }
}
