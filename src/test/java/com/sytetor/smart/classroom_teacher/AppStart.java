/*
 * Walks through app start-up under Robolectric. It launches the launcher activity, accepts the
 * privacy dialog, then builds whichever activity that one started. It prints each screen's visible
 * text and the latest toast.
 */
package com.sytetor.smart.classroom_teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the manifest's launcher activity against the server stand-in (started here
 * unless -Dclassroom.domain names one) and prints what the screens show. Not part of the test suite.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        if (System.getProperty("classroom.domain") == null) {
            TestSupport.server();
        }
        // The launcher class comes from the manifest rather than being named in code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs the activity through create, start and resume. The dialog it showed is then
        // read back as the most recent dialog.
        Activity splash = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("privacy dialog", privacy.getWindow().getDecorView());
        // Clicking the enter button accepts the dialog. One second of looper time then lets
        // delayed posts run before the next started activity is read.
        privacy.findViewById(R.id.btn_enter).performClick();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // This is the intent the splash activity started, and it is then built as a real activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        // The real sleep gives work on other threads time to progress. Idling the looper
        // afterwards delivers any callbacks they posted.
        Thread.sleep(1000);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(main.getClass().getSimpleName(), main.getWindow().getDecorView());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        print(root);
    }

    /**
     * A hidden view skips its whole subtree. Texts print depth first in child order, and empty
     * ones are left out.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
