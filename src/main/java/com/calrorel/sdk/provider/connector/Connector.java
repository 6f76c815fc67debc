package com.calrorel.sdk.provider.connector;

/**
 * Interface describing client activator
 *
 * @see com.calrorel.sdk.provider.client.AbstractClient
 */

public interface Connector<T, N> {

    /**
     * The connectors shown here ignore input and return a process-wide singleton.
     */
    T getClient(final N input);

}
