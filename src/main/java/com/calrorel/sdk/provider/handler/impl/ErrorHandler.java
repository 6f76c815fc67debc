/*
 * Fallback handler that OperationHandlerFactory returns for models matching no known type. Both
 * methods have empty bodies, so such a model causes no request and no listener callback.
 */
package com.calrorel.sdk.provider.handler.impl;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.provider.connector.AbstractConnector;
import com.calrorel.sdk.provider.handler.OperationHandler;

public final class ErrorHandler implements OperationHandler {

    @Override
    public <T extends AbstractConnector> void handle(final DataTransitionListener listener,
                                                     final T activator) throws Exception {

    }

    @Override
    public <N extends BaseModel> void handleException(final N model) {

    }
}
