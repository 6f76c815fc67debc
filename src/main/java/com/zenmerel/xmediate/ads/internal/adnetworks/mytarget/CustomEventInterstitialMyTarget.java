/*
 * Adapts a myTarget InterstitialAd to the mediation interstitial contract. loadInterstitial parses
 * the numeric placement id from server extras, creates the ad with adListener attached and starts
 * loading. adListener forwards load, no-fill, display, dismiss and click events to the stored
 * listener. showInterstitial displays the ad, and onInvalidate dismisses and destroys it, then
 * forgets both the ad and the listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mytarget;

import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.my.target.ads.InterstitialAd;

import java.util.Map;

public final class CustomEventInterstitialMyTarget extends CustomEventInterstitial {

    private final String tag = CustomEventInterstitialMyTarget.class.getSimpleName();

    private CustomEventInterstitialListener listener;
    private int placementId;
    private InterstitialAd interstitialAd;

    //region:: Load Ad

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {
        listener = customEventInterstitialListener;
        if(hasPlacementId(serverExtras))
        {
            try {
                // A non-numeric or null value makes parsing throw. For example, "12345" becomes
                // placement 12345, while "abc" ends in INVALID_DATA and returns before any ad is
                // created.
                placementId = Integer.parseInt(serverExtras.get("interstitial_placement_id"));
            } catch (Exception e) {
                if(listener != null)
                    listener.onInterstitialFailedToLoad(tag, XmErrorCode.INVALID_DATA);
                return;
            }

            // Each load replaces this field with a new ad; teardown of the ad is left to
            // onInvalidate.
            interstitialAd = new InterstitialAd(placementId, context);
            interstitialAd.setListener(adListener);
            interstitialAd.load();
        }
        else
        {
            // A missing key is reported as INVALID_DATA, whereas myTarget's own onNoAd reports
            // NETWORK_NO_FILL.
            if(listener != null)
                listener.onInterstitialFailedToLoad(tag, XmErrorCode.INVALID_DATA);
            return;
        }
    }

    private boolean hasPlacementId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("interstitial_placement_id");
    }

    /**
     * The field initializer runs when the object is constructed, so adListener is already non-null
     * when loadInterstitial attaches it, even though it is declared below.
     */
    private InterstitialAd.InterstitialAdListener adListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            if(listener != null){
                listener.onInterstitialLoaded(tag);
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd interstitialAd) {
            if(listener != null){
                // The myTarget reason follows the tag after "::".
                listener.onInterstitialFailedToLoad(tag+"::"+reason, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            if(listener != null){
                listener.onInterstitialShown(tag);
            }
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            if(listener != null){
                listener.onInterstitialDismissed(tag);
            }
        }

        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {

        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {
            if(listener != null){
                listener.onInterstitialClicked(tag);
            }
        }
    };

    //endregion

    //region:: Controls

    @Override
    public void showInterstitial() {
        // If nothing was loaded, or after onInvalidate, this does nothing.
        if(interstitialAd != null)
            interstitialAd.show();
    }

    @Override
    public void onInvalidate() {
        if(interstitialAd != null) {
            // The ad is dismissed first so a showing ad closes before destruction; nulling the
            // field turns later showInterstitial calls into no-ops, and clearing the listener
            // drops late callbacks.
            interstitialAd.dismiss();
            interstitialAd.destroy();
            interstitialAd = null;
        }

        listener = null;
    }

    //endregion
}
