/*
 * Checks three paths of the feedback form's submit. An empty question stops with a toast and
 * starts nothing. A picked picture and a contact end up in the mail intent, and the picture drops
 * out again once removed. A denied video permission shows its own toast. Each test builds a fresh
 * activity through open. The Robolectric shadow records started intents, delivers activity and
 * permission results, and runs posted work when the main looper is idled.
 */
package com.calderio.colorful.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calderio.colorful.R;
import com.hjq.permissions.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * setup takes the activity through create, start, resume and visible, so its views are laid
     * out and clickable.
     */
    private FeedbackActivity open() {
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void emptyQuestionIsRefusedWithAToast() {
        FeedbackActivity activity = open();
        activity.findViewById(R.id.id_tv_submit).performClick();
        // The toast is compared with the resource text, so the check holds in any locale.
        assertEquals(activity.getString(R.string.string_feedback_please_enter_feedback), ShadowToast.getTextOfLatestToast());
        // Nothing started means no mail intent was built.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickedPictureAndContactGoIntoTheMail() {
        Application app = RuntimeEnvironment.getApplication();
        // The image permission is granted first, so the add tap leads straight to a picker intent.
        shadowOf(app).grantPermissions(Permission.READ_MEDIA_IMAGES);
        FeedbackActivity activity = open();
        ((EditText) activity.findViewById(R.id.id_et_question)).setText("Lamp flickers");
        ((EditText) activity.findViewById(R.id.id_et_contact)).setText("me@example.org");

        activity.findViewById(R.id.id_iv_picture_add).performClick();
        // Idling runs whatever the tap left on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/picture/1");
        // Returns the picker's result as the system would, with the picture Uri as its data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The remove control becomes visible once a picture is attached.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_tv_picture_remove).getVisibility());

        activity.findViewById(R.id.id_tv_submit).performClick();
        // Submit starts a chooser, and the mail itself is the chooser's EXTRA_INTENT.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // Body layout: the question, a blank line, then the contact label resource followed
        // directly by the contact.
        assertEquals("Lamp flickers\n\n" + activity.getString(R.string.string_feedback_contact_information) + "me@example.org",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The picked Uri is the first stream attachment.
        assertEquals(picture, attached.get(0));

        activity.findViewById(R.id.id_tv_picture_remove).performClick();
        activity.findViewById(R.id.id_tv_submit).performClick();
        mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // After removal, the stream list is still present but empty.
        assertTrue(mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).isEmpty());
    }

    @Test
    public void deniedVideoAccessShowsItsToast() {
        FeedbackActivity activity = open();
        activity.findViewById(R.id.id_iv_video_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a grant, the tap requests the video permission. The test then denies it through
        // the activity's own result callback.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Permission.READ_MEDIA_VIDEO, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial is handled on the looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_video_permission), ShadowToast.getTextOfLatestToast());
    }
}
