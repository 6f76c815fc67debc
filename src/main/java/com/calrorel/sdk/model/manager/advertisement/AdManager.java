/*
 * Contract for a model-layer ad manager: report availability and loading state, load with a weakly
 * held Context and an optional placement, show the ad, and accept a command listener and an ad
 * listener of type N.
 */
package com.calrorel.sdk.model.manager.advertisement;

import android.content.Context;

import com.calrorel.sdk.model.listener.domain.ICommandListener;
import com.calrorel.sdk.model.manager.ModelManager;

import java.lang.ref.WeakReference;

public interface AdManager<T extends WeakReference<Context>,N> extends ModelManager{

    public boolean isAvailable();

    public void showAd();

    public void loadAd(T context);

    public void loadAd(T context,String placement);

    public void setCommandListener(ICommandListener listener);

    public boolean isLoading();

    public void setAdListener(N listener);

    public void setAvailability(Boolean availability);

}
