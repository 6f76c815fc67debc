package com.calrorel.sdk.client.api.fullscreen;

import android.content.Context;

import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.domain.enumeration.ContentType;
import com.calrorel.sdk.model.manager.advertisement.fullscreen.FullscreenAdManager;

import java.lang.ref.WeakReference;

/**
 * AdFullscreen represents the full screen advertisement. It used for
 * {@link #isLoaded()}, {@link #loadAd(Context)}, {@link #showAd()} operations.
 */
public final class AdFullscreen {

    /**
     * Guards only destroy(); the other methods reach adManager without taking this lock.
     */
    private final Object mLock = new Object();
    /**
     * Assigned once in the constructor and never reassigned here, so it is non-null for the life
     * of the instance.
     */
    private FullscreenAdManager adManager;

    /**
     * @param adSettings   the ad settings which should be used for this instance.
     * @param contentType the content type that defines the content that should be shown.
     */
    public AdFullscreen(final AdSettings adSettings, final ContentType contentType) {
        adManager = new FullscreenAdManager(adSettings, contentType);
    }

    /**
     * @param contentType the content type that defines the content that should be shown.
     */
    public AdFullscreen(final ContentType contentType) {
        this(null, contentType);
    }

    /**
     * Any exception from the manager's destroy is printed and swallowed, so callers never see a
     * teardown failure. A second call reaches the manager's destroy again.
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
        // Delegates straight to the manager with no locking, so the answer can change right after
        // it is returned.
        return adManager.isAvailable();
    }

    /**
     * Loads an ad for full-screen app.
     *
     * @param context can be the given Activity or any of its subclasses. Or the Application class. Or any other subclass of the Context class.
     */
    public void loadAd(final Context context) {
        loadAd(context, null);
    }

    /**
     * Loads an ad for full-screen app.
     *
     * @param context     can be the given Activity or any of its subclasses. Or the Application class. Or any other subclass of the Context class.
     * @param placementId the placement id
     */
    public void loadAd(final Context context, final String placementId) {
        // While a load is in progress the request is dropped and only reported on standard output.
        // The placement id checks apply only when nothing is loading, and a null or empty id takes
        // the last branch.
        if (adManager.isLoading()) {
            System.out.println("*** AIR: ad request already performed");
        } else if ((placementId != null) && !placementId.isEmpty()) {
            adManager.loadAd(new WeakReference<Context>(context), placementId);
        } else {
            adManager.loadAd(new WeakReference<Context>(context));
        }
    }

    /**
     * Sets an FullscreenAdListener on to this instance that will listen to all the
     * events produced when loading and showing the full-screen ad.
     *
     * @param fullscreenAdListener the FullscreenAdListener instance which will listen to the full-screen ads' events
     */
    public void setAdFullscreenListener(FullscreenAdListener fullscreenAdListener) {
        // Forwarded to the manager without locking.
        adManager.setAdListener(fullscreenAdListener);
    }

    /**
     * Shows the ad.
     * <p>
     * Before showing the ad you can check if it is loaded. Two callbacks can be used to determine the status of a full-screen view -
     * {@link FullscreenAdListener#onFullScreenAdDismissed(String)} and {@link FullscreenAdListener#onFullScreenAdShown(String)}
     */
    public void showAd() {
        adManager.showAd();
    }
}
