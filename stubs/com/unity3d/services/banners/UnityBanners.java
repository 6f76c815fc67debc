// Stand-in for the Unity Ads SDK: the members the xmediate adapters call, no traffic.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.unity3d.services.banners.view.BannerPosition;

/** A banner load answers a view later on the main looper. */
public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    /** The stand-in's banner is a plain view that the adapter's caller holds, so nothing is left to free. */
    public static void destroy() {
    }

    public static void setBannerPosition(BannerPosition position) {
    }

    public static void loadBanner(final Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUnityBannerLoaded(placementId, new View(activity));
            }
        });
    }
}
