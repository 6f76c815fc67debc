/*
 * Wraps a cross-promo fullscreen video from the AirAds client for the mediation layer's
 * CustomEventVideo contract. load saves the listener and applies the same saved consent, tracking
 * and identity settings to the static AirAds client. It then creates an AdFullscreen for VIDEO
 * content and starts loading it. fullscreenListener turns SDK events into listener calls tagged
 * with the class name, and logs an error when no listener is set. show plays only a loaded ad, and
 * onInvalidate destroys it and drops the listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.crosspromo;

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
     * The simple class name, "CustomEventVideoAirAdsSdk", is used as the source tag in logs and in
     * every listener call.
     */
    private final String tag = CustomEventVideoAirAdsSdk.class.getSimpleName();

    /**
     * Replaced with a new instance on each load; show and onInvalidate act only on the latest one.
     */
    private AdFullscreen fullscreenAd;
    private CustomEventVideoListener listener;

    /**
     * Only load, load-failure, shown, click and dismiss events are handled, so the only
     * failed-to-play report comes from show.
     */
    private FullscreenAdListener fullscreenListener = new FullscreenAdListener() {
        @Override
        public void onFullScreenAdDismissed(String adSourceId) {
            Log.d(tag, "onFullScreenAdDismissed: ");
            if (listener != null) {
                listener.onVideoAdClosed(tag);
            } else {
                // A missing listener is logged as an error rather than silently ignored; this is
                // what every callback does after onInvalidate.
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdFailedToLoad(String adSourceId, AErrorCode errorCode) {
            Log.d(tag, "onFullScreenAdFailedToLoad: ");
            if (listener != null) {
                // The SDK's error code is dropped: every load failure reaches the listener as the
                // bare tag with NETWORK_NO_FILL.
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdShown(String adSourceId) {
            Log.d(tag, "onFullScreenAdShown: ");
            if (listener != null) {
                // One shown event is reported as two listener events, opened and then started
                // playing, in that order.
                listener.onVideoAdOpened(tag);
                listener.onVideoAdStartedPlaying(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdClicked(String adSourceId) {
            Log.d(tag, "onFullScreenAdClicked: ");
            if (listener != null) {
                listener.onVideoAdClicked(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public void onFullScreenAdLoaded(String adSourceId) {
            Log.d(tag, "onFullScreenAdLoaded: ");
            if (listener != null) {
                listener.onVideoAdLoaded(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

    };

    @Override
    public void load(Context context,
            CustomEventVideoListener customEventVideoListener,
            Map<String, Object> localExtras,
            Map<String, String> serverExtras, XmAdSettings adSettings) {
        // Stored before loadAd so that load callbacks find it set.
        this.listener = customEventVideoListener;

        PublisherDetails publisherDetails = SharedPrefUtil.getPublisherDetails(context);
        // Global setup is repeated on every load; each saved boolean selects one of two enum
        // values, for example true gives APPLY and false gives NOT_APPLY.
        AirAds.initialize((Application) context.getApplicationContext(), publisherDetails.getPublisherId(), publisherDetails.getAppId());
        AirAds.setGDPRApplying(
                SharedPrefUtil.getGDPRCountryStatus(context) ? GDPRApplicationType.APPLY : GDPRApplicationType.NOT_APPLY);
        AirAds.setGdprConsent(
                SharedPrefUtil.getWasGDPRAcceptedStatus(context) ? GDPRConsentType.ACCEPTED : GDPRConsentType.REJECTED);

        AirAds.setAdTrackingType(
                SharedPrefUtil.getIsLimitedTrackingType(context) ? AdTrackingType.LIMITED : AdTrackingType.UNLIMITED);

        AirAds.setCoppaRegulations(SharedPrefUtil.getIsSubjectOfCoppaRegulations(context) ? COPPARegulationsType.IS_SUBJECT
                : COPPARegulationsType.NOT_SUBJECT);

        AirAds.setDebugMode(SharedPrefUtil.getIsDebugMode(context));

        AirAds.setAnonId(SharedPrefUtil.getAnonId(context));
        AirAds.setRequestId(SharedPrefUtil.getCurrentRequestId(context));
        // ContentType.VIDEO asks the cross-promo source for video content, and the listener is
        // attached before loading begins.
        this.fullscreenAd = new AdFullscreen(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.VIDEO);
        fullscreenAd.setAdFullscreenListener(fullscreenListener);
        fullscreenAd.loadAd(context);
    }

    @Override
    public void show() {
        // If the ad is not loaded, show() logs and reports a failure to the listener.
        if (fullscreenAd.isLoaded()) {
            fullscreenAd.showAd();
        } else {
            Log.d(tag, "show failed. ad is not loaded");
            if (listener != null) {
                // fullscreenAd is assigned only in load, so show expects load to have run; a
                // not-yet-loaded ad is reported here as NETWORK_FAILED_TO_PLAY.
                listener.onVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }
    }

    @Override
    public void onInvalidate() {
        if (fullscreenAd != null) {
            this.fullscreenAd.destroy();
        }
        this.listener = null;
    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    /**
     * Does nothing; the ad is torn down only in onInvalidate.
     */
    @Override
    public void destroy(Context context) {

    }

}
