/*
 * Hosts the effect tab for one linked light and checks that picker gestures and the speed buttons
 * reach it. A tap and a drag each end on ACTION_UP, after which the light's mode field holds the
 * effect now in the middle row. Each add or reduce click moves the speed by one and rewrites the
 * speed label.
 */
package com.calderio.colorful.fragment;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calderio.colorful.R;
import com.calderio.colorful.lights.StandInLight;
import com.calderio.colorful.views.PickerScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeFragmentTest {

    @Test
    public void pickedEffectAndSpeedStepsReachTheLight() throws Exception {
        StandInLight light = Tabs.connect("ELK-BLEDOM").get(0);
        FragmentActivity host = Tabs.host(new ModeFragment());
        PickerScrollView picker = host.findViewById(R.id.id_pickerScrollView);
        // One picker row is taken as 40 dp, so its pixel height follows the display density; at
        // density 1.0 a row is 40 px and a two-row drag is 80 px.
        float row = 40 * host.getResources().getDisplayMetrics().density;
        float x = picker.getWidth() / 2f;
        float middle = picker.getHeight() / 2f;

        // a tap one row below the middle picks the second effect
        Tabs.touch(picker, MotionEvent.ACTION_DOWN, x, middle + row);
        Tabs.touch(picker, MotionEvent.ACTION_UP, x, middle + row);
        // Effects read back as consecutive mode values, so the second effect is 129 and, below,
        // the fourth is 131.
        assertEquals(129, light.mode);
        // a drag two rows up brings the fourth effect to the middle
        Tabs.touch(picker, MotionEvent.ACTION_DOWN, x, middle);
        Tabs.touch(picker, MotionEvent.ACTION_MOVE, x, middle - 2 * row);
        Tabs.touch(picker, MotionEvent.ACTION_UP, x, middle - 2 * row);
        assertEquals(131, light.mode);

        TextView speed = host.findViewById(R.id.id_tv_speed);
        host.findViewById(R.id.id_tv_add).performClick();
        // One add gives 51, so the speed started at 50; two reduces then give 49, which the label
        // must show through the same format string.
        assertEquals(51, light.speed);
        host.findViewById(R.id.id_tv_reduce).performClick();
        host.findViewById(R.id.id_tv_reduce).performClick();
        assertEquals(49, light.speed);
        assertEquals(host.getString(R.string.string_mode_speed, 49), speed.getText().toString());
    }
}
