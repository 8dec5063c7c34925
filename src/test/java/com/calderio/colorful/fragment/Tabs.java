/*
 * Shared setup for the tab tests. connect resets the app's control singletons, enables Bluetooth,
 * binds the LE service, links one light per name and selects group 0. host puts a tab in a new
 * themed activity, so tests call connect first and the tab finds its lights already linked. touch
 * sends one synthetic MotionEvent, idle advances the main looper's clock, and settle waits for a
 * delayed send to reach a light.
 */
package com.calderio.colorful.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calderio.colorful.activity.MainScreen;
import com.calderio.colorful.R;
import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.data.RGBWControl;
import com.calderio.colorful.lights.StandInLight;
import com.calderio.colorful.service.BluetoothLEService;
import com.calderio.colorful.utils.BluetoothUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test support for the tabs: stand-in lights linked through the app's service, a hosted tab. */
public final class Tabs {

    /** Fresh app state, the service bound as MainActivity binds it, each light linked and in nearby. */
    public static List<StandInLight> connect(String... names) throws Exception {
        // Every static field typed as its own class is set to null, so no instance held from an
        // earlier test is reached through that field.
        for (Class<?> c : new Class<?>[]{CommonControl.class, RGBWControl.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Permissions.BLUETOOTH_MODE);
        MainScreen.bindable("wl.action.service.BluetoothLEService",
                Robolectric.buildService(BluetoothLEService.class).create().get());
        BluetoothUtil util = BluetoothUtil.getInstance();
        // Both callbacks on the shared BluetoothUtil are cleared before binding, so none set
        // earlier stays in place.
        util.setBluetoothServiceCallback(null);
        util.setBluetoothConnectionPendingCallback(null);
        util.bindService(app);
        idle(0);
        List<StandInLight> lights = new ArrayList<>();
        for (String name : names) {
            // The last octet is the light's 1-based position in two hex digits, so the second name
            // ends in 02.
            StandInLight light = StandInLight.common(name, String.format("BE:FF:20:00:02:%02X", lights.size() + 1));
            util.connectDevice(app, light.address);
            CommonControl.getInstance().addNewControlBean(
                    new DeviceBean(light.address, name, DeviceBean.DEVICE_STATE_CONNECTED), 0, false, false);
            lights.add(light);
        }
        // All lights were added with 0 as the group argument; selecting group 0 makes the tabs
        // send to every one of them.
        CommonControl.getInstance().setSelectGroup(0);
        idle(0);
        return lights;
    }

    static FragmentActivity host(Fragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Runs work posted while the tab attached, so its views are laid out and initialised when
        // host returns.
        idle(0);
        return host;
    }

    static void idle(long millis) {
        // Advances the looper clock by the given time and runs every task due by then; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled once the view has
        // handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits (up to 3 s) for the pending trailing send of a ring touch, then moves the clock on. */
    static void settle(StandInLight light) throws InterruptedException {
        // Sleeps in 50 ms steps, up to 60 of them (3 s), and stops as soon as the frame counter
        // changes. If it never changes, it returns without failing.
        int frames = light.frames;
        for (int i = 0; i < 60 && light.frames == frames; i++) {
            Thread.sleep(50);
        }
        idle(300);
    }
}
