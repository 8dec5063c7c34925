/*
 * Robolectric tests that drive BluetoothLEService only through the BluetoothUtil singleton,
 * against StandInLight objects that advertise on the main looper and answer GATT calls through the
 * framework's Bluetooth shadows. Tests that use lights create them before bind(), which hands the
 * service instance to MainScreen.bindable, installs the Recorder as both callbacks and binds. The
 * Recorder turns every callback into one string in events, and a local receiver copies permission
 * and enable-Bluetooth requests into appBroadcasts, so assertions compare plain string lists. Time
 * moves only when idle is called, so scans and links are timed against the lights' 500 ms ticks.
 */
package com.calderio.colorful.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calderio.colorful.activity.MainScreen;
import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.callback.BluetoothCallback;
import com.calderio.colorful.callback.BluetoothConnectionPendingCallback;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.lights.StandInLight;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.LogUtil;
import com.calderio.colorful.utils.PermissionsBroadcastUtils;
import com.calderio.colorful.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLEServiceTest {
    /**
     * Address of the light most tests create; expected event strings embed it, so it must match
     * what the service reports.
     */
    private static final String ADDRESS = "BE:FF:20:00:01:11";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * BluetoothUtil is a singleton, so each test's bind() sets the callbacks again to point at
     * this test's Recorder.
     */
    private final BluetoothUtil util = BluetoothUtil.getInstance();
    private final Recorder recorder = new Recorder();
    /** Actions the service broadcast to the app (LocalBroadcastManager). */
    private final List<String> appBroadcasts = new ArrayList<>();
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Each test starts with Bluetooth on and permissions granted; the tests for the other
        // paths undo one of these before bind().
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Permissions.BLUETOOTH_MODE);
        // Only these two actions are recorded; the permission extra is appended when present, so a
        // permission request lists what it asks while the enable request stays bare.
        IntentFilter filter = new IntentFilter("wl.action.PERMISSIONS");
        filter.addAction("wl.action.REQUESTENABLEBLUETOOTH");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String[] asked = intent.getStringArrayExtra("wl.extra.permission");
                appBroadcasts.add(intent.getAction() + (asked == null ? "" : " " + Arrays.toString(asked)));
            }
        }, filter);
    }

    /** Binds the service as MainActivity does; Robolectric binds to the instance given here. */
    private void bind() {
        MainScreen.bindable("wl.action.service.BluetoothLEService",
                Robolectric.buildService(BluetoothLEService.class).create().get());
        // Callbacks are set before bindService so a report made while binding, such as "enabled
        // true", reaches the Recorder.
        util.setBluetoothServiceCallback(recorder);
        util.setBluetoothConnectionPendingCallback(recorder);
        util.bindService(app);
        // Runs the tasks already posted on the main looper, so binding has finished before the
        // test goes on.
        idle(0);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then,
        // including the lights' ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void scanReportsNamedLightsByNameAndAddress() {
        // The lights post their first tick now; it runs during bind's idle(0), before any scan
        // exists, so nothing is reported until the tick at 500 ms.
        StandInLight.common("ELK-BLEDOM", ADDRESS);
        StandInLight.common(null, "BE:FF:20:00:01:22");
        bind();
        // With Bluetooth on and permissions granted, binding reports exactly one event and nothing
        // else.
        assertEquals(Collections.singletonList("enabled true"), recorder.events);

        util.scanLEDevice(app, false);
        // 600 ms covers the tick at 500 ms, which delivers both lights' advertisements to the
        // scan.
        idle(600);
        assertTrue(recorder.events.contains("scan ELK-BLEDOM " + ADDRESS));
        // The nameless light advertises no name record and must not be reported at all.
        assertFalse(recorder.events.toString().contains("01:22"));

        util.stopScanLEDevice(app);
        recorder.events.clear();
        // 1000 ms spans two more ticks; an empty list shows the scan callback was removed.
        idle(1000);
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void connectedLightIsConfirmedByReadAndDecodesWhatIsSent() {
        StandInLight light = StandInLight.common("ELK-BLEDOM", ADDRESS);
        bind();
        util.connectDevice(app, ADDRESS);
        // Runs the light's posted acceptance of the link, which drives the connection callbacks.
        idle(0);
        assertTrue(recorder.events.contains("pending true"));
        assertTrue(recorder.events.contains("state ELK-BLEDOM " + ADDRESS + " " + DeviceBean.DEVICE_STATE_CONNECTED));
        assertTrue(light.linked);

        // No idle follows, so the read callback must be delivered within readConnectionState.
        util.readConnectionState(app, ADDRESS);
        assertTrue(recorder.events.contains("read " + ADDRESS));

        List<String> to = Collections.singletonList(ADDRESS);
        // Sends are checked without idling, so each write must reach the light's decoder within
        // the call.
        util.sendColor(app, to, Color.rgb(12, 34, 56), true);
        assertEquals(Arrays.asList(12, 34, 56), Arrays.asList(light.red, light.green, light.blue));
        util.sendBrightnessChange(app, to, 77, 3, true);
        assertEquals(77, light.brightness);
        assertEquals(3, light.brightnessType);
        // The overload without a type must still set the brightness.
        util.sendBrightnessChange(app, to, 40, true);
        assertEquals(40, light.brightness);
        util.sendMode(app, to, 9, true);
        assertEquals(9, light.mode);
        util.sendModeChangeSpeed(app, to, 64, true);
        assertEquals(64, light.speed);
        // Both the single-address and the list form of sendLightOn are covered.
        util.sendLightOn(app, ADDRESS, false, true);
        assertFalse(light.on);
        util.sendLightOn(app, to, true, true);
        assertTrue(light.on);
        // Only the hour of the time frame is checked, against the local clock.
        util.sendSystemTime(app, ADDRESS, false);
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), light.hour);

        // each send is logged as the bytes written
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogUtil.TAG_SEND);
        // The last TAG_SEND log line must end with the hex of the bytes the shadow last saw
        // written, here the time frame.
        assertTrue(logs.get(logs.size() - 1).msg.endsWith(Utils.bytes2hex(shadowOf(gatt).getLatestWrittenBytes())));

        // the app disconnects: reported down, then released
        util.disconnectDevice(app, ADDRESS);
        assertTrue(recorder.events.contains("state ELK-BLEDOM " + ADDRESS + " " + DeviceBean.DEVICE_STATE_DISCONNECTED));
        util.releaseResource(app, ADDRESS);
        // releaseResource must close the GATT, not only disconnect it.
        assertTrue(shadowOf(gatt).isClosed());
        // With the GATT released no write may reach the light, so its frame count stays the same.
        int sent = light.frames;
        util.sendColor(app, to, Color.RED, true);
        assertEquals(sent, light.frames);
    }

    @Test
    public void lightThatGoesDownIsReported() {
        StandInLight light = StandInLight.common("ELK-BLEDOM", ADDRESS);
        bind();
        util.connectDevice(app, ADDRESS);
        idle(0);
        // The disconnection comes from the light's side, with no call from the app.
        light.unplug();
        // The down report must be the very last event.
        assertEquals("state ELK-BLEDOM " + ADDRESS + " " + DeviceBean.DEVICE_STATE_DISCONNECTED,
                recorder.events.get(recorder.events.size() - 1));
    }

    @Test
    public void broadcastLightIsAddressedOnlyWhenListed() {
        // StandInLight takes a 12-bit id from the last two address bytes: 12:34 gives 0x123 and
        // 56:78 gives 0x567, so the two lights can be told apart in the advertised list.
        String listed = "C4:AA:00:00:12:34";
        String other = "C4:AA:00:00:56:78";
        StandInLight a = StandInLight.broadcast("ELK-ADV01", listed);
        StandInLight b = StandInLight.broadcast("ELK-ADV02", other);
        // Filled before bind so the service's getBroadcastDeviceList call sees it.
        recorder.broadcastList.add(listed);
        bind();
        util.scanLEDevice(app, false);
        // Ticks at 500, 1000 and 1500 ms give several advertisements; the CONNECTED count below
        // must still be one.
        idle(1500);

        // seen while listed: reported CONNECTED once, and its echo of the list reads as data
        assertEquals(1, Collections.frequency(recorder.events,
                "state ELK-ADV01 " + listed + " " + DeviceBean.DEVICE_STATE_CONNECTED));
        assertTrue(recorder.events.contains("read " + listed));
        assertFalse(recorder.events.toString().contains("state ELK-ADV02"));
        assertFalse(recorder.events.contains("read " + other));
        // The other light never saw its id in a phone advertisement, so it echoes nothing.
        assertNull(b.echo);

        util.sendColor(app, Arrays.asList(listed, other), Color.rgb(1, 2, 3), true);
        // The next tick of each light reads the phone's advertisement; only the listed one decodes
        // it.
        idle(600);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(a.red, a.green, a.blue));
        assertEquals(0, b.frames);

        // a send only to devices that are not listed advertises nothing
        util.sendColor(app, Collections.singletonList(other), Color.rgb(9, 9, 9), true);
        idle(600);
        // The listed light still holds red 1, so no later advertisement naming it was decoded.
        assertEquals(1, a.red);
    }

    @Test
    public void missingPermissionsAreAskedAndTheGrantStartsBluetooth() {
        // Denied before binding so the service asks for them instead of reporting Bluetooth
        // enabled.
        shadowOf(app).denyPermissions(Permissions.BLUETOOTH_MODE);
        bind();
        assertEquals(Collections.singletonList("wl.action.PERMISSIONS " + Arrays.toString(Permissions.BLUETOOTH_MODE)),
                appBroadcasts);
        assertTrue(recorder.events.isEmpty());

        shadowOf(app).grantPermissions(Permissions.BLUETOOTH_MODE);
        // A denied result must report nothing, even though the shadow now grants the permissions.
        PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(app, false, Permissions.BLUETOOTH_MODE);
        idle(0);
        assertTrue(recorder.events.isEmpty());
        PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(app, true, Permissions.BLUETOOTH_MODE);
        idle(0);
        assertEquals(Collections.singletonList("enabled true"), recorder.events);

        // MainActivity answers onBluetoothEnabled(true) with a check: no second report
        PermissionsBroadcastUtils.sendCheckPermissionBroadcast(app);
        idle(0);
        assertEquals(Collections.singletonList("enabled true"), recorder.events);
    }

    @Test
    public void adapterOffAsksToEnableAndItsStateChangesAreReported() {
        shadowOf(adapter).setEnabled(false);
        bind();
        // An adapter that is off yields one enable request and no callback.
        assertEquals(Collections.singletonList("wl.action.REQUESTENABLEBLUETOOTH"), appBroadcasts);
        assertTrue(recorder.events.isEmpty());

        util.scanLEDevice(app, false);
        // A scan while off must register no LE scan callback.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        shadowOf(adapter).setEnabled(true);
        // A system broadcast, not a local one; the shadow is switched on first so the adapter's
        // state and the broadcast agree.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(0);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(0);
        // Each state change is reported once, in order.
        assertEquals(Arrays.asList("enabled true", "enabled false"), recorder.events);
    }

    /** Plays MainActivity's side of the two callbacks. */
    private static class Recorder implements BluetoothCallback, BluetoothConnectionPendingCallback {
        /**
         * One string per callback in arrival order; tests match exact strings.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Addresses handed to the service when it asks for the broadcast device list.
         */
        final List<String> broadcastList = new ArrayList<>();

        @Override
        public void onBluetoothEnabled(boolean enable) {
            events.add("enabled " + enable);
        }

        @Override
        public void onScanResult(String name, String address) {
            events.add("scan " + name + " " + address);
        }

        @Override
        public void onConnectionStateChange(String name, String address, int state) {
            events.add("state " + name + " " + address + " " + state);
        }

        @Override
        public void onDataRead(String address, byte[] state) {
            // Only the address is kept; the bytes read are not checked.
            events.add("read " + address);
        }

        @Override
        public void onConnectionPending(boolean pending) {
            events.add("pending " + pending);
        }

        @Override
        public void getBroadcastDeviceList(List<String> connectedList) {
            // Appends to the list the service passes in rather than returning one.
            connectedList.addAll(broadcastList);
        }

        @Override
        public int getPendingDeviceCount() {
            // Always reports zero pending devices.
            return 0;
        }
    }
}
