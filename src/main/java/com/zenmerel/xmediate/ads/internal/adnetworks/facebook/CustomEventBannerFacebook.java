/*
 * Wraps the Audience Network AdView as a banner custom event. loadBanner checks server extras for
 * a placement id, reads the size from local extras, initializes the SDK and builds a new AdView.
 * The view loads with an inner BannerAdListener that forwards results to the stored listener. The
 * adView and listener fields are shared between the load path and the callbacks. onInvalidate
 * destroys the view and clears the listener so later callbacks do nothing.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.facebook;

import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.Map;

public final class CustomEventBannerFacebook extends CustomEventBanner {

    public final String TAG = CustomEventBannerFacebook.class.getSimpleName();
    public AdView adView;
    public String placementId;
    public Map<String, String> extras;
    public CustomEventBannerListener listener;
    public int width, height;

    @Override
    public void loadBanner(final Context context,
                           final CustomEventBannerListener bannerListener,
                           final Map<String, Object> localExtras,
                           final Map<String, String> serverExtras, XmAdSettings adSettings) {

        // A view left from an earlier load on this instance is destroyed before a new one replaces
        // it.
        if (null != adView) {
            adView.destroy();
        }
        listener = bannerListener;
        this.extras = serverExtras;

        // If the placement key is absent, the caller gets NETWORK_NO_FILL and no view is created.
        if (!hasPlacementId(serverExtras)) {
            XMCELog.e(TAG, "Facebook Ad Failed. Invalid Extra");
            if (listener != null) {
                listener.onBannerFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }
        placementId = extras.get("banner_placement_id");
        // The values may be any type whose toString is an integer, for example Integer 320 gives
        // "320" and then 320. A missing key or non-numeric text throws here, before the try, so
        // the exception reaches the caller.
        width = Integer.parseInt(localExtras.get("ad_width").toString());
        height = Integer.parseInt(localExtras.get("ad_height").toString());
        AdSize adSize = new AdSize(width, height);

        AudienceNetworkAds.initialize(context);
        XMCELog.d(TAG, "Create Facebook Ad View of size : width = " + width + " and height = " + height);
        adView = new AdView(context, placementId, adSize);
        // Only an exception thrown while building or starting the load is caught. It is reported
        // with its message appended to the tag.
        try {
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(new BannerAdListener()).build());
        } catch (Exception e) {
            XMCELog.e(TAG, "Facebook Ad Failed with exception " + e.getMessage());
            if (null != listener) {
                listener.onBannerFailedToLoad(TAG + "::" + e.getMessage(), XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    public final boolean hasPlacementId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("banner_placement_id");
    }

    @Override
    public void onInvalidate() {
        XMCELog.d(TAG, "onInvalidate");
        if (null != adView) {
            adView.destroy();
        }
        listener = null;
    }

    /**
     * An inner class, so it reads the outer listener and adView fields when each callback fires,
     * not when the load started.
     */
    public class BannerAdListener implements AdListener {

        @Override
        public void onAdClicked(Ad ad) {
            XMCELog.d(TAG, "Facebook Audience Network banner ad clicked.");
            if (listener != null) {
                listener.onBannerClicked(TAG);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            XMCELog.d(TAG, "Facebook Audience Network banner ad loaded successfully.");
            if (listener != null) {
                // The current adView field is handed over as the view to place on screen.
                listener.onBannerLoaded(TAG, adView);
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {

            XMCELog.e(TAG, "Facebook Audience Network banner ad failed to load.");
            XMCELog.e(TAG, "error code = " + error.getErrorCode() + " message = " + error.getErrorMessage());
            // The failed ad is destroyed before reporting. The reason string has the form
            // tag::code::message.
            if (null != ad) {
                ad.destroy();
            }
            if (listener != null) {
                listener.onBannerFailedToLoad(TAG + "::" + error.getErrorCode() + "::"  + error.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

            XMCELog.d(TAG, "Facebook Audience Network Banner : onLoggingImpression.");
        }
    }
}
