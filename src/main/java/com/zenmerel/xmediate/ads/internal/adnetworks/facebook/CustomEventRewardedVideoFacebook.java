/*
 * Adapts the Audience Network RewardedVideoAd to the mediation rewarded-video custom event, with
 * the class acting as its own SDK listener. load checks for a placement id, initializes the SDK,
 * creates the ad and starts an asynchronous load. Results come back through onAdLoaded or onError,
 * and the other callbacks forward to the stored listener. show reports the opened event itself
 * right after showing. destroy and onInvalidate both destroy the ad, but only destroy drops the
 * reference and only onInvalidate clears the listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.facebook;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Map;

public class CustomEventRewardedVideoFacebook extends CustomEventRewardedVideo
        implements RewardedVideoAdListener {
    public final String TAG = CustomEventRewardedVideoFacebook.class.getSimpleName();
    public RewardedVideoAd rewardedVideoAd;
    public CustomEventRewardedVideoListener listener;


    /**
     * Only key presence is checked, so an empty value still reaches the SDK as the placement id.
     */
    public final boolean hasPlacementId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("instream_video_placement_id");
    }

    /**
     * The reference is dropped after destroying, so a later show finds null and does nothing.
     */
    @Override
    public void destroy(Context context) {
        if (null != rewardedVideoAd) {
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = null;
        rewardedVideoAd = null;
    }

    @Override
    public void load(Context context, CustomEventRewardedVideoListener imljRewardedVideoListener, Map<String, Object> map, Map<String, String> serverExtras, XmAdSettings adSettings) {

        Log.d(TAG, "load rewarded video");
        listener = imljRewardedVideoListener;

        if (!hasPlacementId(serverExtras)) {
            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }

        String placementId = serverExtras.get("instream_video_placement_id");
        AudienceNetworkAds.initialize(context);
        rewardedVideoAd =
                new RewardedVideoAd(context, placementId);
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(this).build());
    }

    @Override
    public void show() {

        Log.d(TAG, "show rewarded video");
        // If no ad exists or it has not loaded, show does nothing and sends no callback.
        if (rewardedVideoAd != null) {
            if (rewardedVideoAd.isAdLoaded()) {
                rewardedVideoAd.show();
                // onRwdVideoAdOpened fires right after the show call, not from an SDK display
                // callback.
                if (listener != null) {
                    listener.onRwdVideoAdOpened(TAG);
                }
            }
        }
    }

    /**
     * resume and pause have empty bodies, so the ad keeps its state across lifecycle changes.
     */
    @Override
    public void resume(Context context) {

    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void onInvalidate() {
        if (null != rewardedVideoAd){
            rewardedVideoAd.destroy();
        }
        listener = null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "Rewarded video ad log impression from Facebook");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "on rewarded video completed");
        if (listener != null) {
            // Completion is forwarded with null as the second argument.
            listener.onRwdVideoAdComplete(TAG, null);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "Rewarded video ad loaded");
        if (listener != null) {
            listener.onRwdVideoAdLoaded(TAG);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "Rewarded video ad clicked");
        if (listener != null) {
            listener.onRwdVideoAdClicked(TAG);
        }
    }

    /**
     * Unlike the other failure paths in these adapters, the ad is not destroyed here.
     * rewardedVideoAd keeps its reference.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d(TAG, "Rewarded video ad failed to load with code : " + adError.getErrorCode()
                + " message = " + adError.getErrorMessage());
        if (listener != null) {
            listener.onRwdVideoAdFailedToLoad(TAG + "::" + adError.getErrorCode() + "::" + adError.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
        }

    }

    /**
     * Called when the user closes the video.
     */
    @Override
    public void onRewardedVideoClosed() {
        Log.d(TAG, "Rewarded video ad closed");
        if (listener != null) {
            listener.onRwdVideoAdClosed(TAG);
        }
    }
}
