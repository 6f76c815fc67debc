package com.calrorel.sdk.model.adapter.layer.contract;

import android.content.Context;

import com.calrorel.sdk.model.manager.SolutionManager;

import java.lang.ref.WeakReference;

/**
 * Core manager for Provider processing
 */
public interface IProviderManager<T, N> extends SolutionManager<T, N> {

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
     * Manage instance transaction creation.
     *
     * @param context
     * @param object
     * @return T instance for requesting transaction.
     */
    T manageTransaction(WeakReference<Context> context, N object);
}
