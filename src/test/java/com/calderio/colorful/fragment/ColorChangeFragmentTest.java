package com.calderio.colorful.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.calderio.colorful.R;
import com.calderio.colorful.lights.StandInLight;
import com.calderio.colorful.views.RainbowPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorChangeFragmentTest {
    private FragmentActivity host;
    private RainbowPalette palette;

    private StandInLight open(String name) throws Exception {
        StandInLight light = Tabs.connect(name).get(0);
        host = Tabs.host(new ColorChangeFragment());
        palette = host.findViewById(R.id.id_palette);
        return light;
    }

    /** A touch half a turn round the ring (left of the centre): cyan on the hue ring, 50 %. */
    private void touchLeft() {
        Tabs.touch(palette, MotionEvent.ACTION_DOWN, 0, palette.getHeight() / 2f);
    }

    /** A quarter turn (below the centre): halfway from yellow to green on the hue ring. */
    private void touchBelow(int action) {
        Tabs.touch(palette, action, palette.getWidth() / 2f, palette.getHeight());
    }

    private void click(int id) {
        host.findViewById(id).performClick();
    }

    private static void assertRgb(StandInLight light, Integer... rgb) {
        assertEquals(Arrays.asList(rgb), Arrays.asList(light.red, light.green, light.blue));
    }

    @Test
    public void ringSwatchDialogBrightnessAndSwitchReachTheLight() throws Exception {
        StandInLight light = open("ELK-BLEDOM");
        assertEquals(100, light.brightness);

        touchBelow(MotionEvent.ACTION_DOWN);
        assertRgb(light, 128, 255, 0);
        Tabs.settle(light);

        ((ViewGroup) host.findViewById(R.id.id_color_default_select)).getChildAt(2).performClick();
        assertRgb(light, 0, 0, 255);

        // the dialog opens with the colour shown; its numbers (above 255 counts as 255) are sent
        click(R.id.id_ll_rgb_adjust);
        Tabs.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> boxes = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), boxes);
        assertEquals("0 0 255", boxes.get(0).getText() + " " + boxes.get(1).getText() + " " + boxes.get(2).getText());
        boxes.get(0).setText("10");
        boxes.get(1).setText("20");
        boxes.get(2).setText("300");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tabs.idle(0);
        assertRgb(light, 10, 20, 255);

        click(R.id.id_iv_reduce);
        assertEquals(99, light.brightness);
        click(R.id.id_iv_add);
        assertEquals(100, light.brightness);

        // off on the RGB ring with neither a CT nor a W light: every channel goes off (type 0)
        click(R.id.id_sb_rgbw_onoff);
        assertFalse(light.rgbOn || light.wOn || light.cctOn);
        assertEquals(0, light.statusType);
    }

    private static void collect(View view, List<EditText> boxes) {
        if (view instanceof EditText) {
            boxes.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }

    @Test
    public void dragSendsAtOnceThenTheLastColourAfterThePause() throws Exception {
        StandInLight light = open("ELK-BLEDOM");
        int frames = light.frames;
        touchLeft();
        touchBelow(MotionEvent.ACTION_MOVE);
        assertEquals(frames + 1, light.frames);
        assertRgb(light, 0, 255, 255);
        Tabs.settle(light);
        assertEquals(frames + 2, light.frames);
        assertRgb(light, 128, 255, 0);
    }

    @Test
    public void modeCycleUsesColourTemperatureOnACtLight() throws Exception {
        StandInLight light = open("ELK-BLECT");
        click(R.id.id_change_mode);
        assertEquals(RainbowPalette.MODE2, palette.getMode());
        assertRgb(light, 255, 128, 0);
        // MODE3 sends custom slot 4 (the warm end), then the ring's share of cold
        click(R.id.id_change_mode);
        assertEquals(Arrays.asList(100, 0), Arrays.asList(light.warm, light.cold));
        touchLeft();
        assertEquals(Arrays.asList(50, 50), Arrays.asList(light.warm, light.cold));
        Tabs.settle(light);
        // off on the CCT ring of a CT light switches only CCT (type 3)
        click(R.id.id_sb_rgbw_onoff);
        assertFalse(light.cctOn);
        assertTrue(light.rgbOn);
        assertEquals(3, light.statusType);
        // MODE4 without a W light sends slot 5 (white) as RGB
        click(R.id.id_change_mode);
        assertRgb(light, 255, 255, 255);
        click(R.id.id_change_mode);
        assertEquals(RainbowPalette.MODE1, palette.getMode());
        assertRgb(light, 255, 128, 0);
    }

    @Test
    public void whiteRingDrivesTheWChannelOfAWLight() throws Exception {
        StandInLight light = open("ELK-BLEW");
        click(R.id.id_change_mode);
        // MODE3 without a CT light sends slot 4 as RGB
        click(R.id.id_change_mode);
        assertRgb(light, 255, 176, 96);
        click(R.id.id_change_mode);
        assertEquals(100, light.white);
        touchLeft();
        assertEquals(50, light.white);
    }
}
