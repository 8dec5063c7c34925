/*
 * Holds one light's fixed identity (address, name and a type worked out once from the name) beside
 * connection state, counters and an on flag that other code updates through setters. The type is
 * chosen in the constructor: a name that starts, ignoring case, with the device prefix followed by
 * ADV makes it a broadcast device, any other name a linked one.
 */
package com.calderio.colorful.beans;

import com.calderio.colorful.utils.Utils;

import java.util.regex.Pattern;

/**
 * One light as the lists show it: its address and name, its connection state and the counters
 * MainActivity keeps for it.
 */
public class DeviceBean {
    /**
     * Connection states, read by the drawer list to choose between the connected mark and the
     * spinner.
     */
    public static final int DEVICE_STATE_IDLE = 0;
    public static final int DEVICE_STATE_CONNECTING = 1;
    public static final int DEVICE_STATE_CONNECTED = 2;
    public static final int DEVICE_STATE_READ_PENDING = 3;
    public static final int DEVICE_STATE_DISCONNECTING = 4;
    public static final int DEVICE_STATE_DISCONNECTED = 5;

    /** A light with a GATT link. */
    public static final int DEVICE_TYPE_COMMON = 0;
    /** A light without a link, addressed by advertising: its name goes on "ADV" after the prefix. */
    public static final int DEVICE_TYPE_ADVERTISE = 1;

    private final String address;
    private final String deviceName;
    private final int deviceType;
    private int state;
    private int time;
    private int tryConnectTimes;
    private boolean confirmConnected;
    /**
     * Starts true, so a new bean shows as on.
     */
    private boolean on = true;

    public DeviceBean(String address, String deviceName, int state) {
        this.address = address;
        this.deviceName = deviceName;
        this.state = state;
        // The prefix goes into the pattern as it is, anchored at the start by ^. Were it "P", the
        // name "padv7" would match because of CASE_INSENSITIVE, while "P1ADV" would not, since ADV
        // must come right after the prefix.
        boolean advertise = Pattern.compile("^" + Utils.getDevicePrefix(deviceName) + "ADV",
                Pattern.CASE_INSENSITIVE).matcher(deviceName).find();
        this.deviceType = advertise ? DEVICE_TYPE_ADVERTISE : DEVICE_TYPE_COMMON;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTryConnectTimes() {
        return tryConnectTimes;
    }

    public void setTryConnectTimes(int tryConnectTimes) {
        this.tryConnectTimes = tryConnectTimes;
    }

    public boolean isConfirmConnected() {
        return confirmConnected;
    }

    public void setConfirmConnected(boolean confirmConnected) {
        this.confirmConnected = confirmConnected;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
