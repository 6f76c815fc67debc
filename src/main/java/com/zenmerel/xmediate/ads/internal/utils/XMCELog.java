package com.zenmerel.xmediate.ads.internal.utils;

import android.util.Log;

/**
 * Log of the custom events, each line under the caller's tag.
 */
public class XMCELog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
