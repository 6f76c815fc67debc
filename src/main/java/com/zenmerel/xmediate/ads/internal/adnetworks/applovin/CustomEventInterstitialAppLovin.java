/*
 * Loads an AppLovin interstitial for a zone and forwards its lifecycle to the mediation listener.
 * loadInterstitial reads consent state from shared preferences and requires a non-empty aNAppId
 * extra. It then initialises the SDK, builds an SDK instance and dialog, wires the click and
 * display listeners and asks the ad service for the next ad. The listener fields route SDK
 * callbacks back to the stored listener: a received ad is kept in ad, and showInterstitial uses it
 * up. Callbacks read listener when they run, so once onInvalidate nulls it, no further
 * notifications reach it.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.applovin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

/**
 * Interstitial adapter for AppLovin. A show needs both a received ad and a dialog; show and
 * onInvalidate clear the ad, so a reload is required before showing again.
 */
public final class CustomEventInterstitialAppLovin extends CustomEventInterstitial {
    public final String TAG = CustomEventInterstitialAppLovin.class.getSimpleName();

    public Context context;
    public CustomEventInterstitialListener listener;

    public String appKey;
    public AppLovinSdk sdk;
    public AppLovinInterstitialAdDialog adDialog;
    public AppLovinAd ad;

    public String zoneId;

    /**
     * Static, so every instance shares the value from the most recent load; each load refreshes it
     * from preferences before passing it to the privacy settings.
     */
    public static boolean gdprAccepted = false;

    public CustomEventInterstitialAppLovin() {

    }

    /**
     * True only when aNAppId is present and non-empty; for example {"aNAppId": ""} fails, and the
     * load reports INVALID_DATA.
     */
    public final boolean hasValidAppId( Map<String, String> serverExtras ) {
        return serverExtras.containsKey("aNAppId") &&
                !serverExtras.get("aNAppId").isEmpty();
    }

    @Override
    public void loadInterstitial( Context context,
                                  CustomEventInterstitialListener customEventInterstitialListener,
                                  Map<String, Object> localExtras,
                                  Map<String, String> serverExtras,
                                  XmAdSettings adSettings ) {

        this.context = context;
        this.listener = customEventInterstitialListener;

        boolean isGDPRState = SharedPrefUtil.getGDPRCountryStatus(context);
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);

        if (hasValidAppId(serverExtras)) {
            appKey = serverExtras.get("aNAppId");
        } else {
            if (listener != null) {
                listener.onInterstitialFailedToLoad(TAG, XmErrorCode.INVALID_DATA);
            }
            return;
        }

        // Without a zoneId extra, the fixed placeholder string is sent as the zone to
        // loadNextAdForZoneId.
        if (serverExtras.containsKey("zoneId")) {
            zoneId = serverExtras.get("zoneId");
        }else{
            zoneId = "not_setuped";
        }

        // Configure and initialize AppLovin SDK
        AppLovinSdk.initializeSdk(this.context);
        AppLovinSdkSettings applovinSdkSettings = new AppLovinSdkSettings();
        // Consent is passed before getInstance and the ad request that follows it.
        AppLovinPrivacySettings.setHasUserConsent(gdprAccepted, context);

        sdk = AppLovinSdk.getInstance( appKey, applovinSdkSettings, this.context );
        adDialog = AppLovinInterstitialAd.create(sdk, this.context);

        adDialog.setAdClickListener(adClickListener);
        adDialog.setAdDisplayListener(adDisplayListener);

        // If the ad service is null, no request is made and failure is reported at once as
        // NETWORK_NO_FILL.
        if (sdk.getAdService() != null) {
            sdk.getAdService().loadNextAdForZoneId(zoneId, adLoadListener);
        } else {

            XMCELog.e(TAG, "Applovin : applovin sdk service not ready");
            if (listener != null) {
                listener.onInterstitialFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    /**
     * Stores the received ad so showInterstitial can use it; a failure puts the SDK code in the
     * tag, so code 204 gives "CustomEventInterstitialAppLovin::204".
     */
    public AppLovinAdLoadListener adLoadListener =  new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            XMCELog.d(TAG, "AppLovin : Interstitial Ad Loaded. " + appLovinAd.toString() + " Type = " + appLovinAd.getType());
            ad = appLovinAd;
            if (listener != null) {
                listener.onInterstitialLoaded(TAG);
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            XMCELog.e(TAG, "AppLovin : Failed to load interstitial Ad. ErrorCode = " + errorCode);
            // Code 204 gets an extra no-fill log line; every code still maps to NETWORK_NO_FILL.
            if (errorCode == 204) {
                XMCELog.e(TAG, "AppLovin Error - " + "NO FILL");
            }
            if (listener != null) {
                listener.onInterstitialFailedToLoad(TAG + "::" + errorCode, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    };

    public AppLovinAdClickListener adClickListener =  new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            XMCELog.d(TAG, "AppLovin : Interstitial Ad Clicked ");
            if (listener != null) {
                listener.onInterstitialClicked(TAG);
            }
        }
    };

    public AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            XMCELog.d(TAG, "AppLovin : Ad displayed");
            if (listener != null) {
                listener.onInterstitialShown(TAG);
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Dismissal is posted to the main looper, so the listener is called on the main
            // thread, and listener is checked only when the posted task runs.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialDismissed(TAG);
                    }
                }
            };
            mainHandler.post(myRunnable);
        }
    };

    @Override
    public void showInterstitial() {
        XMCELog.d(TAG, "AppLovin : Show Ad");
        if (ad != null && adDialog != null) {
            //only proceed to show interstitial ad if it is already loaded
            adDialog.showAndRender(ad);
            // Clearing ad lets each loaded ad be shown once; a second call before a new adReceived
            // takes the else branch below.
            ad = null;
        } else {
            XMCELog.e(TAG, "AppLovin Ads Not ready. Please load again.");
            if (listener != null) {
                listener.onInterstitialFailedToLoad(TAG, XmErrorCode.NETWORK_INVALID_STATE);
            }
        }
    }

    @Override
    public void onInvalidate() {
        if (adDialog != null && context != null) {
            adDialog = null;
        }
        // A late adReceived can still store an ad here, but with listener null no callback reaches
        // the old listener.
        ad = null;
        listener = null;
    }
}
