/*
 * Adapts AdColony rewarded video to the mediation layer's CustomEventRewardedVideo contract,
 * turning AdColony callbacks into CustomEventRewardedVideoListener events tagged with this class's
 * simple name. load must run first: it stores the context and listener, checks the server extras,
 * configures AdColony with a user id and privacy consent, registers the reward listener and
 * requests an interstitial for the zone. The filled interstitial is kept in a field that show,
 * destroy and onInvalidate act on. Each callback checks the shared listener field, so clearing it
 * in onInvalidate silences later events.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.adcolony;

import xm.sdk.core.ads.base.request.targeting.AdSettingsApplier;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMUtil;

import java.util.Map;

/**
 * AdColony rewarded video adapter.
 */
public final class CustomEventRewardedVideoAdColony extends CustomEventRewardedVideo {

    /**
     * Used both as the log tag and as the source name passed with every listener event.
     */
    public final String tag = CustomEventRewardedVideoAdColony.class.getSimpleName();
    public CustomEventRewardedVideoListener listener;
    // adcolony
    public String appId;
    public String zoneId;
    public AdColonyInterstitial interstitial;
    public Context context;

    // listener
    public AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {

            // Kept here so show and destroy can act on the loaded ad; until this callback runs the
            // field stays null.
            interstitial = adColonyInterstitial;

            Log.d(tag, "AdColony rewarded video ad loaded successfully.");

            if(listener != null) {
                listener.onRwdVideoAdLoaded(tag);
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {

            Log.d(tag, "AdColony rewarded video ad failed. Not filled from AdColony");

            if(listener != null) {
                // The zone id is appended to the source tag so the failure message names the zone
                // that had no fill.
                listener.onRwdVideoAdFailedToLoad(tag + ":: zone: "+ zone.getZoneID(), XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial adColonyInterstitial) {

            Log.d(tag, "AdColony rewarded video ad opened successfully.");

            if(listener != null) {
                // AdColony reports only an open, so opened and started-playing are sent together,
                // in that order.
                listener.onRwdVideoAdOpened(tag);
                listener.onRwdVideoAdStartedPlaying(tag);
            }
        }

        @Override
        public void onExpiring(AdColonyInterstitial adColonyInterstitial) {

            Log.d(tag, "AdColony rewarded video ad expiring..");

            if(listener != null) {
                listener.onRwdVideoAdExpiring(tag);
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial adColonyInterstitial) {

            Log.d(tag, "AdColony rewarded video ad closed successfully.");

            if(listener != null) {
                listener.onRwdVideoAdClosed(tag);
            }
        }

        @Override
        public void onClicked(AdColonyInterstitial adColonyInterstitial) {

            Log.d(tag, "AdColony rewarded video ad clicked successfully.");

            if(listener != null) {
                listener.onRwdVideoAdClicked(tag);
            }
        }

    };

    // reward listener
    private AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward adColonyReward) {
            Log.d(tag, "AdColony rewarded video ad  successfully.");

            if(listener != null) {
                // The reward name and amount are taken as AdColony reports them and wrapped for
                // the listener.
                XmRewardItem rewardItem = new XmRewardItem(adColonyReward.getRewardName(), adColonyReward.getRewardAmount());
                listener.onRwdVideoAdComplete(tag, rewardItem);
            }
        }
    };

    // server extras
    public final boolean hasRequiredKeys(final Map<String, String> serverExtras) {
        // Only presence is checked, not the values, so a key mapped to null or an empty string
        // still passes.
        return serverExtras.containsKey("aNAppId") && serverExtras.containsKey("rewarded_video_zone_id");
    }

    @Override
    public void load(Context context,
                        CustomEventRewardedVideoListener customEventRewardedVideoListener,
                        Map<String, Object> localExtras,
                        Map<String, String> serverExtras,
                        XmAdSettings adUnitSpecificData) {

        this.context = context;
        this.listener = customEventRewardedVideoListener;

        System.out.println("***: DEBUG: "+serverExtras);

        // Missing keys end the load here with a failure callback, before AdColony is configured or
        // any request is made.
        if (!hasRequiredKeys(serverExtras)) {
            if(listener != null) {
                System.out.println("***: DEBUG: serverExtras not valid");
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }

        appId = serverExtras.get("aNAppId");
        zoneId = serverExtras.get("rewarded_video_zone_id");
        // The device identifier from XMUtil is passed to AdColony as the user id.
        String aId = XMUtil.getIdentifier(context);
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setUserID(aId);

        // Privacy is flagged only when the stored status puts the user in a GDPR region; the
        // consent string is then "1" if accepted and "0" otherwise, so an in-region user who has
        // not accepted sends required=true with "0".
        if(SharedPrefUtil.getGDPRCountryStatus(this.context)){
            appOptions.setPrivacyFrameworkRequired("GDPR", true);
            String accepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context)?"1":"0";
            appOptions.setPrivacyConsentString("GDPR", accepted);
        }
        // The CCPA check runs independently of the GDPR one, so both frameworks can be set on the
        // same options.
        if(SharedPrefUtil.getCCPACountryStatus(this.context)){
            appOptions.setPrivacyFrameworkRequired("CCPA", true);
            String accepted = SharedPrefUtil.getWasCCPAAcceptedStatus(this.context)?"1":"0";
            appOptions.setPrivacyConsentString("CCPA", accepted);
        }
        // AdColony will not work on instances of application, must be cast to an activity
        AdColony.configure((Activity) context, appOptions, appId, zoneId);

        // The reward listener is registered on AdColony before the request, so a reward from this
        // ad reaches onReward.
        AdColony.setRewardListener(rewardListener);

        // Targeting from the ad unit settings is converted into AdColony ad options for this
        // request.
        AdColonyAdOptions adOptions = new AdSettingsApplier().apply(adUnitSpecificData);

        // The result arrives asynchronously through interstitialListener, as either
        // onRequestFilled or onRequestNotFilled.
        AdColony.requestInterstitial(zoneId, interstitialListener, adOptions);

    }

    @Override
    public void show() {
        // Relies on onRequestFilled having set interstitial; an expired ad is not shown and no
        // listener event is sent, so the caller must load again.
        if(!interstitial.isExpired()) {
            interstitial.show();
        } else {
            Log.d(tag, "Tried to show a AdColony rewarded video ad, but ad was expired. please load ad again.");
        }
    }

    @Override
    public void pause(Context context) {
        // AdColony offers no pause/resume for rewarded video ads, so both only log.
        Log.d(tag, "AdColony rewarded video ad does not provide pause method.");
    }

    @Override
    public void resume(Context context) {
        Log.d(tag, "AdColony rewarded video ad does not provide resume method.");
    }

    @Override
    public void destroy(Context context) {
        // Frees the AdColony ad but leaves the field and listener set; onInvalidate also clears
        // the listener.
        if(interstitial != null) {
            interstitial.destroy();
        } else {
            Log.d(tag, "Tried to destroy a AdColony rewarded ad before it finished loading. Please try again.");
        }
    }

    @Override
    public void onInvalidate() {

        if (interstitial != null) {
            interstitial.destroy();
        }

        // Every later AdColony callback becomes a no-op, since each one checks this field for
        // null.
        listener = null;
    }


}
