/*
 * Holds one process-wide OkHttpClient, configured with timeouts and an allowed protocol list, and
 * hands out calls and builders for it. getInstance creates the singleton lazily. response()
 * applies the protocol list and wraps a Request in a Call that has not started yet; HttpConnector
 * then runs that Call synchronously or enqueues it.
 */
package com.calrorel.sdk.provider.client.rest;

import android.content.Context;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.calrorel.sdk.provider.client.AbstractClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * HTTP actions client in order to get access to network
 *
 * @see AbstractClient
 */

public final class HttpClient extends AbstractClient<WeakReference<Context>, OkHttpClient> {

    private static final String TAG = HttpClient.class.getCanonicalName();

    /**
     * volatile lets threads that skip the lock in getInstance see a fully constructed instance.
     */
    private static volatile HttpClient client;

    private static final Object LOCKER = new Object();

    private final OkHttpClient httpClient;

    /**
     * OkHttp requires the list passed to setProtocols to contain HTTP_1_1, which is added first
     * below.
     */
    private final List<Protocol> protocols = new ArrayList<Protocol>();

    private HttpClient() {
        httpClient = new OkHttpClient();
        protocols.add(Protocol.HTTP_1_1);
        protocols.add(Protocol.HTTP_2);
        protocols.add(Protocol.SPDY_3);
        // Connecting and reading may each wait up to 30 seconds, while writing a request body may
        // take up to 5 minutes.
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(5, TimeUnit.MINUTES);
    }

    public static HttpClient getInstance() {
        // Double-checked locking: the outer check avoids the lock once the instance exists. The
        // inner check stops two threads that both saw null from creating two instances.
        if (client == null) {
            synchronized (LOCKER) {
                if (client == null) {
                    client = new HttpClient();
                }
            }
        }
        return client;
    }

    /**
     * The context is ignored; every caller receives the same shared OkHttpClient.
     */
    @Override
    public OkHttpClient init(final WeakReference<Context> input) {
        return httpClient;
    }

    public Call response(final Request request) throws IOException {
        // The protocol list is set on the shared client on every call before the Call is created.
        // The Call does nothing until execute or enqueue is invoked on it.
        return httpClient.setProtocols(protocols).newCall(request);
    }

    public Request.Builder request() {
        return new Request.Builder();
    }

    public HttpUrl.Builder urlBuilder() {
        return new HttpUrl.Builder();
    }

}
