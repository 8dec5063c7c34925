/*
 * Passes calls through to android.util.Log only when level is at or below the method's own rank,
 * so raising level silences the lower methods first. d and i prefix the message with the current
 * thread's name. All five methods reject a null tag or message with Kotlin's Intrinsics checks.
 */
package com.calderio.colorful.utils;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * 日志输出工具
 * 该工具用于输出除System.out.println()以外的其他打印 :Log.d(TAG,message)
 * 按level级别控制是否打印日志
 */
public final class LogUtil {
    /**
     * Ranks run from 1 (VERBOSE) to 5 (ERROR); a higher level lets fewer calls through.
     */
    private static final int VERBOSE = 1;

    private static final int DEBUG = 2;

    private static final int INFO = 3;

    private static final int WARN = 4;

    private static final int ERROR = 5;

    /**
     * With level at INFO (3), v and d print nothing, while i, w and e reach Log.
     */
    private static int level = INFO;

    public static final LogUtil INSTANCE = new LogUtil();

    private LogUtil(){}

    private static final String TAG_LP = "lp/";

    public static final String TAG = TAG_LP;

    public static final String TAG_SEND = "TAG_SEND";

    public final void v(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (level <= VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public final void d(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (level <= DEBUG) {
            // A message "x" logged on the main thread appears as "thread:main:x".
            Log.d(tag, "thread:" + Thread.currentThread().getName() + ":" + msg);
        }
    }

    public final void i(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (level <= INFO) {
            Log.i(tag, "thread:" + Thread.currentThread().getName() + ":" + msg);
        }
    }

    public final void w(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (level <= WARN) {
            Log.w(tag, msg);
        }
    }

    public final void e(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (level <= ERROR) {
            // e passes at any level up to 5, so only a level above ERROR silences it.
            Log.e(tag, msg);
        }
    }
}
