/*
 * Sets an on-timer and an off-timer in the timing tab for a single linked, selected light and
 * checks what reaches it. Setup enables Bluetooth, binds the LE service, connects the light and
 * selects it; only then is the tab hosted. The test sets the time pickers and weekday toggles and
 * clicks the set and clear buttons. Each timer lands in the light's arrays, index 1 for the
 * on-timer and 0 for the off-timer, and its countdown is compared with Utils.getTimeStamp.
 */
package com.calderio.colorful.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.calderio.colorful.activity.MainScreen;
import com.calderio.colorful.R;
import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.lights.StandInLight;
import com.calderio.colorful.service.BluetoothLEService;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimingFragmentTest {
    private static final String ADDRESS = "BE:FF:20:00:06:66";

    @Test
    public void timersReachTheSelectedLightWithTheirCountdown() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Permissions.BLUETOOTH_MODE);
        StandInLight light = StandInLight.common("ELK-BLEDOM", ADDRESS);
        MainScreen.bindable("wl.action.service.BluetoothLEService",
                Robolectric.buildService(BluetoothLEService.class).create().get());
        BluetoothUtil.getInstance().bindService(app);
        // Idling after bindService lets the binding complete before connectDevice runs, and the
        // next idle lets the connection settle before the device is registered.
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothUtil.getInstance().connectDevice(app, ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        // Registers the device as connected and selects it, so the tab's timers go to this light.
        CommonControl.getInstance().addNewControlBean(
                new DeviceBean(ADDRESS, "ELK-BLEDOM", DeviceBean.DEVICE_STATE_CONNECTED), 1, true, true);
        CommonControl.getInstance().setSelectDevice(ADDRESS);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TimingFragment()).commitNow();

        // on-timer 07:30 on Monday and Wednesday (Friday tapped twice: off again)
        TimePicker onPicker = host.findViewById(R.id.id_tp_timing_on);
        onPicker.setHour(7);
        onPicker.setMinute(30);
        View onWeek = host.findViewById(R.id.id_week_timing_on);
        // Each click toggles a day, so Friday clicked twice ends unset and leaves Monday and
        // Wednesday.
        for (int day : new int[]{R.id.id_fl_week_mo, R.id.id_fl_week_we, R.id.id_fl_week_fr, R.id.id_fl_week_fr}) {
            onWeek.findViewById(day).performClick();
        }
        host.findViewById(R.id.id_btn_timing_on_set).performClick();
        // The countdown sent is the sooner of the next Monday (1) and next Wednesday (3) at 07:30.
        int soonest = Math.min(Utils.getTimeStamp(7, 30, 1), Utils.getTimeStamp(7, 30, 3));
        assertTrue(light.timerSet[1]);
        assertEquals(7, light.timerHour[1]);
        assertEquals(30, light.timerMinute[1]);
        // Days form a mask with Monday at bit 0, so Monday plus Wednesday is 0b101, which is 5.
        assertEquals(0b101, light.timerDays[1]);
        assertEquals(soonest, light.timerCountdown[1], 10); // 1/10 s: the clock may tick in between

        // off-timer 22:15 with no day: every day
        TimePicker offPicker = host.findViewById(R.id.id_tp_timing_off);
        offPicker.setHour(22);
        offPicker.setMinute(15);
        host.findViewById(R.id.id_btn_timing_off_set).performClick();
        assertTrue(light.timerSet[0]);
        assertEquals(22, light.timerHour[0]);
        assertEquals(0, light.timerDays[0]);
        // With no day picked, the mask is 0 and the countdown is taken with day argument 0.
        assertEquals(Utils.getTimeStamp(22, 15, 0), light.timerCountdown[0], 10);

        // clearing the on-timer sends it cleared and leaves the off-timer
        host.findViewById(R.id.id_btn_timing_on_clear).performClick();
        assertFalse(light.timerSet[1]);
        assertTrue(light.timerSet[0]);
    }
}
