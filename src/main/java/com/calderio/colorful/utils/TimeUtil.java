package com.calderio.colorful.utils;

import com.calderio.colorful.beans.Music;

import java.util.Locale;

/**
 * Converts between play positions in milliseconds, "mm:ss" labels and the 0..100 progress bar.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 75000 ms gives "01:15". Minutes are not wrapped into hours, so 3600000 ms gives "60:00".
     */
    public static String ms2TimeFormat(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The position of a bar progress (0..100) within the music, in milliseconds.
     */
    public static long progress2Ms(int progress, Music music) {
        return music.getDuration() * progress / 100;
    }

    /**
     * The bar progress (0..100) of a position in milliseconds. Without a music or a duration the
     * bar stays at 0.
     */
    public static int calcProgress(int ms, Music music) {
        if (music == null || music.getDuration() <= 0) {
            return 0;
        }
        return (int) (ms * 100L / music.getDuration());
    }
}
