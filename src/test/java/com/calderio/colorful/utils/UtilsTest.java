/*
 * Robolectric tests for two helpers: the output size of Utils.zoomBitmap, and how the
 * PermissionsUtils request helpers choose between the granted and denied callbacks. The permission
 * test feeds each helper one granted and one ungranted permission and answers the system request
 * screen itself, so the outcomes collect in a fixed order.
 */
package com.calderio.colorful.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void zoomCutsTheMiddleOfTheLongSideToTheTargetSize() {
        // Only the size is checked: a 2:1 source of 400x200 must come out exactly 100x100.
        Bitmap zoomed = Utils.zoomBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(100, zoomed.getWidth());
        assertEquals(100, zoomed.getHeight());
    }

    /** Both permission helpers: granted at once, then asked of the system and denied for good. */
    @Test
    public void permissionRequestsTellTheCallerGrantedOrDeniedForGood() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Location is granted up front; RECORD_AUDIO is not, so it is the case that must go
        // through the system request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        List<String> outcomes = new ArrayList<>();
        // Runs the single and the plural helper on the same two cases, so four outcomes are
        // expected.
        for (boolean single : new boolean[]{true, false}) {
            for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO}) {
                PermissionsUtils.Permission group = new PermissionsUtils.Permission(Collections.singletonList(permission), "title", "desc");
                if (single) {
                    PermissionsUtils.INSTANCE.requestPermission(activity, group,
                            () -> outcome(outcomes, "granted"), () -> outcome(outcomes, "denied"));
                } else {
                    PermissionsUtils.INSTANCE.requestPermissions(activity, group,
                            () -> outcome(outcomes, "granted"), () -> outcome(outcomes, "denied"));
                }
                // Lets the request run; a granted permission should have called back by now
                // without any screen.
                shadowOf(Looper.getMainLooper()).idle();
                if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    // For the ungranted permission the helper starts the system request screen,
                    // whose intent carries the names asked.
                    Intent screen = shadowOf(activity).getNextStartedActivity();
                    String[] asked = screen.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    // One DENIED per name asked, whatever their count.
                    int[] denied = new int[asked.length];
                    Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                    // Feeding the screen's result back is what makes the helper call one of its
                    // callbacks.
                    shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        assertEquals(List.of("granted", "denied", "granted", "denied"), outcomes);
    }

    /**
     * The callbacks are Kotlin functions returning Unit, so the Java lambdas must return
     * Unit.INSTANCE.
     */
    private static Unit outcome(List<String> outcomes, String outcome) {
        outcomes.add(outcome);
        return Unit.INSTANCE;
    }
}
