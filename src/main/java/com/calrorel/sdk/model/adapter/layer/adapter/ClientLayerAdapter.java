/*
 * Process-wide singleton adapter for the client layer, created lazily by getInstance, whose
 * createLayerInstance hands only the class name to a private factory.
 */
package com.calrorel.sdk.model.adapter.layer.adapter;

import com.calrorel.sdk.model.adapter.AbstractAdapter;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.model.manager.SolutionManager;

import java.lang.reflect.InvocationTargetException;

public final class ClientLayerAdapter
        extends AbstractAdapter<SolutionManager, DataTransitionListener, Object> {

    //SINGLETON INSTANCE
    private volatile static ClientLayerAdapter clientLayerAdapter;

    //TAGS
    private static final String TAG = ClientLayerAdapter.class.getCanonicalName();

    //LOCKERS
    private static final Object LOCKER = new Object();

    //PRIVATE - FUNCTIONS
    private ClientLayerAdapter () {}

    private SolutionManager createClientInstance (String classname) {
        //FIXME: CREATE CLIENT INSTANCE
        return null;
    }

    //GETTER
    public static ClientLayerAdapter getInstance () {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built instance, and the second check under LOCKER stops two threads that both saw null
        // from each creating one.
        if (clientLayerAdapter == null) {
            synchronized (LOCKER) {
                if (clientLayerAdapter == null) {
                    clientLayerAdapter = new ClientLayerAdapter();
                }
            }
        }

        return clientLayerAdapter;
    }

    @Override
    public SolutionManager createLayerInstance(
            String classname, DataTransitionListener transitionListener, Object content)
            throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException,
            InstantiationException, IllegalAccessException {

        // The listener and content arguments are not used on this path.
        return createClientInstance(classname);

    }

}
