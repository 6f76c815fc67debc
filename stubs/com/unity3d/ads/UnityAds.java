// Stand-in for the Unity Ads SDK: the members the xmediate adapters call, no traffic.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * Initialising readies the game's placements: with no Unity dashboard here, those of a new
 * project, "video" and "rewardedVideo". Each is announced as ready later on the main looper; a
 * show starts it and finishes it completed.
 */
public class UnityAds {
    public enum FinishState { SKIPPED, COMPLETED }

    public enum PlacementState { NO_FILL }

    public enum UnityAdsError { SHOW_ERROR }

    private static final List<String> PLACEMENTS = Arrays.asList("video", "rewardedVideo");

    private static boolean initialized;

    private static IUnityAdsListener listener;

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && PLACEMENTS.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialize(activity, gameId, null, testMode);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener initListener,
                                  boolean testMode) {
        initialized = true;
        if (initListener != null) {
            listener = initListener;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (String placement : PLACEMENTS) {
                    if (listener != null) listener.onUnityAdsReady(placement);
                }
            }
        });
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void show(Activity activity, final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!isReady(placementId)) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
