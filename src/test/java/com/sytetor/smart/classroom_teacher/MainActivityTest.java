package com.sytetor.smart.classroom_teacher;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import classroom.server.ClassroomServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's tabs, the update check against the stand-in, the guest's course tab and the double back.
 */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    private static final String NEW_VERSION = "智慧微课堂已有新版本，请前往应用宝下载!";

    private ClassroomServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void mainScreenAsGuest() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main tab bar follows the pager, whose course page holds a TabLayout of the same id
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.viewPager).getParent();
        TabLayout tabs = (TabLayout) root.getChildAt(1);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"课程", "作业", "账户"};
        for (int i = 0; i < titles.length; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tab.findViewById(com.like.rapidui.R.id.rapid_ifw_title)).getText().toString());
            assertNotEquals("", ((TextView) tab.findViewById(com.like.rapidui.R.id.rapid_ifw_icon)).getText().toString());
        }

        // the seeded version 2 is above the installed versionCode 1
        TestSupport.waitFor(() -> ShadowToast.showedToast(NEW_VERSION));

        // as a guest the duty request fails with the stand-in's error and the course tab shows its empty layout
        TestSupport.waitFor(() -> activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tab).getVisibility());
        assertTrue(ShadowToast.showedToast("请先登录"));

        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noUpdatePromptWhenTheServerIsNotNewer() throws Exception {
        server.getStore().latest.version = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> controller.get().findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertFalse(ShadowToast.showedToast(NEW_VERSION));
    }

    @Test
    public void backPressesFurtherApartOnlyWarnAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
