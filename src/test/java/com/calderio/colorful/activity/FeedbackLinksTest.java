/*
 * Checks that the feedback screens hand contact over to other apps. The email page opens a chooser
 * around a mail with one recipient. The links fragment, hosted in a bare FragmentActivity, starts
 * a mailto or a web VIEW intent for each icon. The last step makes Robolectric refuse intents that
 * no activity resolves, to show that such a tap starts nothing.
 */
package com.calderio.colorful.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.calderio.colorful.R;
import com.calderio.colorful.fragment.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLinksTest {

    @Test
    public void emailFeedbackOpensTheMailChooser() {
        FeedbackEmailActivity activity = Robolectric.buildActivity(FeedbackEmailActivity.class).setup().get();
        activity.findViewById(R.id.email_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // EXTRA_EMAIL is an array, and its first entry is the recipient.
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void linksPageOpensMailOrWeb() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment added below is inflated under the app theme.
        host.setTheme(R.style.AppTheme);
        // commitNow adds the fragment synchronously, so its views can be found right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();

        host.findViewById(R.id.id_iv_winunite).performClick();
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail link is a bare mailto Uri carrying only the address.
        assertEquals("mailto:support@examplebrand.example", mail.getDataString());

        host.findViewById(R.id.id_iv_twitter).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        // The web icon starts a plain VIEW intent on the page's address.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://twitter.com/examplebrand", web.getDataString());

        // no mail app: the tap is let go and the page stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, starting an intent that nothing resolves fails, so null here
        // means the tap started nothing and nothing was thrown out of the click.
        host.findViewById(R.id.id_iv_amazon).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
