/*
 * Builds a layer object from a class name, listener and content; the reflective exceptions let
 * implementations load classes by name.
 */
package com.calrorel.sdk.model.adapter;

import java.lang.reflect.InvocationTargetException;

public interface LayerAdapter<T, N, E> {

    T createLayerInstance(String classname, N transitionListener, E content) throws NoSuchMethodException,
            ClassNotFoundException, InvocationTargetException, InstantiationException, IllegalAccessException;

}
