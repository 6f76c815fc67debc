/*
 * Loads a banner from a bid. The constructor initializes Audience Network with the held Context.
 * loadAd reads placement and payload from the partner's JSON content, builds an AdView and starts
 * loading from the payload. The AdView's listener forwards error, load, click and impression
 * events to the BannerAdManager as onFailed with NO_FILL, onLoaded, onClicked and onStarted.
 */
package com.calrorel.sdk.model.manager.bidding_ads.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.manager.advertisement.banner.BannerAdManager;
import com.calrorel.sdk.model.manager.bidding_ads.base.BannerAdBiddingManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FacebookBannerAdBiddingManager implements BannerAdBiddingManager {
    private AdView facebookAdView;
    private WeakReference<Context> context;
    private final BannerAdManager bannerAdManager;

    public FacebookBannerAdBiddingManager(WeakReference<Context> context, BannerAdManager adView) {
        this.context = context;
        this.bannerAdManager = adView;

        // Initialization runs once per manager instance, before any loadAd.
        AudienceNetworkAds.initialize(context.get());
        AudienceNetworkAds.isInAdsProcess(context.get());
    }

    @Override
    public void loadAd(SspPartner sspData) throws Exception {
        JSONObject bidParams = sspData.getContentAsJson();
        // A missing placement or payload key makes getString throw JSONException out of loadAd
        // before any view is created.
        facebookAdView = new AdView(context.get(), bidParams.getString("placement"), bidParams.getString("payload"));

        facebookAdView.loadAdFromBid(bidParams.getString("payload"));

        facebookAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

                if(bannerAdManager != null)
                    bannerAdManager.onFailed("Facebook ad failed to show. Error message = " + error.getErrorMessage(), AErrorCode.NO_FILL);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if(bannerAdManager != null)
                    bannerAdManager.onLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

                if(bannerAdManager != null)
                    bannerAdManager.onClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                // An impression is reported to the banner manager as onStarted.
                if(bannerAdManager != null)
                    bannerAdManager.onStarted();
            }
        });
    }
}
