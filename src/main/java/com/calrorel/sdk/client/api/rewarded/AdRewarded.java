package com.calrorel.sdk.client.api.rewarded;

import android.content.Context;

import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.model.manager.advertisement.rewarded.RewardedAdManager;

import java.lang.ref.WeakReference;

/**
 * AdRewarded represents the rewarded ad. It used for {@link #isLoaded()}, {@link #loadAd(Context)},
 * {@link #showAd()} operations.
 */
public final class AdRewarded {

    /**
     * Guards only destroy(); the other methods use adManager without taking this lock.
     */
    private final Object mLock = new Object();
    private RewardedAdManager adManager;

    /**
     * adManager is created here and never reassigned, so it stays non-null.
     */
    public AdRewarded(AdSettings adSettings) {
        adManager = new RewardedAdManager(adSettings);
    }

    /**
     * Passes null settings through to the rewarded manager.
     */
    public AdRewarded() {
        this(null);
    }

    /**
     * Exceptions thrown by the manager's destroy are printed and swallowed. Calling this twice
     * reaches the manager's destroy twice.
     */
    public void destroy() {
        synchronized (mLock) {
            if (adManager != null) {
                try {
                    adManager.destroy();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Checks if the ad is loaded and ready to be presented.
     *
     * @return the current state of the ad - loaded or not loaded.
     */
    public boolean isLoaded() {
        return adManager.isAvailable();
    }

    /**
     * Loads an rewarded ad.
     *
     * @param context can be the given Activity or any of its subclasses. Or the Application class. Or any other subclass of the Context class.
     */
    public void loadAd(final Context context) {
        loadAd(context, null);
    }

    /**
     * Loads an rewarded ad.
     *
     * @param context     can be the given Activity or any of its subclasses. Or the Application class. Or any other subclass of the Context class.
     * @param placementId the placement id
     */
    public void loadAd(Context context, String placementId) {
        // A load already in progress drops this request with a message on standard output. A null
        // or empty placement id falls through to the last branch.
        if (adManager.isLoading()) {
            System.out.println("*** AIR: ad request already performed");
        } else if ((placementId != null) && !placementId.isEmpty()) {
            adManager.loadAd(new WeakReference<Context>(context), placementId);
        } else {
            adManager.loadAd(new WeakReference<Context>(context));
        }
    }

    /**
     * Sets an RewardedAdListener on to this instance that will listen to all the
     * callbacks produced when loading and showing a rewarded ad.
     *
     * @param rewardedAdListener the RewardedAdListener instance which will listen to the rewarded ads' events
     */
    public void setAdRewardedListener(RewardedAdListener rewardedAdListener) {
        adManager.setAdListener(rewardedAdListener);
    }

    /**
     * Shows the ad.
     * <p>
     * Before showing the ad you can check if it is loaded. Two callbacks can be used to determine the status of a rewarded view -
     * {@link RewardedAdListener#onAdRewardedVideoOpened(String  placementId)} and {@link RewardedAdListener#onAdRewardedVideoClosed(String  placementId)}.
     */
    public void showAd() {
        adManager.showAd();
    }
}
