package com.calrorel.sdk.provider.client;

/**
 * Interface describing client initialization
 */

public interface Client<T, N> {

    /**
     * Turns the input into the client's working object, of type N.
     */
    N init(final T input);

}
