/*
 * Sends the mediation core's messages to android.util.Log under a single tag: log at info, debug
 * at debug, and every error form at error level.
 */
package sdk.lib.core.ads.impl.util;

import android.util.Log;

/**
 * The mediation core's log, under one tag.
 */
public class AdLog {

    private static final String TAG = "XMediate";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /**
     * logError and logException are aliases of error(msg, t), so the throwable's stack trace is
     * logged with the message.
     */
    public static void logError(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logException(String msg, Throwable t) {
        error(msg, t);
    }
}
