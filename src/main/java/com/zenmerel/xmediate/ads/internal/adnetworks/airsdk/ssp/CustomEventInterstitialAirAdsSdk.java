/*
 * Adapts the Air full-screen ad SDK to the CustomEventInterstitial contract. loadInterstitial
 * checks the server extras, pushes consent, tracking and debug settings from shared preferences
 * into static AirAds setters, then builds and loads an AdFullscreen. The SDK reports back through
 * fullscreenAdListener, which forwards each event to the stored interstitialListener, tagged with
 * this class's simple name. showInterstitial expects loadInterstitial to have run first, because
 * adFullscreen is assigned only there. onInvalidate releases the ad and clears the listener, so
 * any later SDK callbacks are only logged.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp;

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
import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.domain.enumeration.AdTrackingType;
import com.calrorel.sdk.domain.enumeration.COPPARegulationsType;
import com.calrorel.sdk.domain.enumeration.ContentType;
import com.calrorel.sdk.domain.enumeration.GDPRApplicationType;
import com.calrorel.sdk.domain.enumeration.GDPRConsentType;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

import java.util.Map;

/**
 * X-Mediate integration of Air Full-Screen Ads.
 */
public final class CustomEventInterstitialAirAdsSdk extends CustomEventInterstitial {

    /**
     * Set on every load and cleared by onInvalidate, which is why every use checks it for null.
     */
    public CustomEventInterstitialListener interstitialListener;
    public AdFullscreen adFullscreen;
    /**
     * Used both as the log tag and as the identifier passed to every listener callback.
     */
    public final String tag = CustomEventInterstitialAirAdsSdk.class.getSimpleName();

    /**
     * Load the Air ad Full-Screen
     *
     * @param context            the context
     * @param customEventInterstitialListener  the X-Mediate CustomEventInterstitialListener to be notified
     * @param localExtras        It may contain information for the ad network to load the ad
     * @param serverExtras       keys needed to load the ad, e.g. the AppId
     * @param xmAdSettings    Xm Settings for the load
     */
    @Override
    public void loadInterstitial(
            final Context context,
            final CustomEventInterstitialListener customEventInterstitialListener,
            final Map<String, Object> localExtras,
            final Map<String, String> serverExtras,
            final XmAdSettings xmAdSettings) {

        // Stored before the key check so that a missing-key failure can still be reported.
        this.interstitialListener = customEventInterstitialListener;

        // If any of the three keys is absent, NETWORK_NO_FILL is reported and the SDK is never
        // initialized or configured.
        if (!hasRequiredKeys(serverExtras)) {
            if(interstitialListener != null){
                interstitialListener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }
        // containsKey only proves the key exists, so these values can still be null if the map
        // holds null values.
        String rcpm = serverExtras.get("rcpm");
        String appId = serverExtras.get("aNAppIdI");
        String partners = serverExtras.get("partners");

        // Initialization uses the publisher and app ids saved in shared preferences, not the
        // server extras, and it runs again on every load.
        PublisherDetails publisherDetails = SharedPrefUtil.getPublisherDetails(context);
        AirAds.initialize((Application)context.getApplicationContext(), publisherDetails.getPublisherId(), publisherDetails.getAppId());
        // These are static setters on AirAds, so each load overwrites the values set by the
        // previous one for the whole SDK. Each saved boolean picks one of two enum values; for
        // example, true gives APPLY and false gives NOT_APPLY.
        AirAds.setGDPRApplying(SharedPrefUtil.getGDPRCountryStatus(context) ?
                GDPRApplicationType.APPLY : GDPRApplicationType.NOT_APPLY);
        AirAds.setGdprConsent(SharedPrefUtil.getWasGDPRAcceptedStatus(context) ? GDPRConsentType.ACCEPTED : GDPRConsentType.REJECTED);
        AirAds.setAdTrackingType(SharedPrefUtil.getIsLimitedTrackingType(context) ? AdTrackingType.LIMITED : AdTrackingType.UNLIMITED);
        AirAds.setCoppaRegulations(SharedPrefUtil.getIsSubjectOfCoppaRegulations(context) ? COPPARegulationsType.IS_SUBJECT : COPPARegulationsType.NOT_SUBJECT);
        AirAds.setDebugMode(SharedPrefUtil.getIsDebugMode(context));

        AirAds.setAnonId(SharedPrefUtil.getAnonId(context));
        AirAds.setRequestId(SharedPrefUtil.getCurrentRequestId(context));

        AirAds.setRCPM(rcpm);

        // The app id here comes from the server extras and can differ from the one passed to
        // initialize.
        AdSettings adSettings = new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM);
        adSettings.setAppId(appId);
        adFullscreen = new AdFullscreen(adSettings,ContentType.INTERSTITIAL);
        // The listener is attached before loadAd so that load results can reach it.
        adFullscreen.setAdFullscreenListener(fullscreenAdListener);

        adFullscreen.loadAd(context, partners);

    }

    /**
     * Each callback ignores requestId, logs the event and forwards it; when the listener has been
     * cleared, it only logs an error.
     */
    public FullscreenAdListener fullscreenAdListener = new FullscreenAdListener() {
        @Override
        public void onFullScreenAdClicked(String requestId) {
            Log.d(tag, "onFullScreenAdClicked: ");

            if(interstitialListener != null){
                interstitialListener.onInterstitialClicked(tag);
            }else
                Log.e(tag,"Video Ad listener is null");
        }

        @Override
        public void onFullScreenAdDismissed(String requestId) {
            Log.d(tag, "onFullScreenAdDismissed: ");

            if(interstitialListener != null){
                interstitialListener.onInterstitialDismissed(tag);
            }else
                Log.e(tag,"Video Ad listener is null");

        }

        // errorCode is not inspected, so every SDK load failure reaches the listener as
        // NETWORK_NO_FILL.
        @Override
        public void onFullScreenAdFailedToLoad(String requestId, AErrorCode errorCode) {
            Log.d(tag, "onFullScreenAdFailedToLoad: ");

            if(interstitialListener != null){
                interstitialListener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }else
                Log.e(tag,"Video Ad listener is null");
        }

        @Override
        public void onFullScreenAdLoaded(String requestId) {
            Log.d(tag, "onFullScreenAdLoaded: ");

            if(interstitialListener != null){
                interstitialListener.onInterstitialLoaded(tag);
            }else
                Log.e(tag,"Video Ad listener is null");
        }

        @Override
        public void onFullScreenAdShown(String requestId) {
            Log.d(tag, "onFullScreenAdShown: ");

            if(interstitialListener != null){
                interstitialListener.onInterstitialShown(tag);
            }else
                Log.e(tag,"Video Ad listener is null");
        }
    };

    /*
    Shows the ad if it has loaded.
     */
    @Override
    public void showInterstitial() {
        // When the ad is not loaded, the miss is logged and reported as a failure to the listener.
        if (adFullscreen.isLoaded()) {
            adFullscreen.showAd();
        } else {
            Log.d(tag, "show failed. ad is not loaded");
            if (interstitialListener != null) {
                // A show attempt before the ad is loaded is reported through the load-failure
                // callback, with NETWORK_FAILED_TO_PLAY.
                interstitialListener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }
    }

    /*
    Destroys the ad and drops the listener.
     */
    @Override
    public void onInvalidate() {
        // The check covers invalidation before any load, when adFullscreen was never assigned.
        if ( adFullscreen != null ) {
            adFullscreen.destroy();
        }
        interstitialListener = null;
    }



    /*
    Whether all keys needed to load the ad are present.
     */
    public final boolean hasRequiredKeys(Map<String, String> serverExtras) {
        // Only the presence of the keys is checked, so empty or null values still pass.
        return (serverExtras.containsKey("aNAppIdI") &&
                serverExtras.containsKey("partners") &&
                serverExtras.containsKey("rcpm"));
    }
}
