/*
 * Thin wrapper that passes debug, error and info messages with their tag straight to
 * android.util.Log.
 */
package com.calrorel.sdk.model.util.log;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
