/*
 * Hands out domain-layer managers from one lazily created adapter. createLayerInstance stores the
 * given listener in a field under the adapter's lock and then builds a new DomainManager from it,
 * so each manager is bound to the listener of its own call.
 */
package com.calrorel.sdk.model.adapter.layer.adapter;

import com.calrorel.sdk.domain.manager.impl.DomainManager;
import com.calrorel.sdk.model.adapter.AbstractAdapter;
import com.calrorel.sdk.model.adapter.layer.contract.IDomainManager;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;

import java.lang.reflect.InvocationTargetException;

public final class DomainLayerAdapter
        extends AbstractAdapter<IDomainManager, DataTransitionListener, Object> {

    //SINGLETON INSTANCE
    private volatile static DomainLayerAdapter domainLayerAdapter;

    //TAGS
    private static final String TAG = DomainLayerAdapter.class.getCanonicalName();

    //LOCKERS
    private static final Object LOCKER = new Object();

    //LISTENER
    private DataTransitionListener transitionListener;

    //MANAGER
    private IDomainManager domainManager;

    //PRIVATE - FUNCTIONS
    private DomainLayerAdapter() {}

    /**
     * Reads the listener field, so it must follow the store in createLayerInstance.
     */
    private IDomainManager createDomainInstance (String classname) throws NoSuchMethodException, ClassNotFoundException,
            InvocationTargetException, InstantiationException, IllegalAccessException {
        //FIXME: CHECK CREATE
        return new DomainManager(this.transitionListener);
    }


    //GETTER
    public static DomainLayerAdapter getInstance () {
        // The outer check skips the lock once the instance is built. The inner check stops two
        // threads that both saw null from each creating one, and volatile publishes the finished
        // object.
        if (domainLayerAdapter == null) {
            synchronized (LOCKER) {
                if (domainLayerAdapter == null) {
                    domainLayerAdapter = new DomainLayerAdapter();
                }
            }
        }

        return domainLayerAdapter;
    }

    @Override
    public IDomainManager createLayerInstance(
            String classname, DataTransitionListener transitionListener, Object content)
            throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException,
            InstantiationException, IllegalAccessException {

        // Without this lock another caller could replace the listener between storing it and
        // building the manager.
        synchronized (this) {
            this.transitionListener = transitionListener;
            return createDomainInstance(classname);
        }

    }

}
