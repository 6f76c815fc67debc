package com.calrorel.sdk.domain.manager;

import android.content.Context;

import com.calrorel.sdk.domain.resolver.ContentResolverFabric;
import com.calrorel.sdk.model.adapter.layer.contract.IDomainManager;
import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;

import java.lang.ref.WeakReference;

/**
 * Abstract class that extend responsibility to parse incoming data
 *
 * @param <T> - return type
 * @param <N> - incoming data
 * @param <E> - model of incoming data
 */
public abstract class AbstractDomainManager<T, N, E extends BaseModel>
        implements IDomainManager<T, N, E> {

    /**
     * The resolver fabric is created with this same listener instance, so subclasses and the
     * resolvers share it.
     */
    public DataTransitionListener transitionListener;

    public ContentResolverFabric resolverFabric;

    /**
     * Default constructor
     *
     * @param transitionListener - listener passed to the content resolvers
     */
    public AbstractDomainManager(DataTransitionListener transitionListener) {
        this.transitionListener = transitionListener;
        // The fabric is built once here from the constructor argument; reassigning
        // transitionListener later does not update it.
        this.resolverFabric = new ContentResolverFabric(transitionListener);
    }

    @Override
    public T entryProcessing(WeakReference<Context> context, N incomingResponse) {
        // The base implementation does no parsing and returns null; subclasses override it to
        // drive processContent.
        return null;
    }

    @Override
    public abstract void processContent(WeakReference<Context> context, E responseModel);

}
