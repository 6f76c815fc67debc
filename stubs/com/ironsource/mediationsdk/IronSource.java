// Stand-in for IronSource's SDK (demand-only mode): a load answers "loaded" later on the main
// looper; show answers opened, then (rewarded) the reward, then closed. No traffic. There is no
// advertising id service here, so the advertiser id is null.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public abstract class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only logged here, while IronSource keeps the consent and passes it on to the mediated ad
     * networks.
     */
    public static void setConsent(boolean consent) {
        Log.d("IronSource", "consent " + consent);
    }

    public static void setMediationType(String mediationType) {
        Log.d("IronSource", "mediation type " + mediationType);
    }

    public static void setUserId(String userId) {
        Log.d("IronSource", "user id " + userId);
    }

    /**
     * Always null in this stub, while IronSource reads the device's advertising id.
     */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    /**
     * Only logged, so no SDK is started and the loads below work without it, while IronSource
     * needs this call before loading.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        Log.d("IronSource", "init " + appKey);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        later(() -> {
            if (banner.listener != null) banner.listener.onBannerAdLoaded();
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.listener = null;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    /**
     * Every load succeeds on the next main-looper turn, while IronSource can answer a load failure
     * when no ad is filled.
     */
    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        later(() -> {
            readyInterstitials.add(instanceId);
            if (interstitialListener != null) interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static boolean isInterstitialReady() {
        return !readyInterstitials.isEmpty();
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = readyInterstitials.remove(instanceId);
        later(() -> {
            if (interstitialListener == null) return;
            if (!ready) {
                interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void removeRewardedVideoListener() {
        rewardedVideoListener = null;
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        later(() -> {
            readyRewardedVideos.add(instanceId);
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean ready = readyRewardedVideos.remove(instanceId);
        later(() -> {
            if (rewardedVideoListener == null) return;
            if (!ready) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
            rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
            rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
        });
    }

    /**
     * Empty here, while IronSource tracks the activity's lifecycle through these calls.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
