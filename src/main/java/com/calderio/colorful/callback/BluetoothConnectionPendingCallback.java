package com.calderio.colorful.callback;

import java.util.List;

/**
 * What BluetoothLEService asks of the app about connections in progress.
 */
public interface BluetoothConnectionPendingCallback {

    /** The service started connecting a device. */
    void onConnectionPending(boolean pending);

    /** Fills connectedList with the addresses of the broadcast devices to address (at most 8). */
    void getBroadcastDeviceList(List<String> connectedList);

    /** The number of devices still connecting, reading or disconnecting. */
    int getPendingDeviceCount();
}
