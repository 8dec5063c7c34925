/*
 * Static helpers for the app. They cover hex formatting of byte arrays, device-name prefix
 * detection, a cycling music color palette, lookup of list items by a reflected getAddress, and
 * screen metrics. They also cover per-channel privacy policy URLs, countdowns to a scheduled
 * weekly or daily time, and bitmap cropping to a circle or a scaled square. channelUrlMap is
 * filled once by the static block. colorIndex is shared static state that advances on each
 * getMusicSingleColor call, with no synchronization.
 */
package com.calderio.colorful.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calderio.colorful.SmartLedApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Utils {
    /**
     * This public array is the palette that getMusicSingleColor cycles through; changing its
     * length changes the wrap point.
     */
    public static int[] musicColors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.WHITE};
    private static final Map<String, String> channelUrlMap = new HashMap<>(16);
    /**
     * The index is incremented before it is read, so the first call returns GREEN (index 1), not
     * RED.
     */
    private static int colorIndex = 0;

    /**
     * Formats bytes as two-digit lowercase hex separated by spaces; for example {0x0A, (byte)
     * 0xFF} gives "[0a ff]" and an empty array gives "[]".
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so byte -1 prints as "ff" instead of
            // "ffffffff".
            String tmpHex = Integer.toHexString(b & 0xff);
            if (tmpHex.length() == 1) {
                tmpHex = "0" + tmpHex;
            }
            sb.append(tmpHex);
            sb.append(" ");
        }
        // drop the trailing separator, if any byte was written
        if (bytes.length > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns whichever known four-character prefix s starts with; any other name, including an
     * empty one, gets the default "ELK_". A null s throws.
     */
    public static String getDevicePrefix(String s) {
        String prefix = "ELK_";
        if (s.startsWith("ELK-")) {
            prefix = "ELK-";
        } else if (s.startsWith("ELK~")) {
            prefix = "ELK~";
        } else if (s.startsWith("XSL-")) {
            prefix = "XSL-";
        }
        return prefix;
    }

    public static int getMusicSingleColor() {
        colorIndex++;
        // After WHITE at index 6 the index wraps to 0, so the sequence continues with RED.
        if (colorIndex >= musicColors.length) {
            colorIndex = 0;
        }
        return musicColors[colorIndex];
    }

    /**
     * Calls getAddress reflectively on each item and returns the first item whose result equals
     * address. A null list or no match gives null.
     */
    public static <T> Object getObjectByAddress(List<T> list, String address) {
        for (int i = 0; list != null && i < list.size(); i++) {
            T item = list.get(i);
            try {
                // getDeclaredMethod only finds methods declared on the item's own class, not
                // inherited ones; a missing method or a null result throws into the catch, and
                // that item is skipped.
                if (item.getClass().getDeclaredMethod("getAddress").invoke(item).equals(address)) {
                    return item;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static int getPhoneHeight() {
        // Reads the display height from the application context, so it depends on
        // SmartLedApplication already holding its context.
        return SmartLedApplication.getContextObject().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getPrivacyPolicyUrl(String channel) {
        String url = channelUrlMap.get(channel);
        // An unknown channel, or a null one, falls back to the first channel's URL.
        if (url == null) {
            return "http://www.vendor.example/download/channel1/PrivacyPolicy";
        }
        return url;
    }

    /**
     * Time until the next hour:minute on weekDay, as whole seconds times 10. weekDay == 0 means
     * daily. Otherwise it is compared with day-of-week 0 (Sunday) to 6, Sunday given as 7 since 0
     * means daily. For example, at 10:00 a daily
     * 09:30 target gives 1440 - 600 + 570 = 1410 minutes.
     */
    public static int getTimeStamp(int hour, int minute, int weekDay) {
        int minutes;
        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMinute = now.get(Calendar.MINUTE);
        // DAY_OF_WEEK minus 1 gives 0 to 6.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay == 0) {
            int nowMinutes = (nowHour * 60) + nowMinute;
            int targetMinutes = (hour * 60) + minute;
            if (nowMinutes < targetMinutes) {
                minutes = targetMinutes - nowMinutes;
            } else {
                minutes = (1440 - nowMinutes) + targetMinutes;
            }
        } else if (today == weekDay % 7) {
            int nowMinutes = (nowHour * 60) + nowMinute;
            int targetMinutes = (hour * 60) + minute;
            if (nowMinutes < targetMinutes) {
                minutes = targetMinutes - nowMinutes;
            } else {
                // On the target weekday but with the time already passed, the next run is a full
                // week later: 10080 minutes per week minus the minutes elapsed today.
                minutes = (10080 - nowMinutes) + targetMinutes;
            }
        } else {
            int nowMinutes = (nowHour * 60) + nowMinute;
            int targetMinutes = (hour * 60) + minute;
            // The target weekday is later this week; for example on Monday (1) at 10:00, a
            // Wednesday (3) 09:30 target gives 2 * 1440 - 600 + 570 = 2850 minutes.
            if (weekDay > today) {
                if (nowMinutes < targetMinutes) {
                    minutes = ((weekDay - today) * 24 * 60) + (targetMinutes - nowMinutes);
                } else {
                    minutes = (((weekDay - today) * 24 * 60) - nowMinutes) + targetMinutes;
                }
            } else if (nowMinutes < targetMinutes) {
                minutes = (((weekDay + 7) - today) * 24 * 60) + (targetMinutes - nowMinutes);
            } else {
                minutes = (((weekDay + 7) - today) * 24 * 60) - nowMinutes + targetMinutes;
            }
        }
        // timeStamp() counts whole seconds from a fixed UTC midnight, so its remainder mod 60 is
        // the current second. For example, 1410 minutes at 10:00:15 gives 84600 - 15 = 84585
        // seconds.
        int seconds = (minutes * 60) - ((int) (timeStamp() % 60));
        return seconds * 10;
    }

    public static boolean isSmallPhone() {
        // Anything below DENSITY_XHIGH counts as small.
        return SmartLedApplication.getContextObject().getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XHIGH;
    }

    /**
     * value is an int, so brightness can only be set to whole numbers: 0 gives black and 1 gives
     * the hue at full brightness.
     */
    public static int newColor(int value, int color) {
        float[] hsv = new float[3];
        // Hue and saturation are kept and only the HSV value becomes value, whose range is 0 to 1.
        Color.colorToHSV(color, hsv);
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    /**
     * Whole seconds between now and a fixed UTC reference moment; getTimeStamp uses only its
     * remainder mod 60.
     */
    private static long timeStamp() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeZone(TimeZone.getTimeZone("UTC"));
        instance.set(2001, Calendar.JANUARY, 1, 0, 0, 0);
        return (Calendar.getInstance().getTimeInMillis() - instance.getTimeInMillis()) / 1000;
    }

    /**
     * Crops a square from the bitmap and masks it to a circle. A wider bitmap is cropped to its
     * horizontal center; a taller or square one keeps its top width-by-width square.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        float radius;
        float right;
        float left;
        float side;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= height) {
            radius = width / 2;
            right = width;
            left = 0.0f;
            side = right;
        } else {
            radius = height / 2;
            // For example, 300x200 gives left 50, right 250, side 200 and radius 100, so the
            // output is 200x200.
            left = (width - height) / 2;
            side = height;
            right = width - left;
            width = height;
        }
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, 0, (int) right, (int) side);
        Rect dst = new Rect(0, 0, (int) side, (int) side);
        paint.setAntiAlias(true);
        // The canvas is cleared to transparent so that everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // This opaque color only marks the circle; SRC_IN then keeps bitmap pixels only where the
        // circle was drawn.
        paint.setColor(-12434878);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Scales by the target size on the shorter side. Returns null if createBitmap throws. For
     * example, 400x200 to 100x100 gives scale 0.5 and x offset (400 - 200) / 2 = 100, so the
     * middle 200x200 is cut out and scaled.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        float x = 0.0f;
        float scale;
        float y;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.i("TAG", "zoomBitmap---width:" + width + "---height:" + height);
        Matrix matrix = new Matrix();
        if (width > height) {
            scale = (float) targetHeight / height;
            // Integer division drops any fraction before the offset is stored in the float.
            x = (width - ((targetWidth * height) / targetHeight)) / 2;
            y = 0.0f;
        } else if (width < height) {
            // A taller bitmap is scaled by width and cropped equally at top and bottom.
            scale = (float) targetWidth / width;
            y = (height - ((targetHeight * width) / targetWidth)) / 2;
        } else {
            // A square bitmap is scaled by width alone and not cropped.
            scale = (float) targetWidth / width;
            y = 0.0f;
        }
        matrix.postScale(scale, scale);
        try {
            // If the target is wider in proportion than the source, the offset becomes negative.
            // For example, 400x200 to 400x100 gives x = -200, createBitmap throws, and null is
            // returned.
            return Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) (width - 2 * x), (int) (height - 2 * y), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    static {
        channelUrlMap.put("smartledNew", "http://www.vendor.example/download/channel1/PrivacyPolicy");
        channelUrlMap.put("smartled", "http://www.vendor.example/download/channel2/PrivacyPolicy");
        channelUrlMap.put("nowyey", "http://www.vendor.example/download/channel3/PrivacyPolicy/");
        channelUrlMap.put("duoCoStrip", "http://www.vendor.example/download/channel4/PrivacyPolicy");
        channelUrlMap.put("astronautLamp", "http://www.vendor.example/download_Custom/channel5/PrivacyPolicy/");
        channelUrlMap.put("rgbPlay", "http://www.vendor.example/download_channel6/PrivacyPolicy/");
        channelUrlMap.put("eHomeLight", "http://partner.example/download/PrivacyPolicy/");
        channelUrlMap.put("ledodm","http://partner.example/download/PrivacyPolicy/");
        channelUrlMap.put("winunite","http://partner.example/download/PrivacyPolicy/");
    }
}
