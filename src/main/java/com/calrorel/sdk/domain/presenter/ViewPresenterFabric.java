package com.calrorel.sdk.domain.presenter;

import android.content.Context;

import com.calrorel.sdk.domain.presenter.frame.VideoViewPresenter;
import com.calrorel.sdk.domain.presenter.frame.WebViewPresenter;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;

/**
 * Fabric to create correct Ad View Presenters.
 */
public final class ViewPresenterFabric {

    private AbstractAdManager adManager;

    private AbstractVto vto;

    public ViewPresenterFabric(AbstractAdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * Method choose and configure correct presenter according to content format.
     *
     * @param context - application context
     * @param vto - content to present
     * @return presenter for the content format or null if the format is not supported
     */
    public AbstractViewPresenter getPresenter(WeakReference<Context> context, AbstractVto vto) {
        // Each call replaces the stored vto, so the field reflects only the latest request.
        this.vto = vto;
        // the presenter is chosen by the position of the content format
        switch (vto.getContentFormat().ordinal()) {
            // Selection depends on enum ordinal, so reordering the content format constants
            // changes which presenter is built. Ordinal 0 requires a VideoVto, or the cast throws
            // ClassCastException.
            case 0:
                return new VideoViewPresenter(context, adManager, (VideoVto) this.vto);
            case 1:
                // Ordinal 1 requires a WebPageVto, or the cast throws ClassCastException.
                return new WebViewPresenter(context, adManager, (WebPageVto) this.vto);
        }
        // Any other ordinal yields null, and callers must handle it.
        return null;
    }
}
