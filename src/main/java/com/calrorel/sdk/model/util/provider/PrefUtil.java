/*
 * Reads and writes single string preferences through the SDK's provider layer instead of touching
 * Android storage directly. Each call asks the layer adapter factory for a PROVIDER instance and
 * casts it to ProviderManager. It then passes the manager a PreferencesDto whose transaction type
 * selects a get or a set. Failures are printed and swallowed, so callers never see an exception.
 */
package com.calrorel.sdk.model.util.provider;

import android.content.Context;

import com.calrorel.sdk.model.adapter.LayerAdapterFabric;
import com.calrorel.sdk.model.dto.provider.enumeration.LayerType;
import com.calrorel.sdk.model.dto.provider.enumeration.TransactionType;
import com.calrorel.sdk.model.dto.provider.preferences.PreferencesDto;
import com.calrorel.sdk.provider.manager.impl.ProviderManager;

import java.lang.ref.WeakReference;

public final class PrefUtil {

    /**
     * Returns String.valueOf of whatever the manager produced. Any exception, including a
     * ClassCastException from the cast, is printed and makes the result null.
     */
    public static String readPrefs(final WeakReference<Context> ctx, String key) {
        try {
            final ProviderManager manager = (ProviderManager) LayerAdapterFabric
                    .getLayerAdapter(LayerType.PROVIDER)
                    .createLayerInstance("", null, null);
            final Object result = manager.manageTransaction(ctx,
                    new PreferencesDto(key, null, TransactionType.PREF_STORAGE_GET));
            return String.valueOf(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A new manager is requested on every call. A failed write is only printed, so the caller
     * cannot tell whether the value was stored.
     */
    public static void writePrefs(final WeakReference<Context> ctx, String key, String value) {
        try {
            final ProviderManager manager = (ProviderManager) LayerAdapterFabric
                    .getLayerAdapter(LayerType.PROVIDER)
                    .createLayerInstance("", null, null);
            manager.manageTransaction(ctx, new PreferencesDto(key, value, TransactionType.PREF_STORAGE_SET));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
