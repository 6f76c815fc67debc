package com.calrorel.sdk.domain.resolver.advertisement;

import android.content.Context;

import com.calrorel.sdk.domain.resolver.AbstractContentResolver;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;

import java.lang.ref.WeakReference;

/**
 * The final class Native resolver.
 * <p>
 * Implementation of {@link AbstractContentResolver} for processing
 * and print native from provider
 */
public final class NativeContentResolver
        extends AbstractContentResolver<Object, WeakReference<Context>, AdResponseDto> {

    /**
     * Instantiates a new Native resolver.
     *
     * @param transitionListener the transition listener
     */
    public NativeContentResolver(DataTransitionListener transitionListener) {
        super(transitionListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override public Object processAdContent(WeakReference<Context> context, AdResponseDto adMediation) {
        // Does nothing and always returns null. No ad manager callback is made, so a native load
        // reports neither success nor failure.
        return null;
    }
}
