/*
 * Presents web-page ads using the video presenter's pattern. It gets a manager from the
 * view-manager fabric for the WebPageVto and casts it to WebViewManager, then posts each step to
 * the main looper. That way initAd, showAd and loadAd run on the UI thread. Each method returns
 * before its work runs, and posts from one thread run in call order.
 */
package com.calrorel.sdk.domain.presenter.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calrorel.sdk.domain.presenter.AbstractViewPresenter;
import com.calrorel.sdk.domain.view.web.WebViewManager;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;

/**
 * Implementation of {@link AbstractViewPresenter} that specified for Web AdView configurations
 */
public final class WebViewPresenter
        extends AbstractViewPresenter<AbstractAdManager, WebPageVto> {

    private WebPageVto vto;

    private WebViewManager viewManager;


    public WebViewPresenter(
            WeakReference<Context> context,
            AbstractAdManager adManager, WebPageVto vto) {
        super(context, adManager, vto);
        this.vto = vto;
        // The cast throws ClassCastException if the fabric returns any manager type other than
        // WebViewManager for this vto.
        this.viewManager = (WebViewManager) getManagerFabric().getViewManager(vto);
    }

    @Override
    public void buildAdView() {
        // A fresh Handler on the main looper defers initAd to the UI thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                viewManager.initAd();
            }
        });
    }

    @Override
    public void attachAdView() {
        // This log is written at once on the caller's thread, before showAd is queued.
        Log.d("WorkSourceUtil", "attachAdView: ");
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                viewManager.showAd();
            }
        });
    }

    @Override
    public void prepareAdView() {
        // loadAd is deferred to the UI thread like the other steps.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                viewManager.loadAd("");
            }
        });
    }
}
