/*
 * Loads a rewarded video from a bid and relays its events to the RewardedAdManager. loadAd reads
 * placement and payload from the partner's JSON content, creates a RewardedVideoAd for the
 * placement, attaches the listener and then loads from the payload. Errors become onFailed with
 * NO_FILL and the network's message, a load becomes onLoaded, a click onClicked, an impression
 * onStarted (which the manager turns into opened plus started playing), completion onCompleted and
 * close onClosed.
 */
package com.calrorel.sdk.model.manager.bidding_ads.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.manager.advertisement.rewarded.RewardedAdManager;
import com.calrorel.sdk.model.manager.bidding_ads.base.RewardedAdBiddingManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRewardedAdBiddingManager implements RewardedAdBiddingManager {
    private RewardedVideoAd rewardedVideoAd;
    private WeakReference<Context> context;
    /**
     * Final and may be null; each callback checks it, so events are ignored when it is null.
     */
    private final RewardedAdManager rewardedAdManager;

    public FacebookRewardedAdBiddingManager(WeakReference<Context> context, RewardedAdManager rewardedAdManager) {
        this.rewardedAdManager = rewardedAdManager;
        this.context = context;
    }

    @Override
    public void loadAd(SspPartner sspPartner) throws JSONException {
        JSONObject bidParams = sspPartner.getContentAsJson();

        // Create the rewarded video unit
        rewardedVideoAd = new RewardedVideoAd(context.get(), bidParams.getString("placement"));

        // Create listeners for the Rewarded Video Ad
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                if (rewardedAdManager != null) {
                    rewardedAdManager.onFailed(error.getErrorMessage(), AErrorCode.NO_FILL);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                if(rewardedAdManager != null) {
                    rewardedAdManager.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                if (rewardedAdManager != null) {
                    rewardedAdManager.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded video ad impression
                if(rewardedAdManager != null) {
                    rewardedAdManager.onStarted();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                if(rewardedAdManager != null){
                    // Completion reaches the client as onAdRewardedVideoComplete with a new
                    // default AReward, not a value taken from the ad network.
                    rewardedAdManager.onCompleted();
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                if(rewardedAdManager != null){
                    rewardedAdManager.onClosed();
                }
            }
        };

        rewardedVideoAd.setAdListener(rewardedVideoAdListener);

        // Loading starts only after the listener is set, using the payload string from the bid
        // content.
        rewardedVideoAd.loadAdFromBid(bidParams.getString("payload"));
    }


}
