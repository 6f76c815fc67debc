package com.calrorel.sdk.domain.view.web;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.calrorel.sdk.domain.view.AbstractViewManager;
import com.calrorel.sdk.domain.view.BasicStaticAdActivity;
import com.calrorel.sdk.domain.view.ViewManager;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;

/**
 * Basic View Manager for web page ads
 */

public final class WebViewManager extends AbstractViewManager {

    private ViewManager finalViewManager;

    private WeakReference<Context> context;

    private WebPageVto webVto;

    private AbstractAdManager manager;

    /**
     * Every proxy method calls manager, so it must not be null.
     */
    public WebViewManager(final WeakReference<Context> context, final WebPageVto webVto, AbstractAdManager manager) {
        this.context = context;
        this.webVto = webVto;
        this.manager = manager;

        // Prepares a looper when the current thread has none
        if (Looper.myLooper() == null) {
            // Looper.prepare throws if the thread already has a looper, hence the check.
            Looper.prepare();
        }
    }

    public WeakReference<Context> getContext() {
        return this.context;
    }

    public WebPageVto getWebVto() {
        return this.webVto;
    }

    @Override
    public void initAd() {
        Log.v("API_A", "initAd: WebViewManager");
    }

    /**
     * Starts the banner or the fullscreen ad depending on the ad format
     */
    @Override
    public void loadAd(String aUrl) {
        // Any format other than BANNER or FULLSCREEN_S does nothing.
        switch (webVto.getAdFormat() ) {
            case BANNER: {
                // The instance is not stored here. It registers itself through
                // presentAdvertisement, which keeps it in finalViewManager.
                new BannerViewManager(this.getContext(), this.getWebVto(), new WeakReference<AbstractViewManager>(this), manager);
                break;
            }
            case FULLSCREEN_S: {
                BasicStaticAdActivity.startAdvertisement(this.getContext(), this.getWebVto(),
                        new WeakReference<AbstractViewManager>(this));
                break;
            }
        }

    }

    /**
     * Proxy methods for the client ViewManager.
     */

    @Override
    public void onClicked() {
        manager.onClicked();
    }

    @Override
    public void onClosed() {
        manager.onClosed();
    }

    @Override
    public void onCompleted() {
        manager.onCompleted();
    }

    @Override
    public void onFailed(final String advertisementId, final AErrorCode errorCode) {
        manager.onFailed(advertisementId, errorCode);
    }

    @Override
    public void onLoaded() {
        manager.onLoaded();
    }

    @Override
    public void onRenderFailed(final AErrorCode errorCode) {
        // No advertisement id is available on a render failure, so an empty one is passed.
        manager.onFailed("", errorCode);
    }

    @Override
    public void onStarted() {
        manager.onStarted();
    }

    @Override
    public void release() {

    }

    /**
     * Passes the availability to the ad manager.
     * aAvailability A boolean which means if the manager is available for the next show request.
     */
    @SuppressWarnings("unused")
    public void setAvailability(boolean aAvailability){
        manager.setAvailability(aAvailability);
    }

    @Override
    public void showAd() {
        finalViewManager.showAd();
    }

    public void setContext(WeakReference<Context> context) {
        this.context = context;
    }

    public void setWebVto(WebPageVto webVto) {
        this.webVto = webVto;
    }

    /**
     * Proxy method to set the ViewManager of the worker class
     * aFinalViewManager A view manager of worker handler; BannerViewManager;
     */
    @Override
    public void presentAdvertisement(ViewManager aFinalViewManager) {
        this.finalViewManager = aFinalViewManager;
    }
}
