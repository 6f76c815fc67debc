/*
 * Base for data-transition listeners that keeps the ad manager passed at construction and returns
 * it from getAdManager. Subclasses supply the client AdListener and a destroy step that releases
 * their own state.
 */
package com.calrorel.sdk.model.listener.domain.impl;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.listener.client.AdListener;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

public abstract class AbstractListener<T extends BaseModel,N,E extends Enum> implements DataTransitionListener<T,N,E>{

    private AbstractAdManager adManager;

    public AbstractListener(AbstractAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public AbstractAdManager getAdManager() {
        return adManager;
    }

    @Override
    public abstract AdListener getAdListener();

    public abstract void destroy();

}
