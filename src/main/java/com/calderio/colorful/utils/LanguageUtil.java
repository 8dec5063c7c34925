/*
 * Maps the default locale's language code to a mode constant; any language other than zh or ja
 * falls back to EN_MODE.
 */
package com.calderio.colorful.utils;

import java.util.Locale;

/**
 * The app's language mode, taken from the default locale.
 */
public class LanguageUtil {
    public static final int CHN_MODE = 0;
    public static final int EN_MODE = 1;
    public static final int JP_MODE = 2;

    public static int getMode() {
        // Read on each call, so a changed default locale is picked up.
        String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            return CHN_MODE;
        }
        return "ja".equals(language) ? JP_MODE : EN_MODE;
    }

    public static boolean isChnMode() {
        return getMode() == CHN_MODE;
    }
}
