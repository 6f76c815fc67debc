/*
 * Wraps a banner from the vendor ad SDK as a mediation banner custom event. loadBanner casts the
 * context to an Activity, starts the SDK, creates a banner view with an inner listener and starts
 * loading. The inner listener reports load, error and click through the stored
 * CustomEventBannerListener, and on success it hands over the stored view. onInvalidate clears the
 * references, so callbacks that arrive later skip the listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.fyber;

import vendor.adsdk.AdSdk;
import vendor.adsdk.ads.banners.BannerAd;
import vendor.adsdk.ads.banners.BannerAdListener;

import android.app.Activity;
import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.fyber.ads.banners.BannerAdView;

import java.util.Map;

public class CustomEventBannerFyber extends CustomEventBanner {
    public final String tag = CustomEventBannerFyber.class.getSimpleName();
    public Activity activity;
    public FyberBannerListener bannerListener;
    public BannerAdView bannerView;
    public CustomEventBannerListener listener;


    @Override
    public void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> adResponseParams, XmAdSettings adSettings) {
        // Throws ClassCastException when the context is not an Activity, for example an
        // application context.
        activity = (Activity) context;
        listener = customEventBannerListener;


        // Start the ad SDK with the app id and security token
        AdSdk.with("YOUR_FYBER_APP_ID", activity).withToken("token").start();

        // The inner listener reads the outer tag, listener and bannerView fields, so these must be
        // set before any callback can arrive.
        bannerListener = new FyberBannerListener();

        // Creating the banner ad view object, kept to be handed on once it has loaded
        bannerView = new BannerAdView(activity)
                .withListener(bannerListener);
        // The load starts only after bannerView is assigned, so onAdLoaded can pass that field on.
        bannerView.load();


    }


    @Override
    public void onInvalidate() {
        // Only references are dropped here; the banner view itself gets no destroy call.
        listener = null;
        bannerListener = null;
        bannerView = null;
    }


    public class FyberBannerListener implements BannerAdListener {

        @Override
        public void onAdLoaded(BannerAd bannerAd) {
            System.out.println("Banner successfully loaded");
            // Passes the stored BannerAdView, not the BannerAd argument.
            if (listener != null)
                listener.onBannerLoaded(tag, bannerView);
        }

        @Override
        public void onAdError(BannerAd bannerAd, String errorCode) {
            System.out.println("Something went wrong with the request: " + errorCode);
            // Failure text is "tag::errorCode" and is always reported as no fill, whatever the
            // code.
            if (listener != null)
                listener.onBannerFailedToLoad(tag + "::" + errorCode.toString(), XmErrorCode.NETWORK_NO_FILL);
        }

        @Override
        public void onAdLeftApplication(BannerAd bannerAd) {
            // Leaving the app is only logged, not forwarded.
            System.out.println("User directed out of app by banner");
        }

        @Override
        public void onAdClicked(BannerAd bannerAd) {
            System.out.println("User clicked on banner");
            if (listener != null)
                listener.onBannerClicked(tag);
        }
    }
}
