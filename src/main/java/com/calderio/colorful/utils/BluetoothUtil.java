package com.calderio.colorful.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;

import com.calderio.colorful.callback.BluetoothCallback;
import com.calderio.colorful.callback.BluetoothConnectionPendingCallback;
import com.calderio.colorful.service.BluetoothLEService;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The app's face of BluetoothLEService: binds it, hands it the callbacks, and turns every command
 * into its frame for the service to write (or advertise) to each address given.
 */
public class BluetoothUtil {
    // ---- Command frames: 7E 00 CMD p1 p2 p3 p4 00 EF ----------------------------------------
    // One row per command; unused parameters are 00. The README lists this table.
    /** 00 00 00 00: no change; asks a broadcast light to echo the address list (service only). */
    public static final int CMD_READ = 0x00;
    /** brightness 0-100, type (0 effect, 1 RGB, 2 W, 3 CCT, 4 laser), 00, 00 */
    private static final int CMD_BRIGHTNESS = 0x01;
    /** effect speed 0-100, 00, 00, 00 */
    private static final int CMD_SPEED = 0x02;
    /** effect mode, 03, 00, 00 */
    private static final int CMD_MODE = 0x03;
    /** on: F0 00 01 FF, off: 00 00 00 FF */
    private static final int CMD_POWER = 0x04;
    /** 01 W 0-100, 00, 00 | 02 warm cold 00 | 03 R G B */
    private static final int CMD_COLOR = 0x05;
    private static final int COLOR_SINGLE = 0x01;
    private static final int COLOR_TEMPERATURE = 0x02;
    private static final int COLOR_RGB = 0x03;
    /** music level 0-100, R, G, B */
    private static final int CMD_MUSIC = 0x06;
    /** RGB on (1/0), W on, CCT on, type (0 all, 1 RGB, 2 W, 3 CCT, 4 laser) */
    private static final int CMD_RGBWCCT_STATUS = 0x07;
    /** laser 0-100, 00, 00, 00 */
    private static final int CMD_LASER = 0x08;
    /** laser mode (1, 2), 00, 00, 00 */
    private static final int CMD_LASER_MODE = 0x09;
    /** laser speed 0-100, 00, 00, 00 */
    private static final int CMD_LASER_SPEED = 0x0A;
    /** hour, minute, second, day of week (0 Sunday - 6) */
    private static final int CMD_TIME = 0x0B;
    /** colour on wire 1, wire 2, wire 3 (0 R, 1 G, 2 B), 00 */
    private static final int CMD_PIN_SEQUENCE = 0x0C;
    /** timer (01 on, 00 off), hour, minute, days (bit 0 Monday - bit 6 Sunday, none: every day) + 80 when set */
    private static final int CMD_TIMER = 0x0D;
    /** timer (01 on, 00 off), countdown in 1/10 s (Utils.getTimeStamp) in 3 bytes, high first */
    private static final int CMD_TIMER_COUNTDOWN = 0x0E;

    public static byte[] frame(int cmd, int p1, int p2, int p3, int p4) {
        return new byte[]{0x7E, 0x00, (byte) cmd, (byte) p1, (byte) p2, (byte) p3, (byte) p4, 0x00, (byte) 0xEF};
    }
    // ------------------------------------------------------------------------------------------

    private static BluetoothUtil instance;

    private BluetoothLEService service;
    private BluetoothCallback bluetoothCallback;
    private BluetoothConnectionPendingCallback pendingCallback;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((BluetoothLEService.LocalBinder) binder).getService();
            service.setBluetoothCallback(bluetoothCallback);
            service.setConnectionPendingCallback(pendingCallback);
            // the service's first permission and enable check, now that it can report
            service.checkPermission();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private BluetoothUtil() {
    }

    public static synchronized BluetoothUtil getInstance() {
        if (instance == null) {
            instance = new BluetoothUtil();
        }
        return instance;
    }

    public void bindService(Context context) {
        Intent intent = new Intent("wl.action.service.BluetoothLEService");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context) {
        context.unbindService(connection);
        service = null;
    }

    public void setBluetoothServiceCallback(BluetoothCallback callback) {
        bluetoothCallback = callback;
        if (service != null) {
            service.setBluetoothCallback(callback);
        }
    }

    public void setBluetoothConnectionPendingCallback(BluetoothConnectionPendingCallback callback) {
        pendingCallback = callback;
        if (service != null) {
            service.setConnectionPendingCallback(callback);
        }
    }

    public void scanLEDevice(Context context, boolean isRefresh) {
        if (service != null) {
            service.scanLEDevice(isRefresh);
        }
    }

    public void stopScanLEDevice(Context context) {
        if (service != null) {
            service.stopScanLEDevice();
        }
    }

    public void connectDevice(Context context, String address) {
        if (service != null) {
            service.connectDevice(address);
        }
    }

    public void disconnectDevice(Context context, String address) {
        if (service != null) {
            service.disconnectDevice(address);
        }
    }

    public void readConnectionState(Context context, String address) {
        if (service != null) {
            service.readConnectionState(address);
        }
    }

    public void releaseResource(Context context, String address) {
        if (service != null) {
            service.releaseResource(address);
        }
    }

    public void sendSystemTime(Context context, String address, boolean resend) {
        Calendar now = Calendar.getInstance();
        send(Collections.singletonList(address), frame(CMD_TIME, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), now.get(Calendar.SECOND), now.get(Calendar.DAY_OF_WEEK) - 1), resend);
    }

    public void sendLightOn(Context context, String address, boolean on, boolean resend) {
        sendLightOn(context, Collections.singletonList(address), on, resend);
    }

    public void sendLightOn(Context context, List<String> addresses, boolean on, boolean resend) {
        byte[] frame = on ? frame(CMD_POWER, 0xF0, 0x00, 0x01, 0xFF) : frame(CMD_POWER, 0x00, 0x00, 0x00, 0xFF);
        send(addresses, frame, resend);
    }

    public void sendColor(Context context, List<String> addresses, int color, boolean resend) {
        send(addresses, frame(CMD_COLOR, COLOR_RGB, Color.red(color), Color.green(color), Color.blue(color)), resend);
    }

    public void sendColorTemperature(Context context, List<String> addresses, int warm, int cold, boolean resend) {
        send(addresses, frame(CMD_COLOR, COLOR_TEMPERATURE, warm, cold, 0), resend);
    }

    public void sendSingleColor(Context context, List<String> addresses, int percent, boolean resend) {
        send(addresses, frame(CMD_COLOR, COLOR_SINGLE, percent, 0, 0), resend);
    }

    public void sendBrightnessChange(Context context, List<String> addresses, int brightness, boolean resend) {
        send(addresses, frame(CMD_BRIGHTNESS, brightness, 0, 0, 0), resend);
    }

    public void sendBrightnessChange(Context context, List<String> addresses, int brightness, int type, boolean resend) {
        send(addresses, frame(CMD_BRIGHTNESS, brightness, type, 0, 0), resend);
    }

    public void sendMode(Context context, List<String> addresses, int mode, boolean resend) {
        send(addresses, frame(CMD_MODE, mode, 0x03, 0, 0), resend);
    }

    public void sendModeChangeSpeed(Context context, List<String> addresses, int speed, boolean resend) {
        send(addresses, frame(CMD_SPEED, speed, 0, 0, 0), resend);
    }

    public void sendMusicAmplitude(Context context, List<String> addresses, int color, int level, boolean resend) {
        send(addresses, frame(CMD_MUSIC, level, Color.red(color), Color.green(color), Color.blue(color)), resend);
    }

    public void sendRGBWCCTStatus(Context context, List<String> addresses, boolean rgbOn, boolean wOn, boolean cctOn,
                                  int type, boolean resend) {
        send(addresses, frame(CMD_RGBWCCT_STATUS, rgbOn ? 1 : 0, wOn ? 1 : 0, cctOn ? 1 : 0, type), resend);
    }

    public void sendLaser(Context context, List<String> addresses, int percent, boolean resend) {
        send(addresses, frame(CMD_LASER, percent, 0, 0, 0), resend);
    }

    public void sendLaserMode(Context context, List<String> addresses, int mode, boolean resend) {
        send(addresses, frame(CMD_LASER_MODE, mode, 0, 0, 0), resend);
    }

    public void sendLaserSpeed(Context context, List<String> addresses, int speed, boolean resend) {
        send(addresses, frame(CMD_LASER_SPEED, speed, 0, 0, 0), resend);
    }

    public void sendPinSequence(Context context, List<String> addresses, int[] order, boolean resend) {
        send(addresses, frame(CMD_PIN_SEQUENCE, order[0], order[1], order[2], 0), resend);
    }

    /**
     * Two frames: the countdown, then the timer itself, which a broadcast light (hearing only the
     * last advertisement) keeps. A cleared timer goes with set false.
     */
    public void sendTiming(Context context, List<String> addresses, boolean onTimer, boolean set, int hour,
                           int minute, int days, int countdown, boolean resend) {
        int timer = onTimer ? 1 : 0;
        send(addresses, frame(CMD_TIMER_COUNTDOWN, timer, countdown >> 16, countdown >> 8, countdown), resend);
        send(addresses, frame(CMD_TIMER, timer, hour, minute, days | (set ? 0x80 : 0)), resend);
    }

    private void send(List<String> addresses, byte[] frame, boolean resend) {
        LogUtil.INSTANCE.i(LogUtil.TAG_SEND, Utils.bytes2hex(frame));
        if (service != null) {
            service.send(addresses, frame, resend);
        }
    }
}
