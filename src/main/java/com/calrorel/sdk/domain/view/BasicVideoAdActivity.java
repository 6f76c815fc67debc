package com.calrorel.sdk.domain.view;

import android.app.Activity;
import android.content.Context;

import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.view.vast.FullscreenVideoActivity;
import com.calrorel.sdk.domain.view.vast.RewardedVideoActivity;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;

import java.lang.ref.WeakReference;

/**
 * Base of the activities that play a video ad: rewarded video for REWARDED, fullscreen video
 * otherwise. The view manager that starts them is kept for the activity's callbacks.
 */
public abstract class BasicVideoAdActivity extends Activity {
    private static WeakReference<ViewManager> viewManager;

    public static void startAdvertisement(WeakReference<Context> context, VideoVto vto,
                                          WeakReference<ViewManager> manager) {
        viewManager = manager;
        BasicStaticAdActivity.start(context.get(), vto.getAdFormat() == AdFormat.REWARDED
                ? RewardedVideoActivity.class : FullscreenVideoActivity.class, vto);
    }

    public static AbstractViewManager getViewManager() {
        return viewManager == null ? null : (AbstractViewManager) viewManager.get();
    }
}
