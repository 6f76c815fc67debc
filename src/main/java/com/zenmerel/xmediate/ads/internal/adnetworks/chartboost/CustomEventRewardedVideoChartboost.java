/*
 * Connects Chartboost rewarded videos to the mediation layer's rewarded-video contract, in the
 * same way as the interstitial adapter. load reads credentials and a location, pushes consent,
 * starts the SDK, installs this delegate and either replays a cached callback or requests a cache.
 * This class's static cachedLocations is a separate list from the interstitial one, while the
 * activeDelegate record is the interstitial class's field. Because Chartboost.setDelegate is
 * static, whichever adapter loaded last owns the callbacks.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.chartboost;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.ArrayList;
import java.util.Map;

public final class CustomEventRewardedVideoChartboost extends CustomEventRewardedVideo {

    public static final String logTag = CustomEventRewardedVideoChartboost.class.getSimpleName();
    public String appId;
    public String appSignature;
    public String location;

    public CustomEventRewardedVideoListener listener;

    /**
     * Static and separate from the interstitial class's list, so the same location name is tracked
     * independently for each format.
     */
    public static ArrayList<String> cachedLocations = new ArrayList<>();

    public Context context;

    /**
     * Only key presence is checked, as in the interstitial adapter.
     */
    public final boolean hasAppCredentials(Map<String, String> serverExtras) {
        // Cannot request ads from Chartboost without both an App ID and an app signature.
        return serverExtras.containsKey("aNAppId") &&
                serverExtras.containsKey("appSignature");
    }

    /**
     * If the location is not cached, Chartboost is not called and the listener gets
     * onRwdVideoAdFailedToPlay with NETWORK_FAILED_TO_PLAY.
     */
    @Override
    public void show() {
        // Display the rewarded video to the user.
        if (cachedLocations.contains(location)) {
            Chartboost.showRewardedVideo(location);
        } else {
            Log.e(logTag, "Tried to show a chartboost rewarded ad before it " +
                    "finished loading. Please try again.");
            if (listener != null) {
                listener.onRwdVideoAdFailedToPlay(logTag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }
    }

    /**
     * destroy, resume and pause release nothing; the delegate and listener are cleared only by
     * onInvalidate.
     */
    @Override
    public void destroy(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    @Override
    public void pause(Context context) {

    }

    /**
     * Keeps cachedLocations in step with Chartboost's rewarded-video callbacks and forwards events
     * to the current listener.
     */
    public ChartboostDelegate delegate = new ChartboostDelegate() {

        // Also invoked directly from load for an already cached location; the guard keeps the
        // location listed once.
        @Override
        public void didCacheRewardedVideo(String location) {
            Log.d(logTag, "chartboost rewarded video  ad loaded successfully.");
            if (!cachedLocations.contains(location)) {
                cachedLocations.add(location);
            }
            if(listener != null){
                listener.onRwdVideoAdLoaded(logTag);
            }
        }

        // Only logs; the listener hears of the opening in didDisplayRewardedVideo.
        @Override
        public void willDisplayVideo(String location) {
            Log.d(logTag, "chartboost rewarded video ad display.");
        }

        // Display is allowed only for a location recorded as cached.
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.d(logTag, "chartboost rewarded video shouldDisplayRewardedVideo - location: " + location);
            return cachedLocations.contains(location);

        }

        @Override
        public void didClickRewardedVideo(String s) {
            Log.d(logTag, "chartboost rewarded video ad clicked.");
            if(listener != null){
                listener.onRwdVideoAdClicked(logTag);
            }
        }

        // Removing the location means the next load requests a new ad; no listener call is made
        // here.
        @Override
        public void didCloseRewardedVideo(String location) {
            Log.d(logTag, "chartboost rewarded video ad closed.");
            if( cachedLocations.contains(location))
                cachedLocations.remove(location);

        }

        // The reward carries an empty type and the amount Chartboost passes, e.g. 10 becomes
        // XmRewardItem("", 10). Removing the location here makes show fail until the next load.
        @Override
        public void didCompleteRewardedVideo(String location, int i) {
            Log.d(logTag, "chartboost rewarded video ad complete.");
            if( cachedLocations.contains(location))
                cachedLocations.remove(location);
            if(listener != null){
                XmRewardItem reward = new XmRewardItem("", i);
                listener.onRwdVideoAdComplete(logTag,reward);
            }


        }
        // Clears the location, if still present, and reports the close as onRwdVideoAdClosed.
        @Override
        public void didDismissRewardedVideo(String location) {
            Log.d(logTag, "chartboost rewarded video ad dismissed.");
            if( cachedLocations.contains(location))
                cachedLocations.remove(location);
            if(listener != null){
                listener.onRwdVideoAdClosed(logTag);
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.d(logTag, "chartboost rewarded video ad shown.");
            if(listener != null){
                listener.onRwdVideoAdOpened(logTag);
            }
        }

        // Every load error maps to NETWORK_NO_FILL, with the error text appended to the tag.
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.e(logTag, "chartboost rewarded video ad failed to load." + error.toString());
            if(listener != null){
                listener.onRwdVideoAdFailedToLoad(logTag + "::" + error.toString(), XmErrorCode.NETWORK_NO_FILL);
            }

        }

    };

    /**
     * Compares against the interstitial class's activeDelegate, which both adapters share, so a
     * delegate installed later by either adapter is left in place.
     */
    @Override
    public void onInvalidate() {
        // The delegate is set through a static call, so it is cleared only while it still belongs
        // to this adapter.
        if (CustomEventInterstitialChartboost.activeDelegate == delegate) {
            Chartboost.setDelegate(null);
            CustomEventInterstitialChartboost.activeDelegate = null;
        }
        delegate = null;
        listener = null;
    }

    @Override
    public void load(Context context, CustomEventRewardedVideoListener customEventrwdVideoListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        this.context=context;
        this.listener=customEventrwdVideoListener;

        if (hasAppCredentials(serverExtras)) {

            this.appId = serverExtras.get("aNAppId");
            this.appSignature = serverExtras.get("appSignature");
            // Falls back to the "Default" location when "rewarded_video_location" is absent.
            if(serverExtras.containsKey("rewarded_video_location"))
                this.location = serverExtras.get("rewarded_video_location");
            else
                this.location = "Default";

            try {
                boolean inGDPRCountry = SharedPrefUtil.getGDPRCountryStatus(this.context); //gets gdpr status for country
                boolean agreedToGDPR = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context); //user agreed

                // Example: a user in a GDPR country who has not accepted gets NON_BEHAVIORAL;
                // every other combination gets BEHAVIORAL.
                Chartboost.addDataUseConsent(context, new GDPR(inGDPRCountry && !agreedToGDPR
                        ? GDPR.GDPR_CONSENT.NON_BEHAVIORAL
                        : GDPR.GDPR_CONSENT.BEHAVIORAL));
                // CCPA consent follows the user's stored choice on the sale of personal data.
                Chartboost.addDataUseConsent(context, new CCPA(SharedPrefUtil.getWasCCPAAcceptedStatus(this.context)
                        ? CCPA.CCPA_CONSENT.OPT_IN_SALE : CCPA.CCPA_CONSENT.OPT_OUT_SALE));

                // Placeholder held during startWithAppId; the adapter's delegate is set only after
                // start.
                Chartboost.setDelegate(new ChartboostDelegate(){
                    @Override
                    public void didInitialize() {
                        super.didInitialize();
                    }
                });

                Chartboost.startWithAppId(context,appId,appSignature);
                // Only the explicit cacheRewardedVideo call below caches an ad.
                Chartboost.setAutoCacheAds(false); //we handle the caching
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                Chartboost.setDelegate(delegate);
                // Written to the shared field so the interstitial adapter's onInvalidate will not
                // clear this delegate.
                CustomEventInterstitialChartboost.activeDelegate = delegate;
                // An already cached location gets an immediate onRwdVideoAdLoaded without a
                // network request.
                if(cachedLocations.contains(location)){
                    this.delegate.didCacheRewardedVideo(location);
                }else{
                    Chartboost.cacheRewardedVideo(location);
                }


            } catch (Exception e) {
                Log.e(logTag, "chartboost rewarded video load failed - " + e.toString());
                if (listener != null) {
                    listener.onRwdVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
                }
            }
        } else {
            // Missing credentials fail the load without touching the SDK.
            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

    }
}
