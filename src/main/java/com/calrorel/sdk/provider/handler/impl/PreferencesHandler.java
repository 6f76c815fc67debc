/*
 * Handler that OperationHandlerFactory returns for Preferable models that are neither Deliverable
 * nor Trackable. It keeps the model, but both methods have empty bodies. Handling such a model
 * therefore performs no preference access and never calls the listener.
 */
package com.calrorel.sdk.provider.handler.impl;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.provider.connector.AbstractConnector;
import com.calrorel.sdk.provider.handler.OperationHandler;

public final class PreferencesHandler implements OperationHandler {

    private BaseModel model;

    public PreferencesHandler(final BaseModel model) {
        this.model = model;
    }

    @Override
    public <T extends AbstractConnector> void handle(final DataTransitionListener listener, final T activator) throws Exception {

    }

    @Override
    public <N extends BaseModel> void handleException(final N model) {

    }
}
