package com.calrorel.sdk.model.adapter.layer.contract;

import android.content.Context;

import com.calrorel.sdk.model.manager.SolutionManager;

import java.lang.ref.WeakReference;

/**
 * T is the result, N the entry input, E the content. Context arrives in a WeakReference, so get()
 * may return null once it is collected.
 */
public interface IDomainManager<T, N, E> extends SolutionManager<T, N>{

    /**
     * Process the given entry parameters to create requesting content.
     *
     * @param context
     * @param object
     * @return T object requesting content.
     */
    @Override
    T entryProcessing(WeakReference<Context> context, N object);

    /**
     * Process the given content to create a request for transaction.
     *
     * @param context
     * @param object
     */
    void processContent(WeakReference<Context> context, E object);
}
