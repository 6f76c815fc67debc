/*
 * Returns the adapter for a LayerType by calling getInstance on the client, domain or provider
 * adapter class, so callers go through one switch instead of naming those classes.
 */
package com.calrorel.sdk.model.adapter;

import com.calrorel.sdk.model.adapter.layer.adapter.ClientLayerAdapter;
import com.calrorel.sdk.model.adapter.layer.adapter.DomainLayerAdapter;
import com.calrorel.sdk.model.adapter.layer.adapter.ProviderLayerAdapter;
import com.calrorel.sdk.model.dto.provider.enumeration.LayerType;

/**
 * Picks the shared adapter of a layer.
 */
public final class LayerAdapterFabric {

    public static AbstractAdapter getLayerAdapter(LayerType layerType) {
        AbstractAdapter adapter = null;
        // A layer type with no case returns null, and a null layerType throws NullPointerException
        // at the switch.
        switch (layerType) {
            case CLIENT:
                adapter = ClientLayerAdapter.getInstance();
                break;
            case DOMAIN:
                adapter = DomainLayerAdapter.getInstance();
                break;
            case PROVIDER:
                adapter = ProviderLayerAdapter.getInstance();
                break;
        }
        return adapter;
    }
}
