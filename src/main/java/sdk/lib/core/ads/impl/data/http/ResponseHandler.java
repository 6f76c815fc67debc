/*
 * Turns each tracker outcome into one AdLog line: a status code at debug level, or a failure at
 * error level with the exception's stack trace.
 */
package sdk.lib.core.ads.impl.data.http;

import sdk.lib.core.ads.impl.util.AdLog;

/**
 * Logs the outcome of a tracker request.
 */
public class ResponseHandler {

    public void onResponse(String url, int status) {
        AdLog.debug("Tracker " + url + " answered " + status);
    }

    public void onFailure(String url, Exception e) {
        AdLog.logException("Tracker " + url + " failed", e);
    }
}
