/*
 * Presents video ads by handing each ViewPresenter step to a ViewManager that the view-manager
 * fabric picks for this vto. Every step is posted to the main looper, so view work runs on the UI
 * thread whichever thread calls it. Each method returns before its work runs. Posts made from one
 * thread run in the order they were made, so calling build, prepare and attach in sequence keeps
 * that order.
 */
package com.calrorel.sdk.domain.presenter.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrorel.sdk.domain.presenter.AbstractViewPresenter;
import com.calrorel.sdk.domain.view.ViewManager;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;

/**
 * Implementation of {@link AbstractViewPresenter} that specified for Video AdView configurations
 */
public final class VideoViewPresenter
        extends AbstractViewPresenter<AbstractAdManager, VideoVto> {

    private VideoVto vto;

    private ViewManager viewManager;


    public VideoViewPresenter(
            WeakReference<Context> context,
            AbstractAdManager adManager, VideoVto vto) {
        super(context, adManager, vto);
        this.vto = vto;
        // The fabric is created in the parent constructor, so it is already set here; the manager
        // is chosen once and reused by every later step.
        this.viewManager = getManagerFabric().getViewManager(vto);
    }


    @Override
    public void buildAdView() {
        // A fresh Handler on the main looper queues the Runnable; initAd runs later on the UI
        // thread, not inside this call.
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
        // Queued behind any earlier posts from the same thread, so showAd runs after them.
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
        // Posted the same way; loadAd runs on the UI thread after earlier queued steps.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                viewManager.loadAd("");
            }
        });
    }

    /**
     * Gives callers the same manager instance that the posted steps drive.
     */
    public ViewManager getViewManager() {
        return viewManager;
    }
}
