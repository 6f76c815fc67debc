/*
 * Adapts an AdColony banner to the mediation CustomEventBanner contract. loadBanner stores the
 * context, listener and server extras, and stops with NETWORK_NO_FILL if either required key is
 * absent. Otherwise it reads the app and zone ids, builds app options with a user id and optional
 * GDPR and CCPA flags, configures the SDK with the context cast to an Activity, and requests a
 * banner-sized view. Results come back through adViewListener, which keeps the filled view and
 * forwards load, no-fill and click events. onInvalidate destroys that view and clears the listener
 * so later callbacks go nowhere.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.adcolony;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyZone;
import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.zenmerel.xmediate.ads.internal.utils.XMUtil;

import java.util.Map;

/**
 * AdColony banner adapter.
 */
public final class CustomEventBannerAdColony extends CustomEventBanner {

    /**
     * Used both as the log tag and as the adapter name passed in every listener callback.
     */
    public final String tag = CustomEventBannerAdColony.class.getSimpleName();
    // default ids, replaced by the server extras
    public String appId = "YOUR_ADCOLONY_APP_ID";
    public String zoneId = "YOUR_ADCOLONY_ZONE_ID";

    // AdView
    public AdColonyAdView adView;
    public Context context;
    // server extra
    public Map<String, String> serverExtras;
    // listener
    public CustomEventBannerListener listener;

    /**
     * Each forwarding callback checks listener for null because onInvalidate clears it, so events
     * arriving after invalidation are only logged.
     */
    public AdColonyAdViewListener adViewListener = new AdColonyAdViewListener() {
        @Override
        public void onRequestFilled(AdColonyAdView ad) {

            Log.d(tag, "onRequestFilled");

            // Kept so onInvalidate can destroy the view later.
            adView = ad;

            if (listener != null) {
                listener.onBannerLoaded(tag, adView);
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {

            super.onRequestNotFilled(zone);

            Log.d(tag, "onRequestNotFilled");

            if (listener != null) {
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        // Opened, closed and left-application events are only logged; nothing is forwarded to the
        // mediation listener for them.
        @Override
        public void onOpened(AdColonyAdView ad) {

            super.onOpened(ad);

            Log.d(tag, "onOpened");

        }

        @Override
        public void onClosed(AdColonyAdView ad) {

            super.onClosed(ad);

            Log.d(tag, "onClosed");
        }

        @Override
        public void onLeftApplication(AdColonyAdView ad) {

            super.onLeftApplication(ad);

            Log.d(tag, "onLeftApplication");
        }

        @Override
        public void onClicked(AdColonyAdView ad) {

            super.onClicked(ad);

            Log.d(tag, "onClicked");

            if (listener != null) {
                listener.onBannerClicked(tag);
            }
        }
    };

    // server extras
    public final boolean hasRequiredKeys(final Map<String, String> serverExtras) {
        // Checks only that both keys are present, not what their values are.
        return serverExtras.containsKey("aNAppId") && serverExtras.containsKey("banner_zone_id");
    }


    @Override
    public void loadBanner(Context context,
                           CustomEventBannerListener customEventBannerListener,
                           Map<String, Object> localExtras,
                           Map<String, String> serverExtras,
                           XmAdSettings adUnitSpecificData) {

        this.context = context;
        this.listener = customEventBannerListener;
        this.serverExtras = serverExtras;

        // A missing key is reported with the same NETWORK_NO_FILL code as an unfilled request, and
        // no SDK call is made.
        if (!hasRequiredKeys(serverExtras)) {
            if (listener != null) {
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }

        appId = serverExtras.get("aNAppId");
        zoneId = serverExtras.get("banner_zone_id");
        String aId = XMUtil.getIdentifier(context);
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setUserID(aId);

        // When the country status is true the GDPR framework is marked required and the consent
        // string is "1" if consent was accepted, otherwise "0".
        if(SharedPrefUtil.getGDPRCountryStatus(this.context)){
            appOptions.setPrivacyFrameworkRequired("GDPR", true);
            String accepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context)?"1":"0";
            appOptions.setPrivacyConsentString("GDPR", accepted);
        }
        // Same pattern as GDPR: a true CCPA country status yields a required flag plus "1" for
        // accepted or "0" for not accepted.
        if(SharedPrefUtil.getCCPACountryStatus(this.context)){
            appOptions.setPrivacyFrameworkRequired("CCPA", true);
            String accepted = SharedPrefUtil.getWasCCPAAcceptedStatus(this.context)?"1":"0";
            appOptions.setPrivacyConsentString("CCPA", accepted);
        }

        // AdColony will not work on instances of application, must be cast to an activity
        AdColony.configure((Activity) context, appOptions, appId, zoneId);

        // Default options are used; adUnitSpecificData is not read by this adapter.
        AdColonyAdOptions ad_options = new AdColonyAdOptions();
        // The result arrives asynchronously on adViewListener, not as a return value.
        AdColony.requestAdView(zoneId, adViewListener, AdColonyAdSize.BANNER, ad_options);

    }

    @Override
    public void onInvalidate() {

        XMCELog.d(tag, "onInvalidate");

        // adView stays null until a request is filled, hence the guard.
        if (adView != null) {
            adView.destroy();
        }

        listener = null;
    }


}
