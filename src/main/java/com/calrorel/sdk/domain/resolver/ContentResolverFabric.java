/*
 * Maps an AdFormat to a newly built resolver around the listener given to the constructor, so
 * every resolver made by one factory reports to the same listener.
 */
package com.calrorel.sdk.domain.resolver;

import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.resolver.advertisement.BannerContentResolver;
import com.calrorel.sdk.domain.resolver.advertisement.FullscreenContentResolver;
import com.calrorel.sdk.domain.resolver.advertisement.NativeContentResolver;
import com.calrorel.sdk.domain.resolver.advertisement.RewardedContentResolver;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;

/**
 * Builds a new content resolver for an ad format, reporting to the listener given.
 */
public final class ContentResolverFabric {
    private final DataTransitionListener transitionListener;

    public ContentResolverFabric(DataTransitionListener transitionListener) {
        this.transitionListener = transitionListener;
    }

    public AbstractContentResolver createResolver(AdFormat adFormat) {
        // Each call constructs a fresh resolver, so two calls for the same format never share a
        // resolver object.
        AbstractContentResolver resolver = null;
        // Both fullscreen formats, S and D, get a FullscreenContentResolver; a format with no case
        // leaves the result null, and a null adFormat throws NullPointerException at the switch.
        switch (adFormat) {
            case BANNER:
                resolver = new BannerContentResolver(transitionListener);
                break;
            case FULLSCREEN_S:
            case FULLSCREEN_D:
                resolver = new FullscreenContentResolver(transitionListener);
                break;
            case REWARDED:
                resolver = new RewardedContentResolver(transitionListener);
                break;
            case NATIVE:
                resolver = new NativeContentResolver(transitionListener);
                break;
        }
        return resolver;
    }
}
