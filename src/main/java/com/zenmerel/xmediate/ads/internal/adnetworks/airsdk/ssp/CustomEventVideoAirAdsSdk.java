/*
 * Adapts a third-party full-screen ad, set up for video content, to the mediation layer's
 * CustomEventVideo contract. load() checks the server extras and copies consent, tracking and
 * request state from shared preferences into the static AirAds configuration. It then creates an
 * AdFullscreen wired to adListener and loads it with the "partners" extra. Results arrive later
 * through adListener, which turns SDK events into mediation callbacks and reports a shown event as
 * both opened and started playing. show() needs a prior load that created fullscreenAd, and
 * onInvalidate() tears down the ad and clears the listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.common.request.PublisherDetails;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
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

public class CustomEventVideoAirAdsSdk extends CustomEventVideo {
    /**
     * Simple class name, used as the log tag and as the identifier in every mediation callback.
     */
    public final String tag = CustomEventVideoAirAdsSdk.class.getSimpleName();

    /**
     * Set on each load() and cleared by onInvalidate(); callbacks check it before forwarding.
     */
    public CustomEventVideoListener listener;
    /**
     * Stays null until a load() whose extras pass the key check.
     */
    public AdFullscreen fullscreenAd;


    @Override
    public void load(final Context context, final CustomEventVideoListener customEventVideoListener, final Map<String, Object> localExtras, Map<String, String> serverExtras, final XmAdSettings adSettings) {
        this.listener = customEventVideoListener;

        // Only key presence is checked; a key mapped to null still passes.
        if (hasRequiredKeys(serverExtras)) {
            String rcpm  = serverExtras.get("rcpm");
            String appId = serverExtras.get("aNAppIdV");
            // Unlike the app id, the partners value is passed to loadAd() rather than put into the
            // settings.
            String partners = serverExtras.get("partners");

            PublisherDetails publisherDetails = SharedPrefUtil.getPublisherDetails(context);

            // Casting requires an application context of type Application; the static SDK state
            // set here is shared with the rewarded adapter and is overwritten on every load.
            AirAds.initialize((Application) context.getApplicationContext(), publisherDetails.getPublisherId(), publisherDetails.getAppId());
            AirAds.setGDPRApplying(SharedPrefUtil.getGDPRCountryStatus(context) ? GDPRApplicationType.APPLY : GDPRApplicationType.NOT_APPLY);
            AirAds.setGdprConsent(SharedPrefUtil.getWasGDPRAcceptedStatus(context) ? GDPRConsentType.ACCEPTED : GDPRConsentType.REJECTED);
            AirAds.setAdTrackingType(SharedPrefUtil.getIsLimitedTrackingType(context) ? AdTrackingType.LIMITED : AdTrackingType.UNLIMITED);
            AirAds.setCoppaRegulations(SharedPrefUtil.getIsSubjectOfCoppaRegulations(context) ? COPPARegulationsType.IS_SUBJECT : COPPARegulationsType.NOT_SUBJECT);
            AirAds.setDebugMode(SharedPrefUtil.getIsDebugMode(context));

            AirAds.setAnonId(SharedPrefUtil.getAnonId(context));
            AirAds.setRequestId(SharedPrefUtil.getCurrentRequestId(context));
            AirAds.setRCPM(rcpm);

            final AdSettings settings = new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM);
            settings.setAppId(appId);
            settings.setHeight(null);
            settings.setWidth(null);
            // ContentType.VIDEO selects video content for this full-screen ad, and the listener is
            // attached before loading so no callback from this load is missed.
            fullscreenAd = new AdFullscreen(settings, ContentType.VIDEO);
            fullscreenAd.setAdFullscreenListener(adListener);
            fullscreenAd.loadAd(context, partners);
        } else {
            // Missing keys are reported as INVALID_DATA, synchronously from inside load().
            if (listener != null) listener.onVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
        }

    }

    /**
     * True only when "aNAppIdV", "partners" and "rcpm" are all keys; a null map throws a
     * NullPointerException.
     */
    public final boolean hasRequiredKeys(Map<String, String> serverExtras) {
        return serverExtras.containsKey("aNAppIdV")
                && serverExtras.containsKey("partners")
                && serverExtras.containsKey("rcpm");
    }


    @Override
    public void show() {
        // When the ad is not loaded, the miss is logged and reported as a failed-to-play.
        if (fullscreenAd.isLoaded()) {
            fullscreenAd.showAd();
        } else {
            Log.d(tag, "show failed. ad is not loaded");
            if (listener != null) {
                listener.onVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }
    }

    /**
     * The lifecycle hooks do nothing; the ad is released only in onInvalidate().
     */
    @Override
    public void destroy(final Context context) {

    }

    @Override
    public void pause(final Context context) {

    }

    @Override
    public void resume(final Context context) {

    }

    @Override
    public void onInvalidate() {
        // The null check covers invalidation before any load, or after missing keys.
        if (fullscreenAd != null) fullscreenAd.destroy();
        listener = null;
    }

    /**
     * Each callback forwards to the mediation listener when it is set and otherwise logs an error;
     * placementId is never used.
     */
    public FullscreenAdListener adListener = new FullscreenAdListener() {
        @Override
        public void onFullScreenAdClicked(final String placementId) {
            Log.d(tag, "onFullScreenAdClicked: ");
            if (listener != null) {
                listener.onVideoAdClicked(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdDismissed(final String placementId) {
            Log.d(tag, "onFullScreenAdDismissed: ");
            if (listener != null) {
                listener.onVideoAdClosed(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdFailedToLoad(final String placementId, final AErrorCode errorCode) {
            Log.d(tag, "onFullScreenAdFailedToLoad: ");
            if (listener != null) {
                // The SDK error code is dropped, and every load failure becomes NETWORK_NO_FILL.
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdLoaded(final String placementId) {
            Log.d(tag, "onFullScreenAdLoaded: ");
            if (listener != null) {
                listener.onVideoAdLoaded(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdShown(final String placementId) {
            Log.d(tag, "onFullScreenAdShown: ");
            if (listener != null) {
                // One SDK shown event produces two mediation callbacks, opened and then started
                // playing, in that order.
                listener.onVideoAdOpened(tag);
                listener.onVideoAdStartedPlaying(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }
    };
}
