/*
 * Abstract base that fixes LayerAdapter's first type parameter to SolutionManager subtypes, so
 * every concrete adapter must return a manager; it adds no state or behaviour.
 */
package com.calrorel.sdk.model.adapter;

import com.calrorel.sdk.model.manager.SolutionManager;

import java.lang.reflect.InvocationTargetException;

public abstract class AbstractAdapter<T extends SolutionManager, N, E>
        implements LayerAdapter<T, N, E> {

    @Override
    public abstract T createLayerInstance(
            String classname, N transitionListener, E content)
            throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException,
            InstantiationException, IllegalAccessException;

}
