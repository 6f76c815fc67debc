package com.calrorel.sdk.domain.presenter;

import android.content.Context;

import com.calrorel.sdk.domain.view.ViewManagerFabric;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;

/**
 * Abstract class that implements all necessary setup of contentView.
 *
 * @param <T> - type of the ad manager
 * @param <N> - type of the content vto
 */
public abstract class AbstractViewPresenter<T extends AbstractAdManager, N extends AbstractVto>
        implements ViewPresenter {

    /**
     * This is stored as AbstractAdManager rather than T, so callers of getAdManager get the base
     * type only.
     */
    private AbstractAdManager adManager;

    private ViewManagerFabric managerFabric;

    /**
     * Held weakly; get() returns null once the context has been collected.
     */
    private WeakReference<Context> context;

    /**
     * contentVto is not stored here; each subclass keeps its own typed copy.
     */
    public AbstractViewPresenter(WeakReference<Context> context, T adManager, N contentVto) {
        this.context = context;
        this.adManager = adManager;
        // The fabric is built before subclass constructors continue, so they can call
        // getManagerFabric in their own constructors.
        this.managerFabric = new ViewManagerFabric(context, adManager);
    }

    @Override
    public abstract void buildAdView();

    @Override
    public abstract void attachAdView();

    @Override
    public abstract void prepareAdView();

    /**
     * @return Current adManager
     */
    public AbstractAdManager getAdManager() {
        return adManager;
    }

    /**
     * @return Current application context
     */
    public WeakReference<Context> getContext() {
        return context;
    }

    public ViewManagerFabric getManagerFabric() {
        return managerFabric;
    }
}
