package com.calrorel.sdk.provider.client;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Abstraction describing base client logic
 *
 * @see Client
 */

public abstract class AbstractClient<T extends WeakReference<Context>, N> implements Client <T, N> {

    /**
     * T is bound to a WeakReference, so clients never hold the Context strongly.
     */
    @Override
    public abstract N init(final T input);

}
