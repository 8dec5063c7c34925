/*
 * Two Robolectric tests drive the pin sequence screen and the shake detector, and check what
 * reaches the light from Tabs.connect by reading the pinSequence, frames and red, green and blue
 * fields it records. The pin test clicks grid cells and reads back the background colours of the
 * display and grid views. The shake test registers an accelerometer on the shadow sensor manager,
 * feeds it readings through ShakeUtil's listener, and moves the main looper clock forward between
 * them so that timing limits can pass.
 */
package com.calderio.colorful.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.calderio.colorful.R;
import com.calderio.colorful.fragment.Tabs;
import com.calderio.colorful.lights.StandInLight;
import com.calderio.colorful.utils.ShakeUtil;
import com.calderio.colorful.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/** Pin sequence and shake, each as far as the light. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper's tasks that fall due within the given time; the shake test relies on
     * it to let a second pass between shakes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A stand-in light linked through the service, connected and selected. */
    private static StandInLight selectedLight() throws Exception {
        return Tabs.connect("ELK-BLEDOM").get(0);
    }

    /**
     * Throws ClassCastException if the view's background is not a plain ColorDrawable, so the
     * asserted views must keep colour backgrounds.
     */
    private static int color(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void pinGridChangesTheDisplayAndSendReachesTheLight() throws Exception {
        StandInLight light = selectedLight();
        PinSequenceActivity activity = Robolectric.buildActivity(PinSequenceActivity.class).setup().get();

        // wire 1 takes G: the wire that had G takes R
        activity.findViewById(R.id.id_iv_pin_r01).performClick();
        assertEquals(Color.GREEN, color(activity, R.id.id_iv_pin_sequence_display_r));
        assertEquals(Color.RED, color(activity, R.id.id_iv_pin_sequence_display_g));
        // The cell that row 0 showed before the click is cleared to light grey, so each row shows
        // only one chosen cell.
        assertEquals(Color.LTGRAY, color(activity, R.id.id_iv_pin_r00));
        assertEquals(Color.GREEN, color(activity, R.id.id_iv_pin_r01));
        // wire 2 takes B
        activity.findViewById(R.id.id_iv_pin_r12).performClick();
        assertEquals(Color.RED, color(activity, R.id.id_iv_pin_sequence_display_b));

        activity.findViewById(R.id.id_iv_pin_sequence_send).performClick();
        // The send button passes the order the two clicks built; {1, 2, 0} is what both clicks
        // leave, so a click that changed nothing would fail here.
        assertArrayEquals(new int[]{1, 2, 0}, light.pinSequence);
    }

    @Test
    public void shakeSendsTheNextColourOncePerSecondUntilStopped() throws Exception {
        StandInLight light = selectedLight();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before startShake, because the hasListener check that follows is
        // made against this very sensor.
        shadow.addSensor(accelerometer);
        ShakeUtil shake = ShakeUtil.getInstance();
        shake.startShake();
        assertTrue(shadow.hasListener(shake, accelerometer));
        // Moves the clock a second before any reading, so that a once-per-second limit cannot hold
        // back the first shake.
        idle(1000);

        // gravity alone is no shake
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        assertEquals(0, light.frames);

        int current = indexOf(Utils.getMusicSingleColor());
        // If the current colour sits at the last index, (last + 1) % length wraps to 0; if it is
        // not in the array, indexOf gives -1 and the expected colour becomes index 0.
        int expected = Utils.musicColors[(current + 1) % Utils.musicColors.length];
        // This reading counts as a shake, so the light gets one frame whose red, green and blue
        // must rebuild the expected colour.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{22, 3, 9.8f}).build());
        assertEquals(expected, Color.rgb(light.red, light.green, light.blue));
        // the same shake, still moving: no second colour
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-20, 0, 9.8f}).build());
        assertEquals(1, light.frames);
        // Once the second has passed, the next strong reading is a new shake and sends a second
        // frame.
        idle(1000);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, -21, 9.8f}).build());
        assertEquals(2, light.frames);

        shake.stopShake();
        // With no sensor given, hasListener asks whether the detector is still registered on any
        // sensor.
        assertFalse(shadow.hasListener(shake));
    }

    /**
     * Linear search of musicColors; returns -1 when the colour is absent.
     */
    private static int indexOf(int color) {
        for (int i = 0; i < Utils.musicColors.length; i++) {
            if (Utils.musicColors[i] == color) {
                return i;
            }
        }
        return -1;
    }
}
