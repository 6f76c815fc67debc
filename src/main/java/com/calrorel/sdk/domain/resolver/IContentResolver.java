package com.calrorel.sdk.domain.resolver;

/**
 * The interface Content resolver.
 *
 * This interface defines contract for processing data from the provider
 * The incoming data has a common interface for all types of advertising,
 * but the way of processing them depends on the advertisement type and its format
 *
 * @param <T> the type parameter for the resolver processing result
 * @param <N> the type parameter for the resolver context
 * @param <E> the type parameter for the resolver input
 */
public interface IContentResolver<T, N, E> {

    /**
     * Process ad content.
     *
     * @param context the resolver context
     * @param input   the data for processing
     *
     * @return the result of processing
     */
    T processAdContent(N context, E input);
}
