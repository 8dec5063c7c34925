package com.calderio.colorful.callback;

/**
 * What BluetoothLEService reports to the app (MainActivity).
 */
public interface BluetoothCallback {

    /** Bluetooth is ready to scan (on, permissions granted), or it went off. */
    void onBluetoothEnabled(boolean enable);

    /** A named device was seen in a scan. */
    void onScanResult(String name, String address);

    /** A link came up (after service discovery) or went down; state is a DeviceBean.DEVICE_STATE_*. */
    void onConnectionStateChange(String name, String address, int state);

    /** A read of the device answered (for a broadcast device: its advertisement echoed the list). */
    void onDataRead(String address, byte[] state);
}
