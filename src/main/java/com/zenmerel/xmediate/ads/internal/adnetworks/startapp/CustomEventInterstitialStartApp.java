/*
 * Loads and shows a StartApp interstitial for the mediation layer. loadInterstitial checks the app
 * id, starts the StartApp SDK with the stored GDPR consent, turns the XmAdSettings into
 * AdPreferences and starts the load. It reports success or failure to a
 * CustomEventInterstitialListener. showInterstitial must follow a successful load: it shows only
 * an ad that exists and is ready, and maps StartApp display events onto the same listener.
 * onInvalidate drops the ad and the listener, after which every callback here only logs.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.startapp;

import mediation.core.ads.adapters.internal.networks.preferences.AdSettingsConverter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import java.util.Map;

public class CustomEventInterstitialStartApp extends CustomEventInterstitial {
    public static final String logTag = CustomEventInterstitialStartApp.class.getSimpleName();
    /**
     * Prepended to log messages, giving text such as "CustomEventInterstitialStartApp ::
     * loadInterstitial()".
     */
    public static final String logPrefix = logTag + " :: ";
    public Context context;
    public String appId;
    public CustomEventInterstitial.CustomEventInterstitialListener listener;
    public StartAppAd startAppAd;
    /**
     * Static and shared by all instances; each load with a valid app id overwrites it from shared
     * preferences.
     */
    public static boolean gdprAccepted = false;


    public CustomEventInterstitialStartApp() {
    }

    /**
     * Rejects a missing, null or empty app id, so such a value fails the load at once instead of
     * reaching StartAppSDK.init.
     */
    public final boolean hasAppId(Map<String, String> serverExtras) {
        String id = serverExtras.get("aNAppId");
        return id != null && !id.isEmpty();
    }

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitial.CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings mAdSettings) {
        Log.d(logTag, logPrefix + "loadInterstitial()");
        this.context = context;
        this.listener = listener;
        if(this.hasAppId(serverExtras)) {
            this.appId = serverExtras.get("aNAppId");
            SharedPrefUtil.getGDPRCountryStatus(this.context).booleanValue();
            gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);
            // The cast requires the Context to be an Activity, otherwise ClassCastException;
            // consent is recorded straight after init with the current time.
            StartAppSDK.init((Activity) context, this.appId, false);
            StartAppSDK.setUserConsent(context,"EULA",System.currentTimeMillis(),gdprAccepted);
            StartAppAd.disableSplash();
            startAppAd = new StartAppAd(context);
            // Disabling the Automatic Interstitial Ad
            StartAppAd.disableAutoInterstitial();
            // setup adListener
            AdEventListener adListener = new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    Log.d(logTag, logPrefix + "onReceiveAd()");
                    if (CustomEventInterstitialStartApp.this.listener != null) {
                        CustomEventInterstitialStartApp.this.listener.onInterstitialLoaded(logTag);
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.e(logTag, logPrefix + "onFailedToReceiveAd()");
                    // Dropping the failed ad makes a later showInterstitial take its logging
                    // branch instead of calling showAd.
                    startAppAd = null;
                    if (CustomEventInterstitialStartApp.this.listener != null) {
                        // The first argument carries the tag and StartApp's error message joined
                        // by "::".
                        CustomEventInterstitialStartApp.this.listener.onInterstitialFailedToLoad(logTag + "::" + ad.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
                    }
                }
            };
            // The mediation settings are converted into StartApp AdPreferences for the
            // interstitial ad type before the load starts.
            AdPreferences adPreferences = new AdSettingsConverter().convert(mAdSettings, Ad.AdType.INTERSTITIAL);
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, adPreferences, adListener);
        } else {
            Log.e(logTag, logPrefix + "loadInterstitial() - invalid extra");
            if(this.listener != null) {
                this.listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

    }

    @Override
    public void onInvalidate() {
        Log.d(logTag, logPrefix + "onInvalidate");
        if(startAppAd != null) {
            // Only the reference is cleared; no StartApp call is made, and an ad that is already
            // null is just logged.
            startAppAd = null;
        } else {
            Log.d(logTag, logPrefix + "StartApp mInterstitial is null");
        }
        listener = null;
    }

    @Override
    public void showInterstitial() {
        Log.d(logTag, logPrefix + "showInterstitial()");
        // An ad that failed, was invalidated or has not finished loading is not shown; that case
        // only logs and sends no callback to the listener.
        if (startAppAd != null && startAppAd.isReady()) {
            AdDisplayListener displayListener = new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    Log.d(logTag, "StartApp interstitial ad hidden.");
                    if(listener != null) {
                        listener.onInterstitialDismissed(logTag);
                    }
                }

                @Override
                public void adDisplayed(Ad ad) {
                    Log.d(logTag, "StartApp interstitial ad displayed.");
                    if(listener != null) {
                        listener.onInterstitialShown(logTag);
                    }
                }

                @Override
                public void adClicked(Ad ad) {
                    Log.d(logTag, "StartApp interstitial ad clicked.");
                    if(listener != null) {
                        listener.onInterstitialClicked(logTag);
                    }
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    Log.d(logTag, "StartApp interstitial ad failed to display.");
                    if(listener != null) {
                        // A failed display is reported through the failed-to-load callback, with
                        // NETWORK_FAILED_TO_PLAY telling it apart from a load failure's
                        // NETWORK_NO_FILL.
                        listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
                    }
                }
            };
            // Each display callback reads the listener field when it fires, so after onInvalidate
            // display events go nowhere.
            startAppAd.showAd(displayListener);
        } else {
            Log.e(logTag, logPrefix + "StartApp mInterstitial is null");
        }
    }
}
