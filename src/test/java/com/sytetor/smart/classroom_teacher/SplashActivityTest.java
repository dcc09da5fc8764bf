/*
 * Launches whatever activity the package's launcher intent names, so the tests follow the manifest
 * instead of a fixed class, and checks the privacy consent dialog shown on a first start. The
 * first test opens the link over a key phrase, accepts, then relaunches to show the consent was
 * kept: no new dialog, and MainActivity starts only once the looper advances. The second test
 * exits instead, and the dialog comes back on the next launch. Consent persists between launches
 * inside one test, so the order of launches matters.
 */
package com.sytetor.smart.classroom_teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start through the launcher intent, privacy consent, and the later start without it.
 */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sytetor.smart.classroom_teacher");
        // The launcher intent names its target only by class name; loading that class lets
        // Robolectric build the activity with the same intent.
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    @Test
    public void firstStartAsksConsentThenLaterStartSkipsIt() throws Exception {
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        String key = splash.getString(R.string.privacy_tips_key1);
        assertEquals(splash.getString(R.string.privacy_tips), tips.getText().toString());

        Spanned text = (Spanned) tips.getText();
        // Limiting getSpans to the key phrase's range makes spans[0] the span over that phrase
        // rather than any other link in the tips.
        int at = text.toString().indexOf(key);
        ClickableSpan[] spans = text.getSpans(at, at + key.length(), ClickableSpan.class);
        spans[0].onClick(tips);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.privacy.example/yhxz", web.getStringExtra("url"));

        dialog.findViewById(R.id.btn_enter).performClick();
        // Running the main looper's queued tasks lets the start of MainActivity that the click
        // scheduled actually happen.
        shadowOf(splash.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity again = launch();
        // The latest dialog is still the first one, so the second launch showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(again).getNextStartedActivity());
        // Without the dialog the start is delayed: nothing is started at once, and one second of
        // looper time is enough for MainActivity.
        shadowOf(again.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitClosesAndAsksAgainNextTime() throws Exception {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
