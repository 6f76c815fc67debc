/*
 * Contract for handlers that carry out one operation for a model. handle receives the listener to
 * report results to and the connector to work through. handleException receives a model for error
 * handling.
 */
package com.calrorel.sdk.provider.handler;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.provider.connector.AbstractConnector;

public interface OperationHandler {

    <T extends AbstractConnector> void handle(final DataTransitionListener listener,
                                              final T activator) throws Exception;

    <N extends BaseModel> void handleException(final N model);

}
