/*
 * Chooses the handler for a model according to which marker interface the model implements.
 */
package com.calrorel.sdk.provider.handler;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.provider.Deliverable;
import com.calrorel.sdk.model.dto.provider.Preferable;
import com.calrorel.sdk.model.dto.provider.Trackable;
import com.calrorel.sdk.provider.handler.impl.DeliveryHandler;
import com.calrorel.sdk.provider.handler.impl.ErrorHandler;
import com.calrorel.sdk.provider.handler.impl.PreferencesHandler;
import com.calrorel.sdk.provider.handler.impl.TrackingHandler;

public final class OperationHandlerFactory {

    private static final String TAG = OperationHandlerFactory.class.getCanonicalName();

    public OperationHandler defineHandler(final BaseModel model) {
        // Checks run in this order. A model that is both Deliverable and Trackable goes to
        // DeliveryHandler, and a Preferable model reaches PreferencesHandler only when neither
        // earlier type matches.
        if (model instanceof Deliverable) {
            return new DeliveryHandler(model);
        } else if (model instanceof Trackable) {
            return new TrackingHandler(model);
        } else if (model instanceof Preferable) {
            return new PreferencesHandler(model);
        } else {
            // Any other model gets an ErrorHandler, whose methods do nothing. This includes null,
            // since instanceof is false for null.
            return new ErrorHandler();
        }
    }

}
