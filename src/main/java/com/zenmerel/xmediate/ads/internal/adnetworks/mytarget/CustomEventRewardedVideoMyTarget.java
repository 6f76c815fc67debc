/*
 * Uses a myTarget InterstitialAd to serve the mediation layer's rewarded video contract. load
 * parses the numeric placement id from server extras, creates the ad with adListener attached and
 * starts loading. adListener maps myTarget events onto rewarded callbacks, and a completed video
 * grants a reward item. show plays the ad; destroy and onInvalidate release it and detach the
 * listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mytarget;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.my.target.ads.InterstitialAd;

import java.util.Map;

public final class CustomEventRewardedVideoMyTarget extends CustomEventRewardedVideo {

    private final String tag = CustomEventRewardedVideoMyTarget.class.getSimpleName();

    private CustomEventRewardedVideoListener listener;
    private int placementId;
    private InterstitialAd interstitialAd;

    //region:: Load Ad

    @Override
    public void load(Context context, CustomEventRewardedVideoListener customEventRewardedVideoListener,
                        Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {
        listener = customEventRewardedVideoListener;
        if(hasPlacementId(serverExtras))
        {
            try {
                // A non-numeric or null value makes parsing throw, so "abc" ends in INVALID_DATA
                // and returns before an ad exists, while "678" becomes placement 678.
                placementId = Integer.parseInt(serverExtras.get("rewarded_placement_id"));
            } catch (Exception e) {
                if(listener != null)
                    listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
                return;
            }

            // The new ad replaces any previous one in this field; releasing ads is left to destroy
            // or onInvalidate.
            interstitialAd = new InterstitialAd(placementId, context);
            interstitialAd.setListener(adListener);
            interstitialAd.load();
        }
        else
        {
            // A missing "rewarded_placement_id" key is treated as invalid data, not as a no-fill.
            if(listener != null)
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
            return;
        }
    }

    private boolean hasPlacementId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("rewarded_placement_id");
    }

    /**
     * Initialized when the object is constructed, so it is ready before load attaches it, despite
     * being declared after load.
     */
    private InterstitialAd.InterstitialAdListener adListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            if(listener != null){
                listener.onRwdVideoAdLoaded(tag);
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd interstitialAd) {
            if(listener != null){
                // The myTarget reason is appended to the tag after "::".
                listener.onRwdVideoAdFailedToLoad(tag+"::"+reason, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            if(listener != null){
                // A single display event is reported as two callbacks, started-playing first and
                // then opened, both using the tag as source.
                listener.onRwdVideoAdStartedPlaying(tag);
                listener.onRwdVideoAdOpened(tag);
            }
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            if(listener != null){
                listener.onRwdVideoAdClosed(tag);
            }
        }

        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {
            if(listener != null){
                // The reward item comes from its no-arg constructor; no amount or type from
                // myTarget is copied into it.
                XmRewardItem rewardItem = new XmRewardItem();
                listener.onRwdVideoAdComplete(tag, rewardItem);
            }
        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {
            if(listener != null){
                listener.onRwdVideoAdClicked(tag);
            }
        }
    };

    //endregion

    //region:: Controls

    @Override
    public void pause(Context context) {
        // pause and resume only write a log line.
        Log.d(tag, "pause: Unity");
    }

    @Override
    public void resume(Context context) {
        Log.d(tag, "resume: Unity");
    }

    @Override
    public void show() {
        // This is a no-op when load never created an ad, for example after a missing or unparsable
        // placement id.
        if(interstitialAd != null)
            interstitialAd.show();
    }

    @Override
    public void destroy(Context context) {
        // destroy and onInvalidate both dismiss and destroy the ad and clear the listener, so
        // callbacks after either one are dropped.
        if(interstitialAd != null) {
            interstitialAd.dismiss();
            interstitialAd.destroy();
        }

        listener = null;
    }

    @Override
    public void onInvalidate() {
        if(interstitialAd != null) {
            interstitialAd.dismiss();
            interstitialAd.destroy();
        }

        listener = null;
    }

    //endregion
}
