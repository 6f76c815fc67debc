/*
 * Base for connectors that hand out a client of the AbstractClient family for a weakly held
 * Android Context; subclasses decide how that client is obtained.
 */
package com.calrorel.sdk.provider.connector;

import android.content.Context;

import com.calrorel.sdk.provider.client.AbstractClient;

import java.lang.ref.WeakReference;

/**
 * Abstraction describing base activator logic
 *
 * @see Connector
 */

public abstract class AbstractConnector<T extends AbstractClient, N extends WeakReference<Context>>
        implements Connector<T, N> {

    @Override
    public abstract T getClient(N input);

}
