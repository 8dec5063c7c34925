/*
 * Picks each permission array once, when the class loads, from the running SDK level. Android 12
 * and up ask for the Bluetooth runtime permissions and earlier versions for the location ones.
 * Android 13 and up read audio through READ_MEDIA_AUDIO instead of external storage.
 */
package com.calderio.colorful.constants;

import android.Manifest;
import android.os.Build;

/**
 * The permission groups the app asks for, by SDK level.
 */
public class Permissions {
    public static final String[] BLUETOOTH_MODE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] MUSIC_MODE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO}
            : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] RECORDING_MODE = {Manifest.permission.RECORD_AUDIO};
}
