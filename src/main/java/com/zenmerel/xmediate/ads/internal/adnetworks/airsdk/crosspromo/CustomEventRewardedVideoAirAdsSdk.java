/*
 * Adapts a cross-promo rewarded video from the AirAds client to the mediation layer's
 * CustomEventRewardedVideo contract. load keeps the mediation listener and applies values saved in
 * SharedPrefUtil to the static AirAds client: publisher and app ids, GDPR, tracking, COPPA, debug
 * mode and ids. It then creates an AdRewarded and starts loading it. The SDK reports progress
 * through rewardedAdListener, which relays each event to the stored listener with this class's
 * simple name as the source tag. show plays the ad only once it is loaded, and onInvalidate
 * destroys the ad and drops the listener, so calls run in the order load, show, onInvalidate.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.crosspromo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.common.request.PublisherDetails;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.calrorel.sdk.client.AirAds;
import com.calrorel.sdk.client.api.rewarded.AdRewarded;
import com.calrorel.sdk.client.api.rewarded.RewardedAdListener;
import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.domain.enumeration.AdTrackingType;
import com.calrorel.sdk.domain.enumeration.COPPARegulationsType;
import com.calrorel.sdk.domain.enumeration.GDPRApplicationType;
import com.calrorel.sdk.domain.enumeration.GDPRConsentType;
import com.calrorel.sdk.model.dto.client.AReward;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

import java.util.Map;

public final class CustomEventRewardedVideoAirAdsSdk extends CustomEventRewardedVideo {
    /**
     * The simple class name, "CustomEventRewardedVideoAirAdsSdk", identifies this adapter in every
     * log line and in every listener callback.
     */
    private final String tag = CustomEventRewardedVideoAirAdsSdk.class.getSimpleName();

    /**
     * Each load replaces this with a new instance, and show and onInvalidate act only on the
     * latest one.
     */
    private AdRewarded ad;
    /**
     * Set by load and cleared by onInvalidate; every callback checks it for null, so events that
     * arrive after invalidation are dropped.
     */
    private CustomEventRewardedVideoListener listener;
    /**
     * Kept from load only to reach the application context for AirAds.initialize.
     */
    private Context context;

    /**
     * AirAds Rewarded Video Ad Listener.
     */
    private RewardedAdListener rewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdRewardedVideoLoaded(String adSourceId) {
            System.out.println("***CROSSPROMO: onRwdVideoLoaded");
            Log.d(tag, "onRwdVideoLoaded");
            if (listener != null) {
                listener.onRwdVideoAdLoaded(tag);
            }

        }

        @Override
        public void onAdRewardedVideoFailedToLoad(String adSourceId, AErrorCode errorCode) {
            System.out.println("***CROSSPROMO: onAdRewardedVideoFailedToLoad");
            Log.d(tag, "onAdRewardedVideoFailedToLoad");
            if (listener != null) {
                // Every SDK error code becomes NETWORK_NO_FILL, and the code survives only in the
                // message, which is the tag followed by "::" and the code's text.
                listener.onRwdVideoAdFailedToLoad(tag + "::" + errorCode, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onAdRewardedVideoFailedToPlay(String adSourceId, AErrorCode errorCode) {
            System.out.println("***CROSSPROMO: onRwdVideoFailedToPlay");
            Log.d(tag, "onRwdVideoFailedToPlay");
            if (listener != null) {
                // Play failures from the SDK all map to NETWORK_FAILED_TO_PLAY, with the error
                // code appended to the message in the same way as for load failures.
                listener.onRwdVideoAdFailedToPlay(tag + "::" + errorCode, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }

        @Override
        public void onAdRewardedVideoOpened(String adSourceId) {
            System.out.println("***CROSSPROMO: onRwdVideoOpened");
            Log.d(tag, "onRwdVideoOpened");
            if (listener != null) {
                listener.onRwdVideoAdOpened(tag);
            }
        }

        @Override
        public void onAdRewardedVideoStartedPlaying(String adSourceId) {
            System.out.println("***CROSSPROMO: onRwdVideoStartedPlaying");
            Log.d(tag, "onRwdVideoStartedPlaying");
            if (listener != null) {
                listener.onRwdVideoAdStartedPlaying(tag);
            }
        }

        @Override
        public void onAdRewardedVideoComplete(String adSourceId, AReward aReward) {
            System.out.println("***CROSSPROMO: onRwdVideoComplete");
            Log.d(tag, "onRwdVideoComplete");
            if (listener != null) {
                // The SDK reward's type and amount are copied into an XmRewardItem, so the
                // mediation listener receives its own reward type rather than AReward.
                XmRewardItem reward = new XmRewardItem(aReward.getType(), aReward.getAmount());
                listener.onRwdVideoAdComplete(tag, reward);
            }
        }

        @Override
        public void onAdRewardedVideoClicked(String adSourceId) {
            System.out.println("***CROSSPROMO: onRwdVideoClicked");
            Log.d(tag, "onRwdVideoClicked");
            if (listener != null) {
                listener.onRwdVideoAdClicked(tag);
            }
        }

        @Override
        public void onAdRewardedVideoClosed(String adSourceId) {
            System.out.println("***CROSSPROMO: onRwdVideoClosed");
            Log.d(tag, "onRwdVideoClosed");
            if (listener != null) {
                listener.onRwdVideoAdClosed(tag);
            }
        }
    };

    @Override
    public void load(Context context, CustomEventRewardedVideoListener customEventRewardedVideoListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {
        System.out.println("***CROSSPROMO: load");
        // The listener is stored before loading starts; a load callback that found it unset would
        // be dropped by the null check.
        this.listener = customEventRewardedVideoListener;
        this.context = context;
        PublisherDetails publisherDetails = SharedPrefUtil.getPublisherDetails(context);
        // Initialization and every global setting below run on each load, so values saved in
        // SharedPrefUtil since the previous load take effect for this request.
        AirAds.initialize((Application) this.context.getApplicationContext(), publisherDetails.getPublisherId(), publisherDetails.getAppId());
        // Each saved boolean picks one of two enum values: true gives APPLY, ACCEPTED, LIMITED or
        // IS_SUBJECT, and false gives the opposite value.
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
        // The ad is requested from the cross-promo source, and the listener is attached before
        // loadAd so the load result reaches it.
        this.ad = new AdRewarded(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM));
        ad.setAdRewardedListener(rewardedAdListener);
        ad.loadAd(context);
    }

    /**
     * ad is assigned only in load, so show depends on load having run first.
     */
    @Override
    public void show() {
        // When the ad is not loaded, show() logs and reports a failed-to-play to the listener.
        if (ad.isLoaded()) {
            ad.showAd();
            System.out.println("*** CROSSPROMO: show runned");
        } else {
            Log.d(tag, "show failed. ad is not loaded");
            System.out.println("*** CROSSPROMO: show failed");
            if (listener != null) {
                // Unlike the SDK failure path, this message is the bare tag with no error code.
                listener.onRwdVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }

        }
    }

    @Override
    public void onInvalidate() {
        if (ad != null) {
            ad.destroy();
        }
        // With the listener cleared, every later SDK callback becomes a no-op through the null
        // checks above.
        listener = null;
    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    /**
     * pause, resume and destroy do nothing; teardown happens only in onInvalidate.
     */
    @Override
    public void destroy(Context context) {

    }
}
