/*
 * Reads or writes a key in preference storage through a PreferencesConnector built from the weakly
 * held Context. processTransaction passes the DTO to processData. processData switches on the
 * transaction type and returns the stored value as a String. Any other type gets a logged
 * persistence error and a null result.
 */
package com.calrorel.sdk.provider.operator.impl;

import android.content.Context;

import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.preferences.PreferencesDto;
import com.calrorel.sdk.model.util.log.ALog;
import com.calrorel.sdk.provider.connector.storage.PreferencesConnector;
import com.calrorel.sdk.provider.operator.AbstractOperator;

import java.lang.ref.WeakReference;

public final class PreferenceOperator extends AbstractOperator<PreferencesDto> {
    /**CLASS ATTRIBUTES**/
    private PreferencesConnector preferencesConnector;
    private WeakReference<Context> context;

    //Constructor
    public PreferenceOperator(WeakReference<Context> context) {
        this.context=context;
        this.preferencesConnector = new PreferencesConnector(context);
    }

    /**CLASS BEHAVIOR**/
    private void errorNotification() {
        ALog.d("API_A", AErrorCode.PERSISTENCE_ERROR.toString());
    }
    private String processData(PreferencesDto model){
        switch (model.getTransactionType()){
            case PREF_STORAGE_GET:
                return preferencesConnector.readPreferences(model.getKey());
            // A set starts an asynchronous write and returns whatever readPreferences yields
            // straight afterwards, not a confirmed written value.
            case PREF_STORAGE_SET:
                preferencesConnector.writePreferencesAsync(model.getKey(),model.getValue());
                return preferencesConnector.readPreferences(model.getKey());
            default:
                errorNotification();
                return null;
        }
    }

    @Override
    public Object processTransaction(PreferencesDto model){
        ALog.d("API_A", "PreferenceOperator : processTransaction()");
        return processData(model);
    }
}
