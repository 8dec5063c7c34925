/*
 * Checks the splash screen under two default locales. In US English it starts MainActivity after
 * one second and finishes. In Chinese it first shows the privacy dialog, and each test drives one
 * of its controls: the link, agree or exit. Each test sets the default locale, and the @After
 * method restores the earlier default so later tests start from it. Time advances through the main
 * looper's idleFor, which runs delayed posts as they fall due.
 */
package com.calderio.colorful.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.CurrentModeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void splashOpensMainAfterOneSecond() {
        Locale.setDefault(Locale.US);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // 900 ms is short of the delay, so nothing has started yet. The next 100 ms reaches
        // exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chineseFirstLaunchAsksForThePrivacyAgreement() {
        Locale.setDefault(Locale.CHINA);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView text = privacy.findViewById(R.id.tv_con);
        Spanned message = (Spanned) text.getText();
        // The agreement text carries clickable spans, and clicking the first one starts a VIEW
        // intent.
        message.getSpans(0, message.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        privacy.findViewById(R.id.tv_cof).performClick();
        // Agreeing stores the first-enter flag as true.
        assertTrue(CurrentModeBean.getFirstEnter(activity));
        // After agreeing, one more second lets the delayed start of MainActivity happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chineseExitClosesWithoutSaving() {
        Locale.setDefault(Locale.CHINA);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
        // Exit finishes the activity and leaves the flag false.
        assertFalse(CurrentModeBean.getFirstEnter(activity));
        // Even two seconds, past the splash delay, start nothing after exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
