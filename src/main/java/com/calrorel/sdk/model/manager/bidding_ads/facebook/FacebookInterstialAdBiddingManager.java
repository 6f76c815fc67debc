/*
 * Loads an interstitial from a bid and relays its events to a FullscreenAdManager. loadAd reads
 * placement and payload from the partner's JSON content, creates the InterstitialAd for the
 * placement, attaches the listener, then loads from the payload. Display maps to onStarted,
 * dismissal to onClosed, errors to onFailed with NO_FILL, load to onLoaded and clicks to
 * onClicked.
 */
package com.calrorel.sdk.model.manager.bidding_ads.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.manager.advertisement.fullscreen.FullscreenAdManager;
import com.calrorel.sdk.model.manager.bidding_ads.base.InterstialAdBiddingManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FacebookInterstialAdBiddingManager implements InterstialAdBiddingManager {
    private InterstitialAd facebookInterstitialAd;
    private WeakReference<Context> context;
    /**
     * May be null; every callback checks it before forwarding.
     */
    private FullscreenAdManager fullscreenAdManager;

    public FacebookInterstialAdBiddingManager(WeakReference<Context> context, FullscreenAdManager fullscreenAdManager) {
        this.context = context;
        this.fullscreenAdManager = fullscreenAdManager;
    }

    @Override
    public void loadAd(SspPartner sspData) throws Exception {
        JSONObject bidParams = sspData.getContentAsJson();

        // A missing placement key throws JSONException out of loadAd before the ad field is
        // replaced.
        facebookInterstitialAd = new InterstitialAd(context.get(), bidParams.getString("placement"));

        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (fullscreenAdManager != null) {
                    fullscreenAdManager.onStarted();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if(fullscreenAdManager != null) {
                    fullscreenAdManager.onClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if(fullscreenAdManager != null) {
                    fullscreenAdManager.onFailed(adError.getErrorMessage(), AErrorCode.NO_FILL);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(fullscreenAdManager != null) {
                    fullscreenAdManager.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(fullscreenAdManager != null) {
                    fullscreenAdManager.onClicked();
                }
            }

            // Here display, not impression, triggers onStarted, unlike the banner and rewarded
            // managers, which use impressions.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener is set before loadAdFromBid starts the load.
        facebookInterstitialAd.setAdListener(adListener);

        facebookInterstitialAd.loadAdFromBid(bidParams.getString("payload"));
    }
}
