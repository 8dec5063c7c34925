/*
 * A bound client gets the service through LocalBinder, sets its callbacks, and then drives it:
 * checkPermission settles permissions and the adapter state, scanLEDevice feeds each named scan
 * result to the client and to checkBroadcastDevice, and connectDevice opens a GATT link. A link is
 * reported CONNECTED only after service discovery succeeds. send writes a frame to each linked
 * address and falls back to one advertisement for unlinked broadcast lights. gattList is shared
 * across callers and always locked on itself, while advertisedIds and reportedBroadcasts carry the
 * broadcast state from one scan result to the next.
 */
package com.calderio.colorful.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.callback.BluetoothCallback;
import com.calderio.colorful.callback.BluetoothConnectionPendingCallback;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.CompressUtil;
import com.calderio.colorful.utils.ListUtil;
import com.calderio.colorful.utils.PermissionsBroadcastUtils;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Owns the Bluetooth adapter, the LE scanner, the GATT links and the advertiser. Common lights
 * are written and read over GATT; broadcast lights (DeviceBean.DEVICE_TYPE_ADVERTISE) have no
 * link: every frame for them is advertised with the list of their ids, and a light that finds its
 * id there echoes the list in its own advertisement.
 */
@SuppressLint("MissingPermission")
public class BluetoothLEService extends Service {
    /**
     * The GATT service that holds the write and read characteristics below; write and
     * readConnectionState do nothing when a link lacks it.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    private static final UUID READ_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    /** Manufacturer id of the advertised frame (frame + 12-byte id list) and of a light's echo. */
    private static final int MANUFACTURER_ID = 0xFFFF;
    /**
     * Eight slots of two bytes each give the 16 id bytes that broadcastIds builds.
     */
    private static final int BROADCAST_ID_COUNT = 8;

    private final IBinder binder = new LocalBinder();
    /**
     * Holds links from connectDevice until releaseResource or onDestroy closes them; a
     * disconnected link stays here, so findGatt can still return it.
     */
    private final List<BluetoothGatt> gattList = new ArrayList<>();
    /** Broadcast devices already reported CONNECTED while they stay listed. */
    private final Set<String> reportedBroadcasts = new HashSet<>();
    /** The 16 id bytes last advertised. */
    private byte[] advertisedIds;
    private BluetoothAdapter adapter;
    private BluetoothCallback bluetoothCallback;
    private BluetoothConnectionPendingCallback pendingCallback;
    private boolean scanning;
    /** onBluetoothEnabled(true) was reported and still holds. */
    private boolean enabledReported;

    public class LocalBinder extends Binder {
        public BluetoothLEService getService() {
            return BluetoothLEService.this;
        }
    }

    /**
     * Runs on the main thread, so a permission result re-runs checkPermission there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 101: the permissions were granted
            if (msg.what == 101) {
                checkPermission();
            }
        }
    };

    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wl.action.ACTION_CHECK_PERMISSION".equals(intent.getAction())) {
                checkPermission();
            } else if ("wl.action.PERMISSIONSRESULT".equals(intent.getAction())) {
                // Passes the result intent to the helper together with the handler above, which
                // re-checks permissions when it receives message 101.
                PermissionsBroadcastUtils.sendPermissionsMessageResult(intent, handler);
            }
        }
    };

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to ERROR and matches neither branch; the turning-on and
            // turning-off states are ignored as well.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                enabledReported = true;
                if (bluetoothCallback != null) {
                    bluetoothCallback.onBluetoothEnabled(true);
                }
            } else if (state == BluetoothAdapter.STATE_OFF) {
                enabledReported = false;
                // A scan does not survive the adapter turning off; clearing the flag lets the next
                // scanLEDevice start a new scan instead of returning early.
                scanning = false;
                if (bluetoothCallback != null) {
                    bluetoothCallback.onBluetoothEnabled(false);
                }
            }
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getDevice().getName();
            // Devices without a name are dropped before any report, including the broadcast check.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            String address = result.getDevice().getAddress();
            if (bluetoothCallback != null) {
                bluetoothCallback.onScanResult(name, address);
            }
            checkBroadcastDevice(name, address, result.getScanRecord());
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // CONNECTED waits for discovery, because write and readConnectionState need the
                // discovered service.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only the state is reported; the link remains in gattList until releaseResource
                // closes it.
                reportState(gatt, DeviceBean.DEVICE_STATE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery reports nothing, so the client never sees CONNECTED for that
            // link.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                reportState(gatt, DeviceBean.DEVICE_STATE_CONNECTED);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read is dropped without any report.
            if (status == BluetoothGatt.GATT_SUCCESS && bluetoothCallback != null) {
                bluetoothCallback.onDataRead(gatt.getDevice().getAddress(), characteristic.getValue());
            }
        }
    };

    /**
     * No overrides, so advertising results are not reported anywhere.
     */
    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // getAdapter is null on a device without Bluetooth; checkPermission and scanLEDevice test
        // for that.
        adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wl.action.ACTION_CHECK_PERMISSION");
        filter.addAction("wl.action.PERMISSIONSRESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, filter);
        // Adapter state changes are system broadcasts, so this receiver is registered on the
        // context rather than with LocalBroadcastManager.
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver);
        unregisterReceiver(stateReceiver);
        // Scanning stops before the links are closed and forgotten.
        stopScanLEDevice();
        synchronized (gattList) {
            for (BluetoothGatt gatt : gattList) {
                gatt.close();
            }
            gattList.clear();
        }
        super.onDestroy();
    }

    public void setBluetoothCallback(BluetoothCallback callback) {
        bluetoothCallback = callback;
    }

    public void setConnectionPendingCallback(BluetoothConnectionPendingCallback callback) {
        pendingCallback = callback;
    }

    /**
     * Permissions missing: asks MainActivity to request them. Adapter off: asks it to request
     * enabling. Else reports onBluetoothEnabled(true), once until one of these changes, since
     * MainActivity answers that report with another ACTION_CHECK_PERMISSION.
     */
    public void checkPermission() {
        if (!XXPermissions.isGranted(this, Permissions.BLUETOOTH_MODE)) {
            // Cleared so that once permissions arrive the enabled report is sent again.
            enabledReported = false;
            PermissionsBroadcastUtils.sendRequestPermissionBroadcast(this, Permissions.BLUETOOTH_MODE);
        } else if (adapter == null || !adapter.isEnabled()) {
            enabledReported = false;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("wl.action.REQUESTENABLEBLUETOOTH"));
        } else if (!enabledReported && bluetoothCallback != null) {
            enabledReported = true;
            bluetoothCallback.onBluetoothEnabled(true);
        }
    }

    /** Starts scanning; a refreshing scan restarts one already running. */
    public void scanLEDevice(boolean isRefresh) {
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        if (scanning) {
            if (!isRefresh) {
                return;
            }
            // A refresh stops the running scan with the same callback before starting again.
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        // No filters, so every advertiser in range reaches onScanResult.
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        adapter.getBluetoothLeScanner().startScan(null, settings, scanCallback);
        scanning = true;
    }

    public void stopScanLEDevice() {
        // getBluetoothLeScanner returns null while the adapter is off, so stopScan is only called
        // when it is on.
        if (scanning && adapter.isEnabled()) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanning = false;
    }

    public void connectDevice(String address) {
        if (pendingCallback != null) {
            // Marks a connection as pending before the link exists; the outcome arrives later
            // through onConnectionStateChange.
            pendingCallback.onConnectionPending(true);
        }
        // autoConnect false asks for a direct connection now, and TRANSPORT_LE forces LE even for
        // dual-mode devices.
        BluetoothGatt gatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback,
                BluetoothDevice.TRANSPORT_LE);
        synchronized (gattList) {
            // Added before the connection completes, so until discovery finishes a send to this
            // address finds the link but its write returns false.
            gattList.add(gatt);
        }
    }

    public void disconnectDevice(String address) {
        BluetoothGatt gatt = findGatt(address);
        if (gatt != null) {
            // Only disconnects; call releaseResource to close the link and remove it.
            gatt.disconnect();
        }
    }

    /** Reads the light's read characteristic; onDataRead reports the answer. */
    public void readConnectionState(String address) {
        BluetoothGatt gatt = findGatt(address);
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service != null) {
                // Sends the read request only when discovery has found the service; the answer
                // comes back through onCharacteristicRead.
                gatt.readCharacteristic(service.getCharacteristic(READ_UUID));
            }
        }
    }

    /** Closes the link of the address and forgets it. */
    public void releaseResource(String address) {
        synchronized (gattList) {
            int index = ListUtil.containsGatt(gattList, address);
            if (index != -1) {
                // remove returns the link it takes out, so it is closed in the same step.
                gattList.remove(index).close();
            }
        }
    }

    /**
     * Writes the frame to each linked address (once more on failure if resend); if any address
     * is a listed broadcast device, advertises the frame with the broadcast list.
     */
    public void send(List<String> addresses, byte[] frame, boolean resend) {
        List<String> broadcastList = null;
        boolean advertise = false;
        for (String address : addresses) {
            BluetoothGatt gatt = findGatt(address);
            if (gatt != null) {
                // write returns false when the service is missing or writeCharacteristic refuses;
                // the retry comes at once, and only one retry is made.
                if (!write(gatt, frame) && resend) {
                    write(gatt, frame);
                }
            } else if (pendingCallback != null) {
                // The broadcast list is fetched once per send, and only when some address has no
                // link.
                if (broadcastList == null) {
                    broadcastList = new ArrayList<>();
                    pendingCallback.getBroadcastDeviceList(broadcastList);
                }
                advertise |= broadcastList.contains(address);
            }
        }
        if (advertise) {
            // A single advertisement carries the ids of the whole broadcast list, not just those
            // of the addressed lights.
            advertise(frame, broadcastIds(broadcastList));
        }
    }

    private BluetoothGatt findGatt(String address) {
        synchronized (gattList) {
            int index = ListUtil.containsGatt(gattList, address);
            return index == -1 ? null : gattList.get(index);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean write(BluetoothGatt gatt, byte[] frame) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_UUID);
        characteristic.setValue(frame);
        return gatt.writeCharacteristic(characteristic);
    }

    private void reportState(BluetoothGatt gatt, int state) {
        if (bluetoothCallback != null) {
            bluetoothCallback.onConnectionStateChange(gatt.getDevice().getName(), gatt.getDevice().getAddress(), state);
        }
    }

    /**
     * For each scan result: a changed broadcast list is advertised at once (with the no-change
     * frame) so the listed lights can echo it; a listed device is reported CONNECTED once; a
     * device echoing the advertised list gets onDataRead.
     */
    private void checkBroadcastDevice(String name, String address, ScanRecord record) {
        // Without pendingCallback there is no broadcast list, so broadcast lights are never
        // reported.
        if (pendingCallback == null) {
            return;
        }
        List<String> broadcastList = new ArrayList<>();
        pendingCallback.getBroadcastDeviceList(broadcastList);
        // Devices taken off the list are forgotten here, so one that is listed again is reported
        // CONNECTED again.
        reportedBroadcasts.retainAll(broadcastList);
        if (!broadcastList.isEmpty()) {
            byte[] ids = broadcastIds(broadcastList);
            // On the first call advertisedIds is null, so any non-empty list gets advertised.
            if (!Arrays.equals(ids, advertisedIds)) {
                advertise(BluetoothUtil.frame(BluetoothUtil.CMD_READ, 0, 0, 0, 0), ids);
            }
        }
        // add returns false for an address already reported, which limits the report to once per
        // listing.
        if (broadcastList.contains(address) && reportedBroadcasts.add(address) && bluetoothCallback != null) {
            bluetoothCallback.onConnectionStateChange(name, address, DeviceBean.DEVICE_STATE_CONNECTED);
        }
        // The echo is matched against the ids last advertised by CompressUtil.isEquals, and the
        // raw echo bytes go to onDataRead.
        byte[] echo = record == null ? null : record.getManufacturerSpecificData(MANUFACTURER_ID);
        if (echo != null && advertisedIds != null && CompressUtil.isEquals(advertisedIds, echo)
                && bluetoothCallback != null) {
            bluetoothCallback.onDataRead(address, echo);
        }
    }

    /**
     * The last two bytes of each address, 8 of them (the last one repeated to fill the slots);
     * advertised packed to 12 bytes, so the low 4 bits of each address's last byte are dropped.
     */
    private static byte[] broadcastIds(List<String> broadcastList) {
        // Callers pass only non-empty lists; an empty one would make get(-1) throw below.
        byte[] ids = new byte[BROADCAST_ID_COUNT * 2];
        for (int i = 0; i < BROADCAST_ID_COUNT; i++) {
            // With three addresses, slots 0..2 take them in order and slots 3..7 all repeat the
            // third.
            String address = broadcastList.get(Math.min(i, broadcastList.size() - 1));
            // For "11:22:33:44:A5:3C", characters 12..13 give 0xA5 and characters 15..16 give
            // 0x3C.
            ids[i * 2] = (byte) Integer.parseInt(address.substring(12, 14), 16);
            ids[i * 2 + 1] = (byte) Integer.parseInt(address.substring(15, 17), 16);
        }
        return ids;
    }

    private void advertise(byte[] frame, byte[] ids) {
        BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
        // getBluetoothLeAdvertiser returns null when the adapter is off or cannot advertise; in
        // that case nothing is sent and advertisedIds stays unchanged.
        if (advertiser == null) {
            return;
        }
        byte[] packed = new byte[12];
        CompressUtil.convert16to12(ids, packed);
        // The payload is the frame followed by the 12 packed id bytes; a 5-byte frame gives 17
        // bytes.
        byte[] payload = Arrays.copyOf(frame, frame.length + packed.length);
        System.arraycopy(packed, 0, payload, frame.length, packed.length);
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .build();
        AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(MANUFACTURER_ID, payload).build();
        // Starting with a callback that is already advertising fails, so any previous
        // advertisement is stopped first.
        advertiser.stopAdvertising(advertiseCallback);
        advertiser.startAdvertising(settings, data, advertiseCallback);
        // checkBroadcastDevice compares later lists and echoes against this value.
        advertisedIds = ids;
    }
}
