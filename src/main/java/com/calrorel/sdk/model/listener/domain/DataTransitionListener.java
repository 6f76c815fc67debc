/*
 * Listener that receives either a serializable result, or an error value with an accompanying
 * object. It also exposes the client-facing AdListener and the ad manager it reports to.
 */
package com.calrorel.sdk.model.listener.domain;

import com.calrorel.sdk.model.listener.IPListener;
import com.calrorel.sdk.model.listener.client.AdListener;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.io.Serializable;

public interface DataTransitionListener<T extends Serializable, N,E> extends IPListener<T,N,E> {

    void onSuccess(T result);

    void onError(E errorCode, N object);

    AdListener getAdListener();

    AbstractAdManager getAdManager();

}
