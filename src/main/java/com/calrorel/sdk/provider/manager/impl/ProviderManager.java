/*
 * Routes a BaseModel to an operator chosen by its transaction type's provider. manageTransaction
 * stores the context and model, and defineOperationFlow then builds a fresh RestOperator or
 * PreferenceOperator and runs it. Any exception is printed and logged and becomes a null result.
 */
package com.calrorel.sdk.provider.manager.impl;

import android.content.Context;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.preferences.PreferencesDto;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.model.util.log.ALog;
import com.calrorel.sdk.provider.manager.AbstractProviderManager;
import com.calrorel.sdk.provider.operator.impl.PreferenceOperator;
import com.calrorel.sdk.provider.operator.impl.RestOperator;

import java.lang.ref.WeakReference;

public final class ProviderManager extends AbstractProviderManager<Object, BaseModel> {
    /**
     * CLASS ATTRIBUTES
     */
    private DataTransitionListener listener;
    private WeakReference<Context> context;
    private BaseModel model;

    //Constructor
    public ProviderManager(DataTransitionListener listener) {
        this.listener = listener;
    }

    //Identify which operator should be used for the operation
    private Object defineOperationFlow(BaseModel model) throws Exception {
        // A PREFERENCES model must be a PreferencesDto, or the cast throws ClassCastException,
        // which manageTransaction catches and logs. A provider with no case falls through to null.
        switch (model.getTransactionType().getProvider()) {
            case REST:
                return new RestOperator(context, listener).processTransaction(model);
            case PREFERENCES:
                return new PreferenceOperator(context).processTransaction((PreferencesDto) model);
        }
        return null;
    }

    @Override
    public Object entryProcessing(WeakReference<Context> context, BaseModel model) {
        // The result of manageTransaction is discarded, so entryProcessing always returns null.
        manageTransaction(context, model);
        return null;
    }


    @Override
    public Object manageTransaction(WeakReference<Context> context, BaseModel model) {
        this.context = context;
        this.model = model;
        try {
            return defineOperationFlow(model);
        } catch (Exception exception) {
            exception.printStackTrace();
            ALog.e("API_A", AErrorCode.AD_LOADING.toString());
        }
        return null;
    }
}
