/*
 * Drives the account tab of MainActivity and the screens it opens against a ClassroomServer whose
 * seed is reloaded before each test, checking both the screens and the server's Store afterwards.
 * A test either signs in through the app's own client first or goes through the login screen, then
 * opens the tab, clicks an entry and builds each following screen from the intent the previous one
 * started. When a child screen finishes, the main or account controller is paused and resumed so
 * the tab shows the changed user. Replies come back on other threads, so results are awaited with
 * TestSupport.waitFor instead of asserted at once.
 */
package com.sytetor.smart.classroom_teacher.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;
import com.sytetor.smart.classroom_teacher.AppTestRunner;
import com.sytetor.smart.classroom_teacher.MainActivity;
import com.sytetor.smart.classroom_teacher.MainApplication;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.TestSupport;
import com.sytetor.smart.classroom_teacher.activity.AccountActivity;
import com.sytetor.smart.classroom_teacher.activity.FindPasswordActivity;
import com.sytetor.smart.classroom_teacher.activity.LoginActivity;
import com.sytetor.smart.classroom_teacher.activity.MoreActivity;
import com.sytetor.smart.classroom_teacher.activity.MySchoolActivity;
import com.sytetor.smart.classroom_teacher.activity.SecurityPasswordActivity;
import com.sytetor.smart.classroom_teacher.activity.UrlEditActivity;
import com.sytetor.smart.classroom_teacher.activity.VerifyCodeActivity;
import com.sytetor.smart.classroom_teacher.fragment.AccountFragment;
import com.sytetor.smart.classroom_teacher.framework.ui.MakeSureDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import classroom.server.ClassroomServer;
import classroom.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sytetor.smart.classroom_teacher.TestSupport.next;
import static com.sytetor.smart.classroom_teacher.TestSupport.start;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account tab: sign in, password recovery, profile and settings, my school.
 */
@RunWith(AppTestRunner.class)
public class AccountTabTest {

    /**
     * Phone number the tests sign in with; the assertions on teacher expect it to belong to the
     * first seeded teacher, whose seeded password is the 123456 used throughout.
     */
    private static final String PHONE = "13800000001";

    private ClassroomServer server;
    /**
     * Entry of the server's live Store, read after a change to see what the server actually saved,
     * such as a new password or sex.
     */
    private Store.Teacher teacher;
    /**
     * Kept so later steps can pause and resume the main screen; tab is AccountFragment's root view
     * and is set only by openAccountTab.
     */
    private ActivityController<MainActivity> main;
    private View tab;

    @Before
    public void setUp() throws Exception {
        // The reset undoes changes an earlier test made to the Store, such as a new password or
        // name.
        server = TestSupport.server();
        teacher = server.getStore().teachers.get(0);
    }

    /** The main screen on the account tab. */
    private void openAccountTab() {
        // setup runs the activity up to visible, so the pager and its tabs exist before a tab is
        // selected.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // the course tab holds another R.id.tab; the main one follows the main pager
        ((TabLayout) ((ViewGroup) main.get().findViewById(R.id.viewPager).getParent()).getChildAt(1)).getTabAt(2).select();
        // Runs what selecting the tab queued on the main looper before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type rather than position; get() throws if no AccountFragment
        // was added.
        tab = main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AccountFragment).findFirst().get().getView();
    }

    /** Clicks an entry of the account tab and starts the screen it asks for. */
    private <T extends Activity> T fromTab(int id, Class<T> cls) {
        // next reads the last intent the main activity started, so this click has to be what
        // starts cls or the class check fails.
        tab.findViewById(id).performClick();
        return next(main.get(), cls);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * IconFontWrapLayout entries show their value in the right-hand view; this reads that text.
     */
    private static String right(Activity a, int id) {
        return ((IconFontWrapLayout) a.findViewById(id)).getRightView().getText().toString();
    }

    /**
     * showedToast matches any toast shown so far, so a reply's toast is still found after a later
     * one.
     */
    private static void toast(String text) throws InterruptedException {
        TestSupport.waitFor(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void signInFromTheAccountTab() throws Exception {
        openAccountTab();
        // Before sign-in the name slot holds the login prompt, and the same text returns after
        // logging out.
        assertEquals("立即登录", text(tab.findViewById(R.id.tv_name)));
        LoginActivity login = fromTab(R.id.layout_login, LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only once the server's reply is handled, hence the wait.
        TestSupport.waitFor(login::isFinishing);

        // Pausing and resuming the main screen makes the tab show the signed-in user.
        main.pause().resume();
        assertEquals("王老师", text(tab.findViewById(R.id.tv_name)));
        assertEquals(PHONE, text(tab.findViewById(R.id.tv_description)));
        assertTrue(MainApplication.getApp().getCookie().startsWith("sid="));
    }

    @Test
    public void signInRefusesAnEmptyPhoneAndAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // An empty phone is refused before any request, so the toast is already the latest without
        // waiting; the wrong password below needs a round trip, hence toast().
        assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, "000000");
        login.findViewById(R.id.btn_login).performClick();
        toast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(MainApplication.getApp().isLoggedIn());
    }

    @Test
    public void recoverThePasswordAndSignInWithTheNewOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        VerifyCodeActivity verify = next(login, VerifyCodeActivity.class);
        // The typed picture code is the displayed one in lower case; aWrongSmsCodeGivesNoTicket
        // types it unchanged, and both get past this check.
        type(verify, R.id.et_login_verify, text(verify.findViewById(R.id.tv_login_verify)).toLowerCase());
        type(verify, R.id.et_phone, PHONE);
        verify.findViewById(R.id.verifyButton).performClick();
        toast("发送成功!");
        // lastCode gives the latest SMS code the server issued for this phone.
        type(verify, R.id.et_code, server.getStore().lastCode(PHONE));
        verify.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor(verify::isFinishing);

        // FindPasswordActivity is built from the intent verify started, so whatever verify put in
        // it reaches the reset request.
        FindPasswordActivity find = next(verify, FindPasswordActivity.class);
        type(find, R.id.et_password, "654321");
        type(find, R.id.et_password1, "654321");
        find.findViewById(R.id.btn_commit).performClick();
        TestSupport.waitFor(find::isFinishing);

        LoginActivity again = next(find, LoginActivity.class);
        assertEquals(PHONE, text(again.findViewById(R.id.et_phone)));
        // The password is not typed here, so this sign-in succeeds only with what the recovery
        // flow filled in.
        again.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(again::isFinishing);
        assertEquals("王老师", MainApplication.getApp().getUser_2().getName());
        // The Store's teacher shows the new password was saved on the server.
        assertEquals("654321", teacher.password);
    }

    @Test
    public void aWrongSmsCodeGivesNoTicket() throws Exception {
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
        type(verify, R.id.et_phone, PHONE);
        type(verify, R.id.et_login_verify, text(verify.findViewById(R.id.tv_login_verify)));
        verify.findViewById(R.id.verifyButton).performClick();
        toast("发送成功!");
        // Appending a digit makes the code wrong whatever its value.
        type(verify, R.id.et_code, server.getStore().lastCode(PHONE) + "9");
        verify.findViewById(R.id.btn_next).performClick();
        toast("验证码错误");
        assertFalse(verify.isFinishing());
        // A refused code starts no next screen.
        assertNull(shadowOf(verify).getNextStartedActivity());

        // after the 60 s countdown a second send counts down again
        View button = verify.findViewById(R.id.verifyButton);
        // Advancing the clock 61 seconds runs out the 60 s countdown that disabled the button
        // after the first send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        // Counting toasts instead of matching a text waits for the second send's reply whatever it
        // says.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertFalse(button.isEnabled());
    }

    @Test
    public void editNameAndSexThenLogOut() throws Exception {
        // Signing in before the tab opens makes the layout_login click open the profile screen
        // instead of the login screen.
        TestSupport.signIn(PHONE, "123456");
        openAccountTab();

        tab.findViewById(R.id.layout_login).performClick();
        ActivityController<AccountActivity> account = start(main.get(), AccountActivity.class).setup();
        AccountActivity a = account.get();
        // The sex field filling in shows the profile reply arrived; name and phone come with the
        // same reply.
        TestSupport.waitFor(() -> right(a, R.id.ifw_sex).equals("女"));
        assertEquals("王老师", right(a, R.id.ifw_name));
        assertEquals(PHONE, right(a, R.id.ifw_phone));

        a.findViewById(R.id.ifw_name).performClick();
        UrlEditActivity edit = next(a, UrlEditActivity.class);
        type(edit, R.id.et_content, "王芳");
        // The right-text menu item saves the edited name.
        shadowOf(edit).clickMenuItem(R.id.item_right_text);
        TestSupport.waitFor(edit::isFinishing);
        // Resuming makes the profile screen show the saved name.
        account.pause().resume();
        TestSupport.waitFor(() -> right(a, R.id.ifw_name).equals("王芳"));

        a.findViewById(R.id.ifw_sex).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> right(a, R.id.ifw_sex).equals("男"));
        assertEquals(0, teacher.sex);
        main.pause().resume();
        assertEquals("王芳", text(tab.findViewById(R.id.tv_name)));

        MoreActivity more = fromTab(R.id.ifw_more, MoreActivity.class);
        more.findViewById(R.id.btn_logout).performClick();
        // Confirming logs out and finishes the screen without a reply to wait for, so isFinishing
        // holds at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(more.isFinishing());
        main.pause().resume();
        assertEquals("立即登录", text(tab.findViewById(R.id.tv_name)));
    }

    @Test
    public void changePasswordNeedsTheRightOldOneThenSignsInAgain() throws Exception {
        TestSupport.signIn(PHONE, "123456");
        // Kept to show that the change replaces the session cookie.
        String cookie = MainApplication.getApp().getCookie();
        openAccountTab();
        MoreActivity more = fromTab(R.id.ifw_more, MoreActivity.class);
        more.findViewById(R.id.ifw_password).performClick();
        SecurityPasswordActivity change = next(more, SecurityPasswordActivity.class);
        type(change, R.id.et_old_password, "000000");
        type(change, R.id.et_new_password1, "654321");
        type(change, R.id.et_new_password2, "654321");
        change.findViewById(R.id.tv_commit).performClick();
        // The server refuses a wrong old password and the screen stays open for another try.
        toast("原密码错误");
        assertFalse(change.isFinishing());

        type(change, R.id.et_old_password, "123456");
        change.findViewById(R.id.tv_commit).performClick();
        TestSupport.waitFor(change::isFinishing);
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals("654321", teacher.password);
        // A different cookie while still signed in shows the app signed in again after the change.
        assertFalse(cookie.equals(MainApplication.getApp().getCookie()));
        assertTrue(MainApplication.getApp().isLoggedIn());
    }

    @Test
    public void checkForAnUpdateBothWays() throws Exception {
        openAccountTab();
        // FileProvider caches its roots statically, and each test here has another data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so it has to be made accessible before it can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MoreActivity more = fromTab(R.id.ifw_more, MoreActivity.class);
        // With the Store's version at 1, the same as the installed versionCode, the check reports
        // the app is current; at 2 it offers the download.
        server.getStore().latest.version = 1;
        more.findViewById(R.id.ifw_update).performClick();
        toast("已是最新版本");

        server.getStore().latest.version = 2;
        more.findViewById(R.id.ifw_update).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MakeSureDialog);
        MakeSureDialog offer = (MakeSureDialog) ShadowDialog.getLatestDialog();
        // The offer dialog shows the update description from the Store.
        assertEquals(server.getStore().latest.desc, text(offer.findViewById(R.id.message)));
        offer.findViewById(R.id.positive).performClick();
        // peek leaves the intent in place for getNextStartedActivity below; the wait covers the
        // download of the file.
        TestSupport.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);

        Intent install = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file is named by the last path segment of the intent's data and lies in
        // the cache folder; its bytes must equal what the server returned for the download path.
        File apk = new File(more.getCacheDir(), install.getData().getLastPathSegment());
        assertEquals("stand-in file /download/app.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void mySchoolRefreshesTheUserThenShowsTheSchool() throws Exception {
        TestSupport.signIn(PHONE, "123456");
        // Renaming the teacher in the Store after sign-in shows whether the school screen fetched
        // the user again or reused the signed-in copy.
        teacher.name = "王芳";
        openAccountTab();
        MySchoolActivity school = fromTab(R.id.ifw_school, MySchoolActivity.class);
        // The school name appears only after the user refresh and the school reply, so one wait
        // covers both.
        TestSupport.waitFor(() -> text(school.findViewById(R.id.tv_name)).equals("阳光实验小学"));
        assertEquals("0571-86001234", right(school, R.id.ifw_phone));
        assertEquals("星河路1号", right(school, R.id.ifw_address));
        assertEquals("王芳", MainApplication.getApp().getUser_2().getName());
    }
}
