/*
 * Adapts a third-party rewarded-video ad to the mediation layer's CustomEventRewardedVideo
 * contract. load() checks the server extras and copies privacy, tracking and request state from
 * shared preferences into the static AirAds configuration. It then builds an AdRewarded wired to
 * the adListener field and starts loading it. Load success or failure reaches the caller later
 * through adListener, which forwards each SDK event to the mediation listener under this class's
 * tag. show() relies on an earlier load having created rewardedAd, and onInvalidate() destroys the
 * ad and drops the listener, so SDK events that arrive afterwards are ignored.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp;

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
     * Simple class name, used both as the log tag and as the network identifier passed back in
     * every mediation callback.
     */
    public final String tag = CustomEventRewardedVideoAirAdsSdk.class.getSimpleName();

    /**
     * Stored by load(); nothing in this class reads it afterwards.
     */
    public Context context;
    /**
     * Replaced on each load() and cleared by onInvalidate(); every callback checks it for null, so
     * events that arrive after invalidation go nowhere.
     */
    public CustomEventRewardedVideoListener listener;
    /**
     * Created on each load() whose extras pass the key check; stays null if load() never ran or
     * the keys were missing.
     */
    public AdRewarded rewardedAd;


    @Override
    public void load(final Context context, final CustomEventRewardedVideoListener customEventRewardedVideoListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras, final XmAdSettings adSettings) {

        // The listener is stored before the key check so that the failure branch below can report
        // through it.
        this.listener = customEventRewardedVideoListener;
        this.context = context;

        // Only the presence of each key is checked, so a key mapped to null passes and its null
        // value is handed on to the SDK.
        if (hasRequiredKeys(serverExtras)) {

            String rcpm  = serverExtras.get("rcpm");
            String appId = serverExtras.get("aNAppIdR");
            PublisherDetails publisherDetails = SharedPrefUtil.getPublisherDetails(context);

            // The application context is cast to Application, so the context given must belong to
            // an Android app; initialization and the global settings below rerun on every load and
            // overwrite the same static state that the video adapter in this package also sets.
            AirAds.initialize((Application) context.getApplicationContext(), publisherDetails.getPublisherId(), publisherDetails.getAppId());
            // Each stored flag maps to a two-valued SDK enum; for example, a GDPR-country status
            // of true becomes APPLY and false becomes NOT_APPLY.
            AirAds.setGDPRApplying(SharedPrefUtil.getGDPRCountryStatus(context) ? GDPRApplicationType.APPLY : GDPRApplicationType.NOT_APPLY);
            AirAds.setGdprConsent(SharedPrefUtil.getWasGDPRAcceptedStatus(context) ? GDPRConsentType.ACCEPTED : GDPRConsentType.REJECTED);
            AirAds.setAdTrackingType(SharedPrefUtil.getIsLimitedTrackingType(context) ? AdTrackingType.LIMITED : AdTrackingType.UNLIMITED);
            AirAds.setCoppaRegulations(SharedPrefUtil.getIsSubjectOfCoppaRegulations(context) ? COPPARegulationsType.IS_SUBJECT : COPPARegulationsType.NOT_SUBJECT);
            AirAds.setDebugMode(SharedPrefUtil.getIsDebugMode(context));

            // Per-request values, including the server-supplied rcpm, go to the static SDK before
            // the ad is created and loaded.
            AirAds.setAnonId(SharedPrefUtil.getAnonId(context));
            AirAds.setRequestId(SharedPrefUtil.getCurrentRequestId(context));
            AirAds.setRCPM(rcpm);

            // Settings name the self-supply-platform source and the app id from the "aNAppIdR"
            // extra, with height and width explicitly null.
            final AdSettings settings = new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM);
            settings.setAppId(appId);
            settings.setHeight(null);
            settings.setWidth(null);
            rewardedAd = new AdRewarded(settings);
            // The listener is attached before loadAd() so that callbacks fired by this load reach
            // adListener.
            rewardedAd.setAdRewardedListener(adListener);
            rewardedAd.loadAd(context);

        } else {
            // Missing keys are reported as a no-fill, synchronously from inside load().
            if (this.listener != null) this.listener.onRwdVideoAdFailedToLoad(this.tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    /**
     * True only when "aNAppIdR", "partners" and "rcpm" are all keys of the map; a null map throws
     * a NullPointerException.
     */
    public final boolean hasRequiredKeys(Map<String, String> serverExtras) {
        return serverExtras.containsKey("aNAppIdR")
               && serverExtras.containsKey("partners")
               && serverExtras.containsKey("rcpm");
    }


    @Override
    public void show() {
        // When the ad is not loaded, the miss is logged and reported as a failed-to-play.
        if (rewardedAd.isLoaded()) {
            rewardedAd.showAd();
            System.out.println("*** CROSSPROMO: show runned");
        } else {
            Log.d(tag, "show failed. ad is not loaded");
            System.out.println("*** CROSSPROMO: show failed");
            if (listener != null) {
                listener.onRwdVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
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
        // The null check covers invalidation before any load, or after a load that failed the key
        // check.
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
        // With the listener cleared, every adListener callback below logs but forwards nothing.
        listener = null;
    }


    /**
     * Bridges SDK callbacks to the mediation listener; each callback logs, then forwards only
     * while the listener is still set, and placementId is never used.
     */
    public RewardedAdListener adListener = new RewardedAdListener() {
        @Override
        public void onAdRewardedVideoClicked(final String placementId) {
            System.out.println("***CROSSPROMO: onRwdVideoClicked");
            Log.d(tag, "onRwdVideoClicked");
            if (listener != null) {
                listener.onRwdVideoAdClicked(tag);
            }
        }

        @Override
        public void onAdRewardedVideoClosed(final String placementId) {
            System.out.println("***CROSSPROMO: onRwdVideoClosed");
            Log.d(tag, "onRwdVideoClosed");
            if (listener != null) {
                listener.onRwdVideoAdClosed(tag);
            }
        }

        @Override
        public void onAdRewardedVideoComplete(final String placementId, final AReward aReward) {
            System.out.println("***CROSSPROMO: onRwdVideoComplete");
            Log.d(tag, "onRwdVideoComplete");
            if (listener != null) {
                // The SDK reward's type and amount are copied into an XmRewardItem before
                // completion is reported; aReward must be non-null here.
                XmRewardItem rewardItem = new XmRewardItem(aReward.getType(), aReward.getAmount());
                listener.onRwdVideoAdComplete(tag, rewardItem);
            }
        }

        @Override
        public void onAdRewardedVideoFailedToLoad(final String placementId, final AErrorCode errorCode) {
            System.out.println("***CROSSPROMO: onAdRewardedVideoFailedToLoad");
            Log.d(tag, "onAdRewardedVideoFailedToLoad");
            if (listener != null) {
                // The SDK error code is appended to the tag after "::", while the mediation code
                // is NETWORK_NO_FILL whatever the SDK's reason.
                listener.onRwdVideoAdFailedToLoad(tag + "::" + errorCode, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onAdRewardedVideoFailedToPlay(final String placementId, final AErrorCode errorCode) {
            System.out.println("***CROSSPROMO: onRwdVideoFailedToPlay");
            Log.d(tag, "onRwdVideoFailedToPlay");
            if (listener != null) {
                // Same tagging as a load failure, with the mediation code fixed to
                // NETWORK_FAILED_TO_PLAY.
                listener.onRwdVideoAdFailedToPlay(tag + "::" + errorCode, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }

        @Override
        public void onAdRewardedVideoLoaded(final String placementId) {
            System.out.println("***CROSSPROMO: onRwdVideoLoaded");
            Log.d(tag, "onRwdVideoLoaded");
            if (listener != null) {
                listener.onRwdVideoAdLoaded(tag);
            }
        }

        @Override
        public void onAdRewardedVideoOpened(final String placementId) {
            System.out.println("***CROSSPROMO: onRwdVideoOpened");
            Log.d(tag, "onRwdVideoOpened");
            if (listener != null) {
                listener.onRwdVideoAdOpened(tag);
            }
        }

        @Override
        public void onAdRewardedVideoStartedPlaying(final String placementId) {
            System.out.println("***CROSSPROMO: onRwdVideoStartedPlaying");
            Log.d(tag, "onRwdVideoStartedPlaying");
            if (listener != null) {
                listener.onRwdVideoAdStartedPlaying(tag);
            }

        }
    };

}
