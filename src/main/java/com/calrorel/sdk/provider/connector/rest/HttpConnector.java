/*
 * Runs network calls for handlers through the shared HttpClient. The constructor fetches the
 * singleton once. Requests built from createRequest are then either executed on the calling thread
 * or enqueued with a callback.
 */
package com.calrorel.sdk.provider.connector.rest;

import android.content.Context;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.calrorel.sdk.provider.client.rest.HttpClient;
import com.calrorel.sdk.provider.connector.AbstractConnector;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * HTTP actions activator which control network operations within application
 *
 * @see AbstractConnector
 */

public final class HttpConnector extends AbstractConnector<HttpClient,
        WeakReference<Context>> {

    private static final String TAG = HttpConnector.class.getCanonicalName();

    private HttpClient httpClient;

    private WeakReference<Context> context;

    public HttpConnector(final WeakReference<Context> context) {
        this.context = context;
        this.httpClient = getClient(context);
    }

    /**
     * The input is ignored; every connector shares the one HttpClient instance.
     */
    @Override
    public HttpClient getClient(final WeakReference<Context> input) {
        return HttpClient.getInstance();
    }

    /**
     * Blocks the calling thread until the response arrives, or throws IOException on a network
     * error or timeout.
     */
    public Response sendRequest(final Request request) throws IOException {
        return httpClient.response(request).execute();
    }

    public void sendRequestAsync(final Request request,
                                 final Callback callback) throws IOException {
        // enqueue returns at once. OkHttp's dispatcher runs the call and invokes the callback on
        // one of its background threads.
        final Call call = httpClient.response(request);
        call.enqueue(callback);
    }

    public Request.Builder createRequest() {
        return httpClient.request();
    }

    /**
     * build() throws IllegalStateException if the builder has no scheme or host.
     */
    public String formatURI(final HttpUrl.Builder requestBuilder) {
        return requestBuilder.build().toString();
    }
    
}
