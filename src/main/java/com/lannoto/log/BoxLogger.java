/*
 * Static wrappers over android.util.Log. Methods without a tag argument write under the shared
 * tag, and those with one use the caller's tag. Several names make the same call: d and debug give
 * identical output, as do e(msg), error and errorWithTag(msg).
 */
package com.lannoto.log;

import android.util.Log;

/**
 * 日志工具
 */
public class BoxLogger {

    /**
     * The one tag used by every overload that takes no tag argument.
     */
    private static final String TAG = "BoxLogger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void errorWithTag(String msg) {
        Log.e(TAG, msg);
    }

    public static void errorWithTag(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * 仅在 enabled 为 true 时输出
     */
    public static void debugIf(String msg, boolean enabled) {
        // The caller builds the message string before this check, so a false flag skips only the
        // write.
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
