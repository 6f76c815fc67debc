/*
 * Turns a banner ad response into a view. processAdContent converts the response into a view
 * object through the static assets handler and keeps it in a field. It then registers itself as
 * the ad manager's command listener and reports the load; if any step throws, it reports NO_FILL
 * with the exception message instead. presentAdvertisement later asks the presenter factory for a
 * presenter for that stored object, then builds and prepares its view, so it depends on
 * processAdContent having succeeded first.
 */
package com.calrorel.sdk.domain.resolver.advertisement;

import android.content.Context;

import com.calrorel.sdk.domain.handler.StaticAssetsHandler;
import com.calrorel.sdk.domain.presenter.AbstractViewPresenter;
import com.calrorel.sdk.domain.resolver.AbstractContentResolver;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.model.listener.domain.ICommandListener;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;

/**
 * The final class Banner resolver.
 *
 * Implementation of {@link AbstractContentResolver} for processing
 * and print banner incoming from provider
 *
 */
public final class BannerContentResolver
        extends AbstractContentResolver<Object, WeakReference<Context>, AdResponseDto>
        implements ICommandListener {

    private AbstractVto vto;
    private AbstractViewPresenter viewPresenter;

    /**
     * Instantiates a new Banner resolver.
     *
     * @param transitionListener the transition listener
     */
    public BannerContentResolver(DataTransitionListener transitionListener) {
        super(transitionListener);
    }

    private AbstractVto prepareData(AdResponseDto responseDto) throws Exception {
        // The cast requires the factory to return a static handler for banner responses; any other
        // handler type throws ClassCastException, which processAdContent reports as a NO_FILL
        // failure.
        StaticAssetsHandler assetsHandler = (StaticAssetsHandler) getAssetsHandlerFabric().getAssetsHandler(responseDto);
        return assetsHandler.prepareAssets(responseDto);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void presentAdvertisement(WeakReference<Context> context) {
        viewPresenter = getViewPresenterFabric().getPresenter(context, vto);
        viewPresenter.buildAdView();
        viewPresenter.prepareAdView();
    }

    /**
     * {@inheritDoc}
     */
    @Override public Object processAdContent(WeakReference<Context> context, AdResponseDto responseDto) {
        try {
            vto = prepareData(responseDto);
            AbstractAdManager adManager = getTransitionListener().getAdManager();
            // The listener is registered before onLoaded, so it is already in place when the
            // manager learns the ad is ready.
            adManager.setCommandListener(this);
            adManager.onLoaded();
        } catch (Exception e) {
            e.printStackTrace();
            getTransitionListener().getAdManager().onFailed(e.getMessage(), AErrorCode.NO_FILL);
        }

        // Always null; the outcome reaches the caller only through the ad manager callbacks.
        return null;
    }
}
