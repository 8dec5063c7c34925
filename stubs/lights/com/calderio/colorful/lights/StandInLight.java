/*
 * Stand-in for the Bluetooth LE lights the app drives: test-side only (compiled as test sources),
 * nothing in src/main knows it. Under Robolectric it plays one light, by name and address,
 * through the framework's Bluetooth shadows:
 * - every 500 ms on the main looper it advertises: its scan result goes to each active LE scan
 *   (a common light stops while it has a link);
 * - a common light accepts connectGatt, offers service fff0 (write fff3, read/notify fff4) for
 *   discovery, decodes each frame written to fff3 and answers reads of fff4 with its state;
 * - a broadcast light (name "<prefix>ADV...") has no link: each tick it reads the phone's last
 *   advertisement, decodes its frame when its 12-bit id (from the last two address bytes) is in
 *   the advertised id list, and then echoes that list in its own advertisement.
 * Frames: 7E 00 CMD p1 p2 p3 p4 00 EF, decoded into the public fields below.
 */
package com.calderio.colorful.lights;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class StandInLight {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final int MANUFACTURER_ID = 0xFFFF;
    public static final long ADVERTISE_INTERVAL_MS = 500;

    public final String name;
    public final String address;
    public final boolean broadcast;

    // ---- state decoded from the frames received ----
    public int frames;
    public boolean on = true;
    public int red, green, blue;
    public int brightness, brightnessType;
    public int mode, speed;
    public int white, warm, cold;
    public int musicLevel, musicColor;
    public boolean rgbOn = true, wOn = true, cctOn = true;
    public int statusType;
    public int laser, laserMode, laserSpeed;
    public int hour = -1, minute, second, weekDay;
    /** Colour on each wire (0 R, 1 G, 2 B). */
    public int[] pinSequence = {0, 1, 2};
    /** Timers, [0] off-timer, [1] on-timer: set, hour, minute, days (bit 0 Monday), countdown (1/10 s). */
    public boolean[] timerSet = new boolean[2];
    public int[] timerHour = new int[2], timerMinute = new int[2], timerDays = new int[2], timerCountdown = new int[2];

    /** Common light: a GATT link is up. */
    public boolean linked;
    /** Broadcast light: the id list of the last advertisement that named it, echoed; else null. */
    public byte[] echo;

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private BluetoothGattCharacteristic readCharacteristic;
    private ShadowBluetoothGatt gatt;
    private AdvertiseData lastHeard;

    public static StandInLight common(String name, String address) {
        return new StandInLight(name, address, false);
    }

    public static StandInLight broadcast(String name, String address) {
        return new StandInLight(name, address, true);
    }

    private StandInLight(String name, String address, boolean broadcast) {
        this.name = name;
        this.address = address;
        this.broadcast = broadcast;
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        if (!broadcast) {
            shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        }
        handler.post(tick);
    }

    /** Power cut: stops advertising and drops the link. */
    public void unplug() {
        handler.removeCallbacks(tick);
        if (linked) {
            gatt.notifyDisconnection(address);
        }
    }

    private void tick() {
        if (broadcast) {
            hear();
        }
        if (!linked) {
            advertise();
        }
        handler.postDelayed(tick, ADVERTISE_INTERVAL_MS);
    }

    private void advertise() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        if (name != null) {
            byte[] text = name.getBytes(StandardCharsets.UTF_8);
            record.write(text.length + 1);
            record.write(0x09); // complete local name
            record.write(text, 0, text.length);
        }
        if (echo != null) {
            record.write(echo.length + 3);
            record.write(0xFF); // manufacturer data: id (little endian), then the echoed list
            record.write(MANUFACTURER_ID & 0xFF);
            record.write(MANUFACTURER_ID >> 8);
            record.write(echo, 0, echo.length);
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), -50,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Broadcast light: reads the phone's last advertisement once. */
    private void hear() {
        BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            return;
        }
        AdvertiseData data = ((ShadowBluetoothLeAdvertiser) Shadow.extract(advertiser)).getLastAdvertisingData();
        if (data == null || data == lastHeard) {
            return;
        }
        lastHeard = data;
        byte[] payload = data.getManufacturerSpecificData().get(MANUFACTURER_ID);
        if (payload == null || payload.length != 21) {
            return;
        }
        byte[] ids = Arrays.copyOfRange(payload, 9, 21);
        echo = isListed(ids) ? ids : null;
        if (echo != null) {
            decode(Arrays.copyOf(payload, 9));
        }
    }

    /** The list holds 8 ids of 12 bits, one after another. */
    private boolean isListed(byte[] ids) {
        int own = (Integer.parseInt(address.substring(12, 14), 16) << 4)
                | (Integer.parseInt(address.substring(15, 17), 16) >> 4);
        for (int k = 0; k < 8; k++) {
            int bit = k * 12;
            int two = ((ids[bit / 8] & 0xFF) << 8) | (ids[bit / 8 + 1] & 0xFF);
            int id = bit % 8 == 0 ? two >> 4 : two & 0xFFF;
            if (id == own) {
                return true;
            }
        }
        return false;
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        readCharacteristic = new BluetoothGattCharacteristic(READ_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(readCharacteristic);
        updateReadValue();
        gatt.addDiscoverableService(service);
        gatt.setGattCallback(new Relay(gatt.getGattCallback()));
        // the light accepts the link a moment later
        ShadowBluetoothGatt linking = gatt;
        handler.post(() -> linking.notifyConnection(address));
    }

    @SuppressWarnings("deprecation")
    private void updateReadValue() {
        if (readCharacteristic != null) {
            readCharacteristic.setValue(new byte[]{(byte) (on ? 1 : 0), (byte) red, (byte) green, (byte) blue,
                    (byte) brightness, (byte) mode, (byte) speed});
        }
    }

    private void decode(byte[] frame) {
        if (frame.length != 9 || (frame[0] & 0xFF) != 0x7E || frame[1] != 0 || frame[7] != 0
                || (frame[8] & 0xFF) != 0xEF) {
            return;
        }
        int p1 = frame[3] & 0xFF;
        int p2 = frame[4] & 0xFF;
        int p3 = frame[5] & 0xFF;
        int p4 = frame[6] & 0xFF;
        switch (frame[2]) {
            case 0x00: // read request: no change
                break;
            case 0x01:
                brightness = p1;
                brightnessType = p2;
                break;
            case 0x02:
                speed = p1;
                break;
            case 0x03:
                mode = p1;
                break;
            case 0x04:
                on = p1 == 0xF0 && p3 == 0x01;
                break;
            case 0x05:
                if (p1 == 0x01) {
                    white = p2;
                } else if (p1 == 0x02) {
                    warm = p2;
                    cold = p3;
                } else if (p1 == 0x03) {
                    red = p2;
                    green = p3;
                    blue = p4;
                }
                break;
            case 0x06:
                musicLevel = p1;
                musicColor = Color.rgb(p2, p3, p4);
                break;
            case 0x07:
                rgbOn = p1 == 1;
                wOn = p2 == 1;
                cctOn = p3 == 1;
                statusType = p4;
                break;
            case 0x08:
                laser = p1;
                break;
            case 0x09:
                laserMode = p1;
                break;
            case 0x0A:
                laserSpeed = p1;
                break;
            case 0x0B:
                hour = p1;
                minute = p2;
                second = p3;
                weekDay = p4;
                break;
            case 0x0C:
                pinSequence = new int[]{p1, p2, p3};
                break;
            case 0x0D:
                timerSet[p1 & 1] = (p4 & 0x80) != 0;
                timerHour[p1 & 1] = p2;
                timerMinute[p1 & 1] = p3;
                timerDays[p1 & 1] = p4 & 0x7F;
                break;
            case 0x0E:
                timerCountdown[p1 & 1] = (p2 << 16) | (p3 << 8) | p4;
                break;
            default:
                return;
        }
        frames++;
        updateReadValue();
    }

    /** Sits between the phone's GATT callback and the shadow: sees the link and each write. */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            linked = newState == BluetoothProfile.STATE_CONNECTED;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (WRITE_UUID.equals(c.getUuid())) {
                decode(c.getValue());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }
    }
}
