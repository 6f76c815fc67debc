/*
 * Adapts an AppLovinAdView banner to the CustomEventBanner contract. loadBanner checks "aNAppId"
 * and picks the zone id. It initializes the SDK using the consent flag read from shared
 * preferences, then validates ad_width and ad_height from localExtras. It maps the height to an
 * AppLovin size, attaches the three listener fields to the view and calls loadNextAd. Load,
 * failure and click reach the CustomEventBannerListener, while display and hide are only logged.
 * onInvalidate detaches the listeners, destroys the view and clears the listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.applovin;

import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

public final class CustomEventBannerAppLovin extends CustomEventBanner {
    public final String TAG = CustomEventBannerAppLovin.class.getSimpleName();

    public Context context;
    public CustomEventBannerListener listener;

    public String appKey;
    public String zoneId;
    public int adHeight;

    public AppLovinAdView adView;
    /**
     * Static, so it is shared by every instance of this class; each loadBanner overwrites it from
     * shared preferences before passing it to AppLovin.
     */
    public static boolean gdprAccepted = false;

    public CustomEventBannerAppLovin() {

    }

    /**
     * Initialized when the object is constructed, before any load. It reads listener and adView
     * only when a callback fires, so it sees whatever the most recent loadBanner assigned.
     */
    public AppLovinAdLoadListener adLoadListener =  new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            XMCELog.d(TAG, "AppLovin banner ad loaded successfully. Showing ad...");
            if (listener != null) {
                listener.onBannerLoaded(TAG, adView);
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            XMCELog.e(TAG, "AppLovin : Banner ad failed to load. Error code - " + errorCode);
            // Code 204 only adds a log line. Any code, 204 or not, reaches the listener as
            // NETWORK_NO_FILL with the number appended after "::", e.g.
            // "CustomEventBannerAppLovin::204".
            if (errorCode == 204) {
                XMCELog.e(TAG, "AppLovin : " + "NO FILL");
            }
            if (listener != null) {
                listener.onBannerFailedToLoad(TAG + "::" + errorCode, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    };

    public AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            XMCELog.d(TAG, "AppLovin Banner Ad displayed.");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            XMCELog.d(TAG, "AppLovin Banner Ad hidden.");
        }
    };

    public AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            XMCELog.d(TAG, "AppLovin banner ad clicked.");
            if (listener != null) {
                listener.onBannerClicked(TAG);
            }
        }
    };

    public final boolean hasValidAppId(Map<String, String> serverExtras) {
        // True only when the key exists and its value is non-empty; a key present with a null
        // value makes isEmpty throw NullPointerException.
        return serverExtras.containsKey("aNAppId") &&
                !serverExtras.get("aNAppId").isEmpty();
    }

    /*
       Banner Ad Load
    */
    @Override
    public void loadBanner(Context context,
                           CustomEventBannerListener customEventBannerListener,
                           Map<String, Object> localExtras,
                           Map<String, String> serverExtras,
                           XmAdSettings adSettings) {

        XMCELog.d(TAG, TAG + " loadBanner called");

        this.context = context;
        this.listener = customEventBannerListener;

        boolean isGDPRState = SharedPrefUtil.getGDPRCountryStatus(context);
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);

        // This check fails with INVALID_DATA and returns before the SDK is touched or the size is
        // read.
        if (hasValidAppId(serverExtras)) {
            appKey = serverExtras.get("aNAppId");
        } else {
            if (listener != null) {
                listener.onBannerFailedToLoad(TAG, XmErrorCode.INVALID_DATA);
            }
            return;
        }

        if (serverExtras.containsKey("zoneId")) {
            zoneId = serverExtras.get("zoneId");
        }else{
            // Without a "zoneId" entry, the literal "not_setuped" is passed to AppLovinAdView as
            // the zone.
            zoneId = "not_setuped";
        }

        // Configure and initialize AppLovin SDK
        AppLovinSdk.initializeSdk(this.context);
        AppLovinSdkSettings applovinSdkSettings = new AppLovinSdkSettings();
        // Consent is set from the stored flag read a few lines above, before getInstance and
        // before the ad view is created.
        AppLovinPrivacySettings.setHasUserConsent(gdprAccepted, context);
        applovinSdkSettings.setVerboseLogging(true);

        // The returned SDK instance is not kept; the AppLovinAdView constructor below takes only
        // size, zone and context.
        AppLovinSdk.getInstance( appKey, applovinSdkSettings, this.context );
        try {
            // The width is parsed only to check it; its value is discarded. On a missing or
            // non-numeric size, INVALID_AD_SIZE is reported and the load ends there.
            Integer.parseInt(localExtras.get("ad_width").toString());
            adHeight = Integer.parseInt(localExtras.get("ad_height").toString());
        } catch (Exception e) {
            if (listener != null) {
                listener.onBannerFailedToLoad(TAG, XmErrorCode.INVALID_AD_SIZE);
            }
            return;
        }

        // Height alone picks the size: 50 gives BANNER, 75 LEADER and 250 MREC, and any other
        // value, such as 90, falls back to BANNER. The parsed width plays no part.
        if (adHeight == 50) {
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, zoneId, this.context);
        } else if (adHeight == 75) {
            adView = new AppLovinAdView(AppLovinAdSize.LEADER, zoneId, this.context);
        } else if (adHeight == 250) {
            adView = new AppLovinAdView(AppLovinAdSize.MREC, zoneId, this.context);

        } else {
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, zoneId, this.context);
        }

        // The listeners are attached before loadNextAd so the result of the first request has
        // somewhere to go.
        adView.setAdLoadListener(adLoadListener);
        adView.setAdDisplayListener(adDisplayListener);
        adView.setAdClickListener(adClickListener);

        try {
            XMCELog.d(TAG, "Calling AppLovin to load banner ad");
            adView.loadNextAd();
        } catch (Exception e) {
            if (listener != null) {
                listener.onBannerFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public void onInvalidate() {
        XMCELog.d(TAG, "onInvalidate");
        if (adView != null) {
            // The listeners are detached before destroy, so the view keeps no link to this
            // adapter's callbacks.
            adView.setAdLoadListener(null);
            adView.setAdDisplayListener(null);
            adView.setAdClickListener(null);
            adView.destroy();
        }
        listener = null;
    }
}
