/*
 * Fires tracker requests and forgets them: track returns at once, each call runs its GET on a new
 * thread, and the handler hears the outcome on that thread, not the caller's.
 */
package sdk.lib.core.ads.impl.data.http;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a tracker URL with a GET on a background thread and hands the outcome to its handler.
 */
public class UrlTracker {

    private final ResponseHandler handler;

    public UrlTracker(ResponseHandler handler) {
        this.handler = handler;
    }

    public void track(final String url, Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast fails for a non-HTTP URL, and that ClassCastException, like a
                    // malformed URL or an I/O error, goes to onFailure; every HTTP status, 404 or
                    // 503 included, goes to onResponse.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        handler.onResponse(url, connection.getResponseCode());
                    } finally {
                        // Disconnecting in finally releases the connection even when onResponse
                        // throws; that exception then also reaches onFailure through the outer
                        // catch.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    handler.onFailure(url, e);
                }
            }
        }).start();
    }
}
