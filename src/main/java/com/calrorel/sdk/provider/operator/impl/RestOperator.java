/*
 * Runs a REST transaction: it asks the inherited OperationHandlerFactory for a handler matching
 * the model and calls handle with the listener and an HttpConnector created for this operator.
 */
package com.calrorel.sdk.provider.operator.impl;

import android.content.Context;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.provider.connector.rest.HttpConnector;
import com.calrorel.sdk.provider.operator.AbstractOperator;

import java.lang.ref.WeakReference;

public final class RestOperator extends AbstractOperator<BaseModel> {
    /**CLASS ATTRIBUTES**/
    private HttpConnector httpConnector;
    private DataTransitionListener transitionListener;

    //Constructor
    public RestOperator(WeakReference<Context> context, DataTransitionListener transitionListener){
        this.httpConnector=new HttpConnector(context);
        this.transitionListener=transitionListener;
    }

    /**CLASS BEHAVIOR**/
    @Override
    public Object processTransaction(BaseModel model) throws Exception {
        //Get a handler for the transaction
        operationFactory.defineHandler(model).handle(transitionListener,httpConnector);
        // Always returns null, so the REST path gives ProviderManager no direct result. Exceptions
        // from defineHandler or handle propagate to the caller.
        return null;
    }
}
