/*
 * Sends a one-off HTTP GET to the URL carried by a tracking request model and ignores the result
 * beyond logging. The model is fixed at construction, and handle supplies the connector before the
 * request is built and sent asynchronously. Failures are logged and printed, non-success responses
 * are only printed, and every response body is closed.
 */
package com.calrorel.sdk.provider.handler.impl;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.provider.tracking.TrackingRequestDto;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.model.util.log.ALog;
import com.calrorel.sdk.provider.connector.AbstractConnector;
import com.calrorel.sdk.provider.connector.rest.HttpConnector;
import com.calrorel.sdk.provider.handler.OperationHandler;

import java.io.IOException;

public final class TrackingHandler implements OperationHandler {
    /**CLASS ATTRIBUTES**/
    private BaseModel model;
    private HttpConnector httpConnector;
    private DataTransitionListener listener;


    //Constructor
    public TrackingHandler(BaseModel model){
        this.model=model;
    }

    /**CLASS BEHAVIOR**/
    private Request prepareRequest(TrackingRequestDto requestDto) {
        // HttpUrl.parse returns null for a malformed URL, so newBuilder then throws a
        // NullPointerException out of handle.
        HttpUrl endpoint = HttpUrl.parse(requestDto.getUrl()).newBuilder().build();
        System.out.println("*** TRACKING: " + endpoint.toString());
        return httpConnector.createRequest()
                .url(endpoint)
                .get()
                .build();
    }

    private void sendTrackingRequest() throws Exception {
        // The model passed to the constructor must be a TrackingRequestDto, or this cast throws
        // ClassCastException.
        final TrackingRequestDto dto = (TrackingRequestDto) model;
        /**Make a request - Async**/
        httpConnector.sendRequestAsync(prepareRequest(dto), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ALog.e("API_A", "handleException[Tracking]"+e.getMessage());
                System.out.println("*** TRACKING FAILED: "+ dto.getUrl());
                handleException(model);
            }
            @Override
            public void onResponse(final Response response) {
                if (!response.isSuccessful()){
                    System.out.println("*** TRACKING FAILED: "+ dto.getUrl());
                }
                try {
                    // Closing the body releases the underlying connection; any error while closing
                    // is swallowed.
                    response.body().close();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public <T extends AbstractConnector> void handle(DataTransitionListener listener, T connector) throws Exception {
        // The connector must be stored before sendTrackingRequest runs, since prepareRequest reads
        // it; a non-HttpConnector here throws ClassCastException.
        this.httpConnector=(HttpConnector)connector;
        this.listener=listener;
        sendTrackingRequest();
    }
    @Override
    public <N extends BaseModel> void handleException(final N model) {

    }
}
