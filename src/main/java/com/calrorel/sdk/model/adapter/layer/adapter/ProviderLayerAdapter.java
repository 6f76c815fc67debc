/*
 * Mirrors the domain adapter for the provider layer. There is one lazily created instance,
 * obtained through getInstance, whose createLayerInstance records the caller's listener and
 * returns a new ProviderManager built with it.
 */
package com.calrorel.sdk.model.adapter.layer.adapter;

import com.calrorel.sdk.model.adapter.AbstractAdapter;
import com.calrorel.sdk.model.adapter.layer.contract.IProviderManager;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.provider.manager.impl.ProviderManager;

import java.lang.reflect.InvocationTargetException;

public final class ProviderLayerAdapter
        extends AbstractAdapter<IProviderManager, DataTransitionListener, Object> {

    //SINGLETON INSTANCE
    private volatile static ProviderLayerAdapter providerLayerAdapter;

    //TAGS
    private static final String TAG = ProviderLayerAdapter.class.getCanonicalName();

    //LOCKERS
    private static final Object LOCKER = new Object();

    private String classname;
    private DataTransitionListener transitionListener;

    //MANAGER
    private IProviderManager providerManager;

    //PRIVATE - FUNCTIONS
    private ProviderLayerAdapter() {}

    /**
     * Builds a new ProviderManager per call from the listener field; called before that field is
     * set, it would pass null or a previous listener.
     */
    private IProviderManager createProviderInstance (String classname)
            throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        return new ProviderManager(transitionListener);
    }


    //GETTER
    public static ProviderLayerAdapter getInstance () {
        // Double-checked locking on LOCKER means no lock is taken after creation, and the volatile
        // field keeps readers from seeing a half-built adapter.
        if (providerLayerAdapter == null) {
            synchronized (LOCKER) {
                if (providerLayerAdapter == null) {
                    providerLayerAdapter = new ProviderLayerAdapter();
                }
            }
        }

        return providerLayerAdapter;
    }

    @Override
    public IProviderManager createLayerInstance(
            String classname, DataTransitionListener transitionListener, Object content)
            throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException,
            InstantiationException, IllegalAccessException {

        // Keeps the listener store and the build together so a concurrent call cannot swap in its
        // own listener between them.
        synchronized (this) {
            this.transitionListener = transitionListener;
            return createProviderInstance(classname);
        }

    }

}
