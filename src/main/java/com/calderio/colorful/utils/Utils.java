package com.calderio.colorful.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.calderio.colorful.SmartLedApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Utils {
    /**
     * Seven opaque ARGB colours, handed out in this order by getMusicSingleColor.
     */
    public static int[] musicColors = {-65536, -16711936, -16776961, -256, -65281, -16711681, -1};
    private static final Map<String, String> channelUrlMap = new HashMap<>(16);
    private static int colorIndex = 0;

    /**
     * Formats bytes like "[0a ff 03]". An empty array gives "[]".
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so byte -1 prints "ff" rather than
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
     * Any name not matching the three checked prefixes gets "ELK_". A null s throws.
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

    /**
     * The index advances before it is read, so the first call returns index 1. It wraps to 0 after
     * the last colour.
     */
    public static int getMusicSingleColor() {
        int i = colorIndex + 1;
        colorIndex = i;
        
        int lenth = Utils.musicColors.length;
        if (i >= lenth)
        {
            colorIndex = 0;
        }
        return Utils.musicColors[colorIndex];
    }

    /**
     * Matches on a getAddress declared by the element's own class, not an inherited one. Elements
     * that throw are logged and skipped. A null list or no match returns null.
     */
    public static <T> Object getObjectByAddress(List<T> list, String str) {
        for (int i = 0; list != null && i < list.size(); i++) {
            T t = list.get(i);
            try {
                if (t.getClass().getDeclaredMethod("getAddress").invoke(t).equals(str)) {
                    return t;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static int getPhoneHeight() {
        return SmartLedApplication.getContextObject().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * An unknown or null channel falls back to the same URL as "smartledNew".
     */
    public static String getPrivacyPolicyUrl(String str) {
        String str2 = channelUrlMap.get(str);
        if (str2 == null) {
            return "http://www.vendor.example/download/channel1/PrivacyPolicy";
        }
        return str2;
    }

    /**
     * Time until the next hour:minute on day i3, as whole seconds times 10. i3 == 0 means daily.
     * Otherwise it is compared with day-of-week 0 (Sunday) to 6, Sunday given as 7 since 0 means
     * daily. For example, at 10:00 a daily
     * 09:30 target gives 1440 - 600 + 570 = 1410 minutes.
     */
    public static int getTimeStamp(int i, int i2, int i3) {
        int i4;
        int i5;
        int i6;
        int i7;
        Calendar instance = Calendar.getInstance();
        // Calendar fields 11, 12 and 7 are HOUR_OF_DAY, MINUTE and DAY_OF_WEEK. DAY_OF_WEEK minus
        // 1 gives 0 to 6.
        int i8 = instance.get(11);
        int i9 = instance.get(12);
        int i10 = instance.get(7) - 1;
        if (i3 == 0) {
            int i11 = (i8 * 60) + i9;
            int i12 = (i * 60) + i2;
            if (i11 < i12) {
                i7 = i12 - i11;
            } else {
                // An equal time rolls to the next day, never zero.
                i7 = (1440 - i11) + i12;
            }
        } else if (i10 == i3 % 7) {
            int i13 = (i8 * 60) + i9;
            int i14 = (i * 60) + i2;
            if (i13 < i14) {
                i7 = i14 - i13;
            } else {
                // The day is the same but the time has passed or equals now, so the wait is a full
                // week (10080 minutes).
                i7 = (10080 - i13) + i14;
            }
        } else {
            int i15 = (i8 * 60) + i9;
            int i16 = (i * 60) + i2;
            if (i3 > i10) {
                if (i15 < i16) {
                    i5 = ((i3 - i10) * 24 * 60) + (i16 - i15);
                } else {
                    i5 = (((i3 - i10) * 24 * 60) - i15) + i16;
                }
                i7 = (i5 * 60) - ((int) (timeStamp() % 60));
                return i7 * 10;
            } else if (i15 < i16) {
                // The target weekday is earlier in the week, so 7 days are added to wrap.
                i7 = (((i3 + 7) - i10) * 24 * 60) + (i16 - i15);
            } else {
                i4 = (((i3 + 7) - i10) * 24 * 60) - i15;
                i6 = (i4 + i16) * 60;
                i7 = i6 - ((int) (timeStamp() % 60));
                return i7 * 10;
            }
        }
        i4 = i7 * 60;
        i6 = i4;
        // Subtracts the seconds already elapsed in the current minute, so the count lands on the
        // exact minute.
        i7 = i6 - ((int) (timeStamp() % 60));
        return i7 * 10;
    }

    public static boolean isSmallPhone() {
        // 320 dpi is DENSITY_XHIGH; anything below counts as small.
        return SmartLedApplication.getContextObject().getResources().getDisplayMetrics().densityDpi < 320;
    }

    public static int newColor(int i, int i2) {
        float[] fArr = new float[3];
        // Hue and saturation are kept and only the HSV value becomes i, whose range is 0 to 1.
        Color.colorToHSV(i2, fArr);
        fArr[2] = (float) i;
        return Color.HSVToColor(fArr);
    }

    /**
     * Whole seconds since a fixed UTC instant set on a minute boundary, so % 60 gives the current
     * second within the minute.
     */
    private static long timeStamp() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeZone(TimeZone.getTimeZone("UTC"));
        instance.set(2001, 0, 1, 0, 0, 0);
        return (Calendar.getInstance().getTimeInMillis() - instance.getTimeInMillis()) / 1000;
    }

    /**
     * Crops a square of side min(width, height) and masks it to a circle. For example, 200x100
     * gives a 100x100 output from source x 50 to 150.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        float f;
        float f2;
        float f3;
        float f4;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= height) {
            f = (float) (width / 2);
            f2 = (float) width;
            f3 = 0.0f;
            f4 = f2;
        } else {
            f = (float) (height / 2);
            f3 = (float) ((width - height) / 2);
            f4 = (float) height;
            f2 = ((float) width) - f3;
            width = height;
        }
        Bitmap createBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect((int) f3, (int) 0.0f, (int) f2, (int) f4);
        Rect rect2 = new Rect((int) 0.0f, (int) 0.0f, (int) f4, (int) f4);
        new RectF(rect2);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only this colour's alpha matters, because SRC_IN keeps bitmap pixels where the circle
        // was drawn.
        paint.setColor(-12434878);
        canvas.drawCircle(f, f, f, paint);
        // The circle must be drawn before this mode is set and the bitmap drawn, or nothing is
        // masked.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect2, paint);
        return createBitmap;
    }

    /**
     * Scales by the target size on the shorter side. Returns null if createBitmap throws. For
     * example, 400x200 to 100x100 gives scale 0.5 and x offset f = (400 - 200) / 2 = 100, so the
     * middle 200x200 is cut out and scaled.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int i, int i2) {
        float f = 0.0f;
        float f2;
        float f3;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.i("TAG", "zoomBitmap---width:" + width + "---height:" + height);
        Matrix matrix = new Matrix();
        if (width > height) {
            f2 = ((float) i2) / ((float) height);
            f = (float) ((width - ((i * height) / i2)) / 2);
            f3 = 0.0f;
        } else if (width < height) {
            f2 = ((float) i) / ((float) width);
            f3 = (float) ((height - ((i2 * width) / i)) / 2);
        } else {
            f2 = ((float) i) / ((float) width);
            f3 = 0.0f;
        }
        matrix.postScale(f2, f2);
        int i3 = (int) f;
        int i4 = (int) f3;
        Bitmap bitmap2 = null;
        try {
            bitmap2 = Bitmap.createBitmap(bitmap, i3, i4, (int) (((float) width) - 2 * f), (int) (((float) height) - 2 * f3), matrix, true);
            return bitmap2;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap2;
        }
    }
    static {
        // Channel names map to privacy URLs. Trailing slashes differ between entries and are kept
        // exactly as written.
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
