package com.calderio.colorful;

/**
 * Build constants. FLAVOR names the channel this build is made for.
 */
public final class BuildConfig {
    public static final String FLAVOR = "smartledNew";
}
