/*
 * Connects Chartboost interstitials to the mediation layer's interstitial contract.
 * loadInterstitial reads credentials and a location from the server extras, pushes GDPR and CCPA
 * consent, starts the SDK with auto-caching off and installs this instance's delegate. It then
 * either replays a cached callback or asks Chartboost to cache the location. The delegate keeps
 * the static cachedLocations list in step with the SDK: it adds a location on cache and removes it
 * on close or dismiss, and showInterstitial and the should-callbacks consult that list.
 * onInvalidate detaches the delegate only while it is still the one recorded in activeDelegate.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.chartboost;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.ArrayList;
import java.util.Map;

public final class CustomEventInterstitialChartboost extends CustomEventInterstitial {

    /**
     * Used both as the log tag and as the source name passed to every listener callback.
     */
    public static final String logTag = CustomEventInterstitialChartboost.class.getSimpleName();
    public String appId;
    public String appSignature;
    /**
     * Set by loadInterstitial from "interstitial_location", falling back to "Default".
     */
    public String location;

    public CustomEventInterstitialListener listener;

    /**
     * Static, so it is shared by every instance of this class; it lists locations Chartboost has
     * reported as cached and not yet closed or dismissed, each at most once.
     */
    public static ArrayList<String> cachedLocations = new ArrayList<>();

    /**
     * Kept for the SharedPrefUtil consent lookups in loadInterstitial.
     */
    public Context context;

    /**
     * The delegate most recently handed to Chartboost by any instance of the interstitial, video
     * or rewarded video adapter, since Chartboost holds only one.
     */
    static ChartboostDelegate activeDelegate;

    /**
     * Only key presence is checked, so a key mapped to an empty value still passes.
     */
    public final boolean hasAppCredentials(Map<String, String> serverExtras) {
        // Cannot request ads from Chartboost without both an App ID and an app signature.
        return serverExtras.containsKey("aNAppId") &&
                serverExtras.containsKey("appSignature");
    }

    /**
     * A location not in cachedLocations is never passed to Chartboost; the caller hears of it
     * through onInterstitialFailedToLoad with NETWORK_FAILED_TO_PLAY.
     */
    @Override
    public void showInterstitial() {
        // Display the interstitial to the user.
        if (cachedLocations.contains(location)) {
            Chartboost.showInterstitial(location);
        } else {
            Log.e(logTag, "Tried to show a chartboost interstitial ad before it " +
                    "finished loading. Please try again.");
            if (listener != null) {
                listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }
    }

    /**
     * The callbacks read the listener field at call time, so once onInvalidate nulls it they only
     * log and update the cache.
     */
    public ChartboostDelegate delegate = new ChartboostDelegate() {

        // Also called directly from loadInterstitial for an already cached location, so the add is
        // guarded to keep each location listed once.
        @Override
        public void didCacheInterstitial(String location) {
            Log.d(logTag, "chartboost interstitial ad loaded successfully.");
            if (!cachedLocations.contains(location)) {
                cachedLocations.add(location);
            }
            if(listener != null){
                listener.onInterstitialLoaded(logTag);
            }
        }

        // Returning false for a location already in cachedLocations stops Chartboost from fetching
        // an ad this adapter already holds.
        @Override
        public boolean shouldRequestInterstitial(String location) {
            Log.d(logTag, "chartboost shouldRequestInterstitial - location: " + location);


            if( cachedLocations.contains(location))//if it's cached --> don't request
                return false;
            else
                return true;


        }

        @Override
        public void didClickInterstitial(String location) {
            Log.d(logTag, "chartboost interstitial ad clicked.");
            if(listener != null){
                listener.onInterstitialClicked(logTag);
            }
        }

        // Removing the location makes a later load request it again; the listener is told only on
        // dismissal.
        @Override
        public void didCloseInterstitial(String location) {
            Log.d(logTag, "chartboost interstitial ad closed.");
            if (cachedLocations.contains(location)) {
                cachedLocations.remove(location);
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.d(logTag, "chartboost interstitial ad dismissed.");
            if (cachedLocations.contains(location)) {
                cachedLocations.remove(location);
            }
            if(listener != null){
                listener.onInterstitialDismissed(logTag);
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Log.d(logTag, "chartboost interstitial ad shown.");
            if(listener != null){
                listener.onInterstitialShown(logTag);
            }
        }

        // The error text is appended to the tag, and every load error maps to NETWORK_NO_FILL;
        // cachedLocations is left as it was.
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.e(logTag, "chartboost interstitial ad failed to load." + error.toString());
            if(listener != null){
                listener.onInterstitialFailedToLoad(logTag + "::" + error.toString(), XmErrorCode.NETWORK_NO_FILL);
            }
        }

        // Chartboost may display only locations this adapter has recorded as cached.
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Log.d(logTag, "chartboost shouldDisplayInterstitial - location: " + location);
            return cachedLocations.contains(location);

        }

        @Override
        public void didInitialize() {
            Log.d(logTag, "chartboost interstitial ad initialized.");
        }

    };

    /**
     * Example: if the rewarded adapter loaded after this one, activeDelegate holds its delegate,
     * so Chartboost's delegate is left alone and only this instance's references are dropped.
     */
    @Override
    public void onInvalidate() {
        // The Chartboost delegate is set through a static call, so it is cleared only while it
        // still belongs to this adapter.
        if (activeDelegate == delegate) {
            Chartboost.setDelegate(null);
            activeDelegate = null;
        }
        delegate = null;
        listener = null;
    }

    /**
     * Context and listener are stored before the credential check so a failure can still be
     * reported.
     */
    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        this.context=context;
        this.listener=customEventInterstitialListener;

        if (hasAppCredentials(serverExtras)) {

            this.appId = serverExtras.get("aNAppId");
            this.appSignature = serverExtras.get("appSignature");
            if(serverExtras.containsKey("interstitial_location"))
                 this.location = serverExtras.get("interstitial_location");
            else
                this.location = "Default";

            try {
                boolean inGDPRCountry = SharedPrefUtil.getGDPRCountryStatus(this.context); //gets gdpr status for country
                boolean agreedToGDPR = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context); //user agreed

                // NON_BEHAVIORAL only when the user is in a GDPR country and has not accepted; in
                // a GDPR country with acceptance, or outside one, it is BEHAVIORAL.
                Chartboost.addDataUseConsent(context, new GDPR(inGDPRCountry && !agreedToGDPR
                        ? GDPR.GDPR_CONSENT.NON_BEHAVIORAL
                        : GDPR.GDPR_CONSENT.BEHAVIORAL));
                // CCPA consent follows the user's stored choice on the sale of personal data.
                Chartboost.addDataUseConsent(context, new CCPA(SharedPrefUtil.getWasCCPAAcceptedStatus(this.context)
                        ? CCPA.CCPA_CONSENT.OPT_IN_SALE : CCPA.CCPA_CONSENT.OPT_OUT_SALE));

                // This placeholder delegate is what Chartboost holds while startWithAppId runs;
                // this adapter's delegate replaces it only afterwards.
                Chartboost.setDelegate(new ChartboostDelegate(){
                    @Override
                    public void didInitialize() {
                        super.didInitialize();
                    }
                });
                Chartboost.startWithAppId(context,appId,appSignature);
                // With auto-caching off, ads are cached only through the explicit
                // cacheInterstitial call below.
                Chartboost.setAutoCacheAds(false); //we handle the caching
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                Chartboost.setDelegate(delegate);
                // Recorded so that onInvalidate in either Chartboost adapter can tell whether
                // Chartboost still holds its delegate.
                activeDelegate = delegate;
                // For a location that is already cached, the load callback is replayed at once
                // instead of making a new request.
                if(cachedLocations.contains(location)){
                    this.delegate.didCacheInterstitial(location);
                }else{
                    Chartboost.cacheInterstitial(location);
                }


            } catch (Exception e) {
                Log.e(logTag, "chartboost interstitial load failed - " + e.toString());
                if (listener != null) {
                    listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
                }
            }
        } else {
            // Missing credentials fail the load without touching the SDK.
            if (listener != null) {
                listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

    }

}
