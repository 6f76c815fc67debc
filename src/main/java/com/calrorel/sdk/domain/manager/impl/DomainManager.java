/*
 * Runs an ad response through to content handling. It reads the response from the transition
 * listener rather than from the incoming argument, then passes it to a resolver picked by its ad
 * format.
 */
package com.calrorel.sdk.domain.manager.impl;

import android.content.Context;

import com.calrorel.sdk.domain.manager.AbstractDomainManager;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.model.listener.domain.impl.AdTransactionListener;

import java.lang.ref.WeakReference;

/**
 * Default implementation of Domain Manager. Use it to parse Ad Response into possible ContentView.
 */
public class DomainManager extends AbstractDomainManager<Object, Object, AdResponseDto> {

    public DomainManager(DataTransitionListener transitionListener) {
        super(transitionListener);
    }

    @Override
    public Object entryProcessing(WeakReference<Context> context, Object incomingResponse) {
        // The listener given at construction must be an AdTransactionListener, or this cast throws
        // ClassCastException; incomingResponse is ignored and the result is always null.
        AdResponseDto responseDto = ((AdTransactionListener) transitionListener).getResponseDto();
        processContent(context, responseDto);
        return null;
    }

    @Override
    public void processContent(WeakReference<Context> context, AdResponseDto responseModel) {
        // Each call asks the fabric built in the parent constructor for a new resolver; a null
        // responseModel throws NullPointerException on getAdFormat().
        resolverFabric.createResolver(responseModel.getAdFormat()).processAdContent(context, responseModel);
    }
}
