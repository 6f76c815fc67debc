/*
 * Adapts the Audience Network InterstitialAd to the mediation interstitial custom event, with the
 * class acting as its own SDK listener. loadInterstitial checks for a placement id, initializes
 * the SDK and starts an asynchronous load that reports back through onAdLoaded or onError. Each
 * callback forwards to the stored listener. showInterstitial shows only a loaded ad; otherwise it
 * routes through onError so the caller still gets a failure. onInvalidate destroys the ad and
 * clears the listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.facebook;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

public final class CustomEventInterstitialFacebook extends CustomEventInterstitial implements InterstitialAdListener {

    public final String TAG = CustomEventInterstitialFacebook.class.getSimpleName();
    public InterstitialAd interstitialAd;
    public CustomEventInterstitialListener listener;

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener interstitialListener, Map<String, Object> localExtras,
                                 Map<String, String> serverExtras, XmAdSettings adSettings) {

        listener = interstitialListener;
        // hasPlacementId needs a non-empty value, so an empty id fails here as no fill.
        if (!hasPlacementId(serverExtras)) {
            if (listener != null) {
                listener.onInterstitialFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }

        String placementId = serverExtras.get("interstitial_placement_id");
        AudienceNetworkAds.initialize(context);
        interstitialAd = new InterstitialAd(context, placementId);
        // Results arrive later through this object's callbacks, not as a return value.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(this).build());
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "Facebook interstitial ad clicked.");
        if (listener != null) {
            listener.onInterstitialClicked(TAG);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "Facebook interstitial ad loaded successfully.");
        if (listener != null) {
            listener.onInterstitialLoaded(TAG);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Log.d(TAG, "Facebook interstitial ad failed to load.");
        Log.e(TAG, "error code = " + error.getErrorCode() + " message = " + error.getErrorMessage());
        // The ad passed in is destroyed before the failure is forwarded. It may be null when
        // called from showInterstitial.
        if (null != ad) {
            ad.destroy();
        }
        if (listener != null) {
            listener.onInterstitialFailedToLoad(TAG + "::" + error.getErrorCode() + "::" + error.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d(TAG, "Facebook interstitial ad dismissed.");
        if (listener != null) {
            listener.onInterstitialDismissed(TAG);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d(TAG, "Showing Facebook interstitial ad.");
        if (listener != null) {
            listener.onInterstitialShown(TAG);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

        Log.d(TAG, "Facebook Audience Network Interstitial : onLoggingImpression.");
    }

    @Override
    public void showInterstitial() {

        // Both an instance whose load never created an ad and one still loading fall to the else
        // branch.
        if (null != interstitialAd && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            Log.d(TAG, "Tried to show a Facebook interstitial ad before it finished loading. Please try again.");

            if (null != listener) {
                // The not-ready case is reported as onInterstitialFailedToLoad, carrying
                // INTERNAL_ERROR's code and message in the reason string.
                onError(interstitialAd, AdError.INTERNAL_ERROR);
            } else {
                Log.d(TAG, "Interstitial listener not instantiated. Please load interstitial again.");
            }
        }
    }


    @Override
    public void onInvalidate() {
        // Only the listener is cleared; the destroyed interstitialAd stays referenced.
        if (null != interstitialAd) {
            interstitialAd.destroy();
        }
        listener = null;
    }

    /**
     * Examples: a missing key gives null and then false, "" gives false, and any non-empty string
     * gives true.
     */
    public final boolean hasPlacementId(Map<String, String> serverExtras) {
        boolean hasId = false;
        String placementId = serverExtras.get("interstitial_placement_id");
        if (placementId != null && placementId.length() > 0) {
            hasId = true;
        }
        return hasId;
    }
}
