package com.calderio.colorful.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.service.BluetoothLEService;
import com.calderio.colorful.service.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: the phone as the app finds it, and the app started from its launcher screen. */
public final class MainScreen {
    public static final Application app = RuntimeEnvironment.getApplication();

    /**
     * Bluetooth on or off, location on, the services bindable, the device lists empty, and no
     * receivers left from an earlier test (the local broadcasts are an app-wide singleton).
     */
    public static void phone(boolean bluetoothOn) throws Exception {
        reset(CommonControl.class, "instance");
        reset(LocalBroadcastManager.class, "mInstance");
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(bluetoothOn);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        bindable("wl.action.service.BluetoothLEService", Robolectric.buildService(BluetoothLEService.class).create().get());
        bindable("wl.action.service.PlayService", Robolectric.buildService(PlayService.class).create().get());
    }

    private static void reset(Class<?> singleton, String field) throws Exception {
        Field instance = singleton.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Robolectric binds the action's intent to the given, already created service. */
    public static void bindable(String action, Service created) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, created.getClass()), created.onBind(intent));
    }

    /** LaunchActivity, its splash second, then the MainActivity it opens. */
    public static ActivityController<MainActivity> launch() {
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle(1000);
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** Lets a drawer finish sliding: Robolectric never draws, and a drawer settles when drawn. */
    public static void slide(Activity activity) {
        idle(1000);
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        idle(100);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper and real time (MainActivity's connection check runs on a timer thread). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle(50);
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
