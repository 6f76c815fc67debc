/*
 * Layer entry point that takes a weak Context and an entity and returns a result.
 */
package com.calrorel.sdk.model.manager;

import android.content.Context;

import java.lang.ref.WeakReference;

public interface SolutionManager<T,N> {

    public abstract T entryProcessing(WeakReference<Context> context, N entityObject);

}
