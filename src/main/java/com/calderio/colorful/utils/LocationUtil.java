package com.calderio.colorful.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {
    /** Whether the phone's location services are on (Bluetooth LE scanning needs them). */
    public static boolean isHasLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isLocationEnabled();
    }
}
