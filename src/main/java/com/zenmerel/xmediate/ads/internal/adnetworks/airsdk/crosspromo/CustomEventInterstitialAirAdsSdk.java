/*
 * Adapts a full-screen cross-promotion ad from the AirAds SDK to the mediation layer's
 * interstitial contract. loadInterstitial stores the mediation listener and applies global SDK
 * settings from publisher details and privacy flags in shared preferences. It then creates and
 * loads an AdFullscreen. The anonymous FullscreenAdListener relays each SDK event to the stored
 * listener, so that field is state shared between the load, show and invalidate paths.
 * onInvalidate destroys the ad and clears the listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.crosspromo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.common.request.PublisherDetails;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.calrorel.sdk.client.AirAds;
import com.calrorel.sdk.client.api.fullscreen.AdFullscreen;
import com.calrorel.sdk.client.api.fullscreen.FullscreenAdListener;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.domain.enumeration.AdTrackingType;
import com.calrorel.sdk.domain.enumeration.COPPARegulationsType;
import com.calrorel.sdk.domain.enumeration.ContentType;
import com.calrorel.sdk.domain.enumeration.GDPRApplicationType;
import com.calrorel.sdk.domain.enumeration.GDPRConsentType;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

import java.util.Map;

public final class CustomEventInterstitialAirAdsSdk extends CustomEventInterstitial {
    /**
     * Null until loadInterstitial runs, and each load replaces it with a new instance.
     */
    public AdFullscreen adFullscreen;
    /**
     * Can become null after onInvalidate, so every callback checks it and only logs when it is
     * missing.
     */
    public CustomEventInterstitialListener listener;
    public final String tag = CustomEventInterstitialAirAdsSdk.class.getSimpleName();

    /**
     * Each callback ignores the SDK's string argument and reports with this class's simple name as
     * the tag.
     */
    public FullscreenAdListener fullscreenAdListener = new FullscreenAdListener() {
        @Override
        public void onFullScreenAdClicked(String s) {
            Log.d(tag, "onFullScreenAdClicked: ");
            if (listener != null) {
                listener.onInterstitialClicked(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdDismissed(String s) {
            Log.d(tag, "onFullScreenAdDismissed: ");
            if (listener != null) {
                listener.onInterstitialDismissed(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdFailedToLoad(String s, AErrorCode aErrorCode) {
            Log.d(tag, "onFullScreenAdFailedToLoad: ");
            if (listener != null) {
                // Every SDK load failure maps to NETWORK_NO_FILL, whatever its AErrorCode, because
                // aErrorCode is never inspected.
                listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdLoaded(String s) {
            Log.d(tag, "onFullScreenAdLoaded: ");
            if (listener != null) {
                listener.onInterstitialLoaded(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdShown(String s) {
            Log.d(tag, "onFullScreenAdShown: ");
            if (listener != null) {
                listener.onInterstitialShown(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }
    };

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> objectParams, Map<String, String> serverParams, XmAdSettings overrideLocalAdSettings){
        // Stored first so that the SDK callbacks triggered by the load below have a target.
        listener = customEventInterstitialListener;

        PublisherDetails details = SharedPrefUtil.getPublisherDetails(context);

        // Initialization runs again on every load call, using the publisher and app ids from the
        // stored PublisherDetails.
        AirAds.initialize((Application)context.getApplicationContext(), details.getPublisherId(), details.getAppId());
        // Each stored boolean selects one of two SDK enum values. For example, a true GDPR country
        // status gives APPLY and false gives NOT_APPLY. These settings are global to the SDK and
        // are applied before the ad is created.
        AirAds.setGDPRApplying(SharedPrefUtil.getGDPRCountryStatus(context) ?  GDPRApplicationType.APPLY : GDPRApplicationType.NOT_APPLY);
        AirAds.setGdprConsent(SharedPrefUtil.getWasGDPRAcceptedStatus(context) ?  GDPRConsentType.ACCEPTED : GDPRConsentType.REJECTED);
        AirAds.setAdTrackingType(SharedPrefUtil.getIsLimitedTrackingType(context) ?  AdTrackingType.LIMITED : AdTrackingType.UNLIMITED);
        AirAds.setCoppaRegulations(SharedPrefUtil.getIsSubjectOfCoppaRegulations(context) ?  COPPARegulationsType.IS_SUBJECT : COPPARegulationsType.NOT_SUBJECT);
        AirAds.setDebugMode(SharedPrefUtil.getIsDebugMode(context));
        AirAds.setAnonId(SharedPrefUtil.getAnonId(context));
        // Passes the request id currently stored in preferences, so the SDK request carries the
        // mediation request's id.
        AirAds.setRequestId(SharedPrefUtil.getCurrentRequestId(context));

        // Requests a cross-promotion-platform source with interstitial content.
        adFullscreen = new AdFullscreen(new com.calrorel.sdk.client.api.settings.AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.INTERSTITIAL);
        // The listener is set before the load so that callbacks from that step reach
        // it.
        adFullscreen.setAdFullscreenListener(fullscreenAdListener);
        // The outcome is not returned here. It arrives through fullscreenAdListener as a loaded or
        // failed-to-load event.
        adFullscreen.loadAd(context);
    }

    @Override
    public void onInvalidate() {
        // The null check allows invalidation before any load has happened.
        if (adFullscreen != null) {
            adFullscreen.destroy();
        }
        // After this, late SDK callbacks reach no listener and only log an error.
        listener = null;
    }

    @Override
    public void showInterstitial() {
        // Requires a prior loadInterstitial call, because adFullscreen is dereferenced without a
        // null check. If the ad is not loaded, the failure is logged and reported to the listener.
        if (adFullscreen.isLoaded()) {
            adFullscreen.showAd();
            return;
        }
        Log.d(tag, "show failed. ad is not loaded");
        if (listener != null) {
            // A show on an unloaded ad is reported through the failed-to-load callback, with
            // NETWORK_FAILED_TO_PLAY as the code.
            listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
        }
    }
}
