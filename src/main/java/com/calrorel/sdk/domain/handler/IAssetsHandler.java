package com.calrorel.sdk.domain.handler;

/**
 * Converts an input model N into a display-ready object T.
 */
public interface IAssetsHandler<T, N> {
    T prepareAssets(N t) throws Exception;
}
