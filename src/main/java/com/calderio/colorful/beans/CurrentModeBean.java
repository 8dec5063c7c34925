/*
 * Wraps one private SharedPreferences file with typed static getters and setters, one key per
 * setting, so callers need only a Context. Each save uses apply, which updates the in-memory
 * values at once and writes to disk in the background, so a getter right after a save already sees
 * the new value. When a key is missing, mode and skin read 0, auto-connect reads true and the
 * other flags read false.
 */
package com.calderio.colorful.beans;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved choices (tab, skin, auto-connect, first launch, permission banner, online music
 * consent), kept in SharedPreferences.
 */
public class CurrentModeBean {
    /**
     * The file name and keys below locate stored values; renaming any of them leaves existing
     * saved values unread.
     */
    private static final String PREFERENCES = "current_mode";
    private static final String KEY_MODE = "mode";
    private static final String KEY_SKIN = "skin";
    private static final String KEY_AUTO_CONNECT = "auto_connect";
    private static final String KEY_FIRST_ENTER = "first_enter";
    private static final String KEY_BULLETIN = "bulletin";
    private static final String KEY_AGREE_BROWSER = "agree_browser";

    /** Set once the Bluetooth permissions have been denied in this run of the app. */
    public static boolean isFirstDenyPermission = false;

    /**
     * getSharedPreferences hands back the same instance for the same name within a process, so
     * repeated calls share one in-memory copy.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static int getSavedMode(Context context) {
        return preferences(context).getInt(KEY_MODE, 0);
    }

    public static void saveCurrentMode(Context context, int mode) {
        preferences(context).edit().putInt(KEY_MODE, mode).apply();
    }

    public static int getSkin(Context context) {
        return preferences(context).getInt(KEY_SKIN, 0);
    }

    public static void saveSkin(Context context, int skin) {
        preferences(context).edit().putInt(KEY_SKIN, skin).apply();
    }

    public static boolean getAutoConnect(Context context) {
        return preferences(context).getBoolean(KEY_AUTO_CONNECT, true);
    }

    public static void saveAutoConnect(Context context, boolean autoConnect) {
        preferences(context).edit().putBoolean(KEY_AUTO_CONNECT, autoConnect).apply();
    }

    public static boolean getFirstEnter(Context context) {
        return preferences(context).getBoolean(KEY_FIRST_ENTER, false);
    }

    public static void saveFirstEnter(Context context, boolean entered) {
        preferences(context).edit().putBoolean(KEY_FIRST_ENTER, entered).apply();
    }

    public static boolean getBulletin(Context context) {
        return preferences(context).getBoolean(KEY_BULLETIN, false);
    }

    public static void saveBulletin(Context context, boolean show) {
        preferences(context).edit().putBoolean(KEY_BULLETIN, show).apply();
    }

    public static boolean getAgreeBrowser(Context context) {
        return preferences(context).getBoolean(KEY_AGREE_BROWSER, false);
    }

    public static void saveAgreeBrowser(Context context, boolean agree) {
        preferences(context).edit().putBoolean(KEY_AGREE_BROWSER, agree).apply();
    }
}
