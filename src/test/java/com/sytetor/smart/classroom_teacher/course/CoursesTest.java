/*
 * Robolectric tests of MainActivity's course tab against an in-process ClassroomServer. The tab
 * shows one tab per teaching duty of the signed-in teacher, sorted by grade, and each page lists
 * that duty's videos. Tapping a video opens a player screen with its comments, and a row's result
 * area opens the list of students who completed it. With no duties, or when not signed in, an
 * empty layout replaces the tabs. setUp only gets the server, so each test signs in itself, and
 * the guest test can run signed out. The helpers poll because pages and lists load asynchronously.
 */
package com.sytetor.smart.classroom_teacher.course;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.AppTestRunner;
import com.sytetor.smart.classroom_teacher.MainActivity;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.TestSupport;
import com.sytetor.smart.classroom_teacher.activity.CompletionActivity;
import com.sytetor.smart.classroom_teacher.activity.ExoVideoActivity;
import com.sytetor.smart.classroom_teacher.fragment.CourseListFragment;
import com.sytetor.smart.classroom_teacher.framework.ui.ArcProgress;
import com.sytetor.smart.classroom_teacher.framework.ui.McPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import classroom.server.ClassroomServer;
import classroom.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.sytetor.smart.classroom_teacher.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 课程 tab's duties and videos, a video's screen and who completed it.
 */
@RunWith(AppTestRunner.class)
public class CoursesTest {

    /**
     * Set in setUp. Tests edit its Store duties before MainActivity loads them.
     */
    private ClassroomServer server;

    @Before
    public void setUp() throws Exception {
        // No sign-in happens here. The guest test depends on starting signed out, and the others
        // sign in after editing the Store.
        server = TestSupport.server();
    }

    private static View course(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseListFragment) return f.getView();
        }
        // Fails the test when MainActivity has no CourseListFragment among its fragments.
        throw new AssertionError("no course tab");
    }

    /** Waits for the duty tabs and returns their titles. */
    private static List<String> tabs(View course, int n) throws InterruptedException {
        TabLayout tabs = course.findViewById(R.id.tab);
        // Waits for the exact count because duties arrive asynchronously and the tab bar is filled
        // afterwards.
        TestSupport.waitFor(() -> tabs.getTabCount() == n);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < n; i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    /** Shows page i of the duty pager and waits for its n rows. */
    private static List<View> page(View course, int i, int n) throws InterruptedException {
        ViewPager pager = course.findViewById(R.id.viewPager);
        // Selecting the page first lets the pager create its fragment. The supplier is
        // re-evaluated on each poll, so a page whose view does not exist yet is retried rather
        // than failing.
        pager.setCurrentItem(i);
        return rows(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView(), n);
    }

    private static List<View> rows(Supplier<View> list, int n) throws InterruptedException {
        TestSupport.waitFor(() -> {
            // The supplier may return null until the page's view exists, so the null case keeps
            // polling instead of throwing.
            RecyclerView rv = list.get() == null ? null : list.get().findViewById(R.id.recyclerView);
            return rv != null && rv.getAdapter().getItemCount() == n && rv.getChildCount() == n;
        });
        RecyclerView rv = list.get().findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        // Adapter positions give rows in data order, and every row is laid out because the wait
        // checked the child count.
        for (int i = 0; i < n; i++) rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads each chip of a tag view in child order, so the result shows tag order as displayed.
     */
    private static List<String> chips(View tagView) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) tagView).getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) tagView).getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void dutiesVideosPlayerAndCompletion() throws Exception {
        // Signs in before building MainActivity, so the first duty load succeeds.
        TestSupport.signIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View course = course(main);
        // The three duties of the signed-in teacher, titled as class followed by subject.
        assertEquals(Arrays.asList("一年级1班(数学)", "一年级1班(语文)", "三年级2班(数学)"), tabs(course, 3));
        // With duties present the empty layout stays hidden.
        assertEquals(View.GONE, course.findViewById(R.id.layout_empty).getVisibility());

        List<View> videos = page(course, 0, 2);
        View row = videos.get(0);
        assertEquals("10以内的加法", text(row, R.id.tv_name));
        assertEquals(Arrays.asList("加法", "口算"), chips(row.findViewById(R.id.tags)));
        assertEquals("35", text(row, R.id.ifw_times));
        assertEquals("2026-11-20", text(row, R.id.ifw_date));
        ArcProgress arc = row.findViewById(R.id.progress);
        // Progress 3 of 4 matches the completion list opened below, where three of the four
        // students are done.
        assertEquals(3, arc.getProgress());
        assertEquals(4, arc.getMax());
        assertEquals(1, ((ArcProgress) videos.get(1).findViewById(R.id.progress)).getProgress());

        row.performClick();
        // The video screen is started from MainActivity.
        ExoVideoActivity video = next(main, ExoVideoActivity.class);
        // The screen's list holds the video header first, then one item per comment, so two
        // comments give three items.
        List<View> items = rows(() -> video.getWindow().getDecorView(), 3);
        assertEquals("10以内的加法", text(items.get(0), R.id.tv_name));
        assertEquals(Arrays.asList("加法", "口算"), chips(items.get(0).findViewById(R.id.tags)));
        // The comment and times counts sit in the title view of their IconFontWrapLayouts.
        assertEquals("2", text(video.findViewById(R.id.ifw_comment), com.like.rapidui.R.id.rapid_ifw_title));
        assertEquals("35", text(video.findViewById(R.id.ifw_times), com.like.rapidui.R.id.rapid_ifw_title));
        assertEquals("张小明", text(items.get(1), R.id.tv_name));
        assertEquals("讲得很清楚", text(items.get(1), R.id.tv_comment));
        assertEquals("我学会了", text(items.get(2), R.id.tv_comment));
        McPlayerView player = video.findViewById(R.id.player_view);
        // The media URI is built from the test server's port, so the player streams from the local
        // server.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/media/v1.mp4", player.getPlayer().getMediaUri().toString());
        assertEquals("10以内的加法", text(player.getController(), R.id.title));
        player.getController().findViewById(R.id.back).performClick();
        // The controller's back button finishes the video screen.
        assertTrue(video.isFinishing());

        // Completion is opened from the same video row. It is started from MainActivity as well,
        // so next is asked about main.
        row.findViewById(R.id.layout_result).performClick();
        CompletionActivity completion = next(main, CompletionActivity.class);
        List<View> students = rows(() -> completion.getWindow().getDecorView(), 4);
        // Students who completed the video come before those who did not.
        String[][] expected = {{"张小明", "已完成"}, {"李小红", "已完成"}, {"王小刚", "已完成"}, {"赵小丽", "未完成"}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], text(students.get(i), R.id.tv_name));
            assertEquals(expected[i][1], text(students.get(i), R.id.tv_phone));
        }
    }

    /** The player pauses while the screen is in the background and plays again on return. */
    @Test
    public void thePlayerPausesInTheBackground() throws Exception {
        // Opens the player straight from a video id, without the course tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoVideoActivity.class).putExtra("videoId", 1);
        ActivityController<ExoVideoActivity> controller = Robolectric.buildActivity(ExoVideoActivity.class, intent).setup();
        McPlayerView player = controller.get().findViewById(R.id.player_view);
        // Pausing and stopping the screen must clear playWhenReady, so the video does not keep
        // playing in the background.
        controller.pause().stop();
        assertFalse(player.getPlayer().getPlayWhenReady());
        // Restarting and resuming sets playWhenReady again.
        controller.restart().resume();
        assertTrue(player.getPlayer().getPlayWhenReady());
    }

    @Test
    public void tabsSortByGradeAndEachPageIsItsDuty() throws Exception {
        Store store = server.getStore();
        // Moving the third duty to the front makes Store order differ from grade order.
        store.duties.add(0, store.duties.remove(2));
        // Reassigning this duty to teacher 1, the one signed in below, adds a fourth tab.
        store.duties.get(4).teacherId = 1;
        TestSupport.signIn("13800000001", "123456");
        View course = course(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Tabs come out by grade, first, first, second, third, whatever the Store order, so the
        // moved duty is not first.
        assertEquals(Arrays.asList("一年级1班(数学)", "一年级1班(语文)", "二年级1班(数学)", "三年级2班(数学)"), tabs(course, 4));

        // Page 3 is the third-grade duty, with one video at 2 of 3, so pages follow the sorted tab
        // order.
        View row = page(course, 3, 1).get(0);
        assertEquals("两位数乘一位数", text(row, R.id.tv_name));
        assertEquals(2, ((ArcProgress) row.findViewById(R.id.progress)).getProgress());
        assertEquals(3, ((ArcProgress) row.findViewById(R.id.progress)).getMax());
        // Page 2 is the second-grade duty that was moved to the front of the Store.
        assertEquals("表内乘法", text(page(course, 2, 1).get(0), R.id.tv_name));
    }

    @Test
    public void noDutiesShowTheEmptyLayout() throws Exception {
        // Removes every duty of teacher 1, the account signed in next, so the load returns an
        // empty list.
        server.getStore().duties.removeIf(d -> d.teacherId == 1);
        TestSupport.signIn("13800000001", "123456");
        View course = course(Robolectric.buildActivity(MainActivity.class).setup().get());
        TestSupport.waitFor(() -> course.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, course.findViewById(R.id.tab).getVisibility());
        // An empty duty list is not treated as signed out, so the sign-in toast must not appear.
        assertFalse(ShadowToast.showedToast("请先登录"));
    }

    @Test
    public void afterTheGuestErrorSigningInAndReturningShowsTheDuties() throws Exception {
        // Built without signing in, so the duty load fails for a guest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View course = course(main);
        TestSupport.waitFor(() -> course.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, course.findViewById(R.id.tab).getVisibility());
        // The guest failure shows the sign-in toast and the empty layout.
        assertTrue(ShadowToast.showedToast("请先登录"));

        TestSupport.signIn("13800000001", "123456");
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Moving to another page and back after signing in is what makes the course tab load
        // again.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // Waits for the three duties to arrive before checking that the tabs replace the empty
        // layout.
        tabs(course, 3);
        assertEquals(View.GONE, course.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.tab).getVisibility());
    }
}
