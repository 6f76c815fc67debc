package com.calrorel.sdk.domain.resolver;

import android.content.Context;

import com.calrorel.sdk.domain.handler.AssetsHandlerFabric;
import com.calrorel.sdk.domain.presenter.ViewPresenterFabric;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;

import java.lang.ref.WeakReference;

/**
 * The type Abstract content resolver.
 *
 * @param <T> the type parameter for the resolver processing result
 * @param <N> the type parameter for the resolver context
 * @param <E> the type parameter for the resolver input
 */
public abstract class AbstractContentResolver<T, N extends WeakReference<Context>, E extends AdResponseDto>
        implements IContentResolver<T,N,E> {

    /**
     * These fields are public and also returned by the getters below. Both fabrics are created
     * once per resolver, in the constructor.
     */
    public DataTransitionListener      transitionListener;
    public AssetsHandlerFabric         assetsHandlerFabric;
    public ViewPresenterFabric         viewPresenterFabric;

    /**
     * Instantiates a new Abstract content resolver.
     * <p>
     * Creates the {@link AssetsHandlerFabric} and the {@link ViewPresenterFabric}
     *
     * @param transitionListener the transition listener to data transition
     */
    public AbstractContentResolver(DataTransitionListener transitionListener) {
        // transitionListener must not be null. Its ad manager is read once here to build the
        // presenter fabric, so that fabric gets the manager present at construction time.
        this.transitionListener = transitionListener;
        assetsHandlerFabric   = new AssetsHandlerFabric();
        viewPresenterFabric   = new ViewPresenterFabric(transitionListener.getAdManager());
    }

    /**
     * Gets {@link AssetsHandlerFabric}
     *
     * @return the assets fabric
     */
    public AssetsHandlerFabric getAssetsHandlerFabric() {return assetsHandlerFabric;}

    /**
     * Gets {@link DataTransitionListener}
     *
     * @return the transition listener
     */
    public DataTransitionListener getTransitionListener() {return transitionListener;}

    /**
     * Gets {@link ViewPresenterFabric}
     *
     * @return the view presenter fabric
     */
    public ViewPresenterFabric getViewPresenterFabric() {return viewPresenterFabric;}

    /**
     * {@inheritDoc}
     */
    @Override public abstract T processAdContent(N context, E input);
}
