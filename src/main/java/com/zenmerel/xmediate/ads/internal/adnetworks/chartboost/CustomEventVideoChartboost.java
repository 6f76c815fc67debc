/*
 * Adapts Chartboost interstitial calls to the mediation video lifecycle. load reads credentials
 * and a location from extras, records consent, starts the SDK, installs this instance's delegate,
 * and then either reports an ad as ready at once or asks Chartboost to cache one. The delegate
 * turns SDK callbacks into listener events and keeps the static cachedLocations list, which
 * records the locations that have an ad ready. show plays a location only if it is in that list,
 * and a dismiss or close removes it so the next load fetches again. load must run before show so
 * that location is set.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.chartboost;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.ArrayList;
import java.util.Map;

public final class CustomEventVideoChartboost extends CustomEventVideo {

    public static final String TAG = CustomEventVideoChartboost.class.getSimpleName();
    public String appId;
    public String appSignature;
    public String location;
    /**
     * Shared by every instance of this class and by its delegate. Each location appears at most
     * once because of the contains check in didCacheInterstitial, and it leaves the list on
     * dismiss or close.
     */
    public static ArrayList<String> cachedLocations = new ArrayList<>();
    public CustomEventVideoListener listener;
    public Context context;


    /**
     * Load.
     *
     * @param context          the context
     * @param extras           the extras
     */
    @Override
    public void load(Context context, CustomEventVideoListener customEventVideoListener,
                     Map<String, Object> serverExtras, Map<String, String> extras, XmAdSettings adSettings) {
        this.context = context;
        this.listener = customEventVideoListener;

        // A missing app id or signature reports no fill at once, without touching the SDK. The
        // listener may be null, so every callback is guarded.
        if (!hasRequiredParams(extras)) {
            if (listener != null) {
                listener.onVideoAdFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }
        appId = extras.get(
                "aNAppId");
        appSignature = extras.get(
                "appSignature");

        // When the key is absent the location falls back to "Default". When the key is present
        // with a null value, location becomes null.
        if(extras.containsKey("video_location")){
            location = extras.get("video_location");
        }else {
            location = "Default";
        }

        try {
            // Behavioral consent is granted unless the user declined it in a GDPR country
            boolean isGDPRCountry = SharedPrefUtil.getGDPRCountryStatus(this.context).booleanValue();
            boolean wasGDPRAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context).booleanValue();
            // Declining in a GDPR country gives non-behavioral consent. The sale of personal data
            // follows the user's stored CCPA choice.
            boolean consentGranted = !isGDPRCountry || wasGDPRAccepted;
            Chartboost.addDataUseConsent(context, new GDPR(consentGranted
                    ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
            Chartboost.addDataUseConsent(context, new CCPA(SharedPrefUtil.getWasCCPAAcceptedStatus(this.context)
                    ? CCPA.CCPA_CONSENT.OPT_IN_SALE : CCPA.CCPA_CONSENT.OPT_OUT_SALE));
            // This placeholder delegate is only in place while startWithAppId runs, because the
            // real delegate replaces it a few lines below.
            Chartboost.setDelegate(new ChartboostDelegate() {
                @Override
                public void didInitialize() {
                    super.didInitialize();
                }
            });
            Chartboost.startWithAppId(context, appId, appSignature);
            // With auto-caching off, an ad is fetched only by the explicit cacheInterstitial call
            // below.
            Chartboost.setAutoCacheAds(false);
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            Chartboost.setDelegate(delegate);
            // Records this instance as the owner of the SDK delegate, so that onInvalidate only
            // clears the SDK delegate if no later load has taken it over.
            CustomEventInterstitialChartboost.activeDelegate = delegate;
            // A location cached earlier by any instance is reported as loaded right away, with no
            // new request. For example, if a first load cached "Default" and the ad was never
            // shown, a second load for "Default" calls didCacheInterstitial and gets
            // onVideoAdLoaded synchronously.
            if (cachedLocations.contains(location)) {
                delegate.didCacheInterstitial(location);
            } else {
                Chartboost.cacheInterstitial(location);
            }
        } catch (Exception e) {
            // Any exception from consent, startup or caching is reported to the listener as no
            // fill.
            Log.e(TAG, "chartboost video load failed - " + e.toString());
            if (CustomEventVideoChartboost.this.listener != null) {
                CustomEventVideoChartboost.this.listener.onVideoAdFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    /**
     * Show.
     */
    @Override
    public void show() {

        // A location counts as ready only while it is in cachedLocations, which is filled by
        // didCacheInterstitial and cleared on dismiss or close.
        if (cachedLocations.contains(location)) {
            Chartboost.showInterstitial(location);
        } else {
            Log.e(TAG, "Tried to show a chartboost video ad before it finished loading. Please try again.");
            if (listener != null) {
                listener.onVideoAdFailedToPlay(TAG, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }
    }

    /**
     * On invalidate.
     */
    @Override
    public void onInvalidate() {
        // This detaches from the SDK when this instance's delegate is still the active one, and
        // drops both references, so no later callback reaches the mediation listener.
        if (CustomEventInterstitialChartboost.activeDelegate == delegate) {
            Chartboost.setDelegate(null);
            CustomEventInterstitialChartboost.activeDelegate = null;
        }
        delegate = null;
        listener = null;
    }

    /**
     * Every callback checks listener for null, so events that arrive after onInvalidate are logged
     * but not forwarded.
     */
    public ChartboostDelegate delegate = new ChartboostDelegate() {

        @Override
        public void didClickInterstitial(String location) {
            Log.d(TAG, "chartboost video ad clicked.");
            if (listener != null) {
                listener.onVideoAdClicked(TAG);
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            Log.d(TAG, "chartboost video ad loaded successfully.");
            if (!cachedLocations.contains(location)) {
                cachedLocations.add(location);
            }
            if (listener != null) {
                listener.onVideoAdLoaded(TAG);
            }
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            Log.d(TAG, "chartboost shouldRequestInterstitial for video - location: " + location);
            // Returns false once the location is cached, so the SDK skips a duplicate request for
            // it.
            return !cachedLocations.contains(location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.e(TAG, "chartboost video ad failed to load." + error.toString());
            if (listener != null) {
                // The SDK error text is appended to the tag so the mediation layer can see the
                // reason for the failure.
                listener.onVideoAdFailedToLoad(TAG + "::" + error.toString(), XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.d(TAG, "chartboost video ad dismissed.");
            // Removing the entry forces the next load to request a new ad, and dismissal is
            // reported as completion.
            if (cachedLocations.contains(location)) {
                cachedLocations.remove(location);
            }
            if (listener != null) {
                listener.onVideoAdComplete(TAG);
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            Log.d(TAG, "chartboost video ad closed.");
            // Close also removes the entry. If dismiss has already removed it, the contains check
            // makes this a no-op.
            if (cachedLocations.contains(location)) {
                cachedLocations.remove(location);
            }
            if (listener != null) {
                listener.onVideoAdClosed(TAG);
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Log.d(TAG, "chartboost video ad shown.");
            if (listener != null) {
                listener.onVideoAdOpened(TAG);
            }
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Log.d(TAG, "chartboost shouldDisplayInterstitial for video - location: " + location);
            // Display is allowed only for locations that this class has recorded as cached.
            return cachedLocations.contains(location);
        }

        @Override
        public void didInitialize() {
            Log.d(TAG, "chartboost video ad initialized.");
        }
    };

    /**
     * The lifecycle hooks only log and do not call the SDK.
     */
    @Override
    public void destroy(Context context) {
        Log.d(TAG, "destroy: Chartboost");
    }

    @Override
    public void resume(Context context) {
        Log.d(TAG, "resume: Chartboost");
    }

    @Override
    public void pause(Context context) {
        Log.d(TAG, "pause: Chartboost");
    }

    /**
     * Checks only that both keys are present. Their values may still be null or empty strings.
     */
    public final boolean hasRequiredParams(Map<String, String> extras) {
        return extras.containsKey("aNAppId")
                && extras.containsKey("appSignature");
    }


}
