/*
 * Adapts an AppLovin interstitial dialog to the mediation layer's full-screen video contract. load
 * checks the server extras, builds the SDK instance and dialog, attaches the click, display and
 * playback listeners to the dialog, and then asks the ad service for an ad for the zone. The load
 * listener keeps the received ad in the ad field. show renders that ad through the dialog and
 * clears the field, so each loaded ad is shown once. Listener calls are null-guarded, so after
 * onInvalidate SDK events only log.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.applovin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

public final class CustomEventVideoAppLovin extends CustomEventVideo {

    public final String tag = CustomEventVideoAppLovin.class.getSimpleName();
    public CustomEventVideoListener listener;

    /**
     * Static, so one value is shared by every instance of this class. Each load overwrites it
     * before handing it to the SDK privacy settings.
     */
    public static boolean gdprAccepted = false;

    public Context context;
    public String appId;
    public String zoneId;

    public AppLovinInterstitialAdDialog interstitialDialog;
    /**
     * Set by adReceived and cleared by show or onInvalidate. show treats null as not ready.
     */
    public AppLovinAd ad;

    @Override
    public void load(Context context,
                     CustomEventVideoListener customEventListener,
                     Map<String, Object> localExtras, Map<String, String> serverExtras,
                     XmAdSettings xmAdSettings) {

        this.context = context;
        this.listener = customEventListener;

        SharedPrefUtil.getGDPRCountryStatus(this.context).booleanValue();
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);

        // Fails with INVALID_DATA before the SDK and dialog are built, so interstitialDialog stays
        // unset.
        if (!hasValidAppId(serverExtras)) {
            if (listener != null)
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
            return;
        }

        appId = serverExtras.get("aNAppId");
        // A missing zoneId key falls back to the fixed placeholder string instead of failing the
        // load.
        if (serverExtras.containsKey("zoneId")) {
            zoneId = serverExtras.get("zoneId");
        } else
            zoneId = "not_setuped";

        AppLovinSdkSettings settings = new AppLovinSdkSettings();
        AppLovinSdk.initializeSdk(this.context);
        AppLovinPrivacySettings.setHasUserConsent(gdprAccepted, context);
        AppLovinSdk sdk = AppLovinSdk.getInstance(appId, settings, this.context);
        interstitialDialog = AppLovinInterstitialAd.create(sdk, this.context);
        // The listeners are attached to the dialog before the ad request, because showAndRender
        // takes no listeners of its own.
        interstitialDialog.setAdClickListener(adClickListener);
        interstitialDialog.setAdDisplayListener(adDisplayListener);
        interstitialDialog.setAdVideoPlaybackListener(videoPlaybackListener);

        // If the SDK has no ad service, the load fails at once with NETWORK_NO_FILL and no request
        // is made.
        if (sdk.getAdService() != null)
            sdk.getAdService().loadNextAdForZoneId(zoneId, adLoadListener);
        else {
            Log.e(tag, "Applovin : applovin sdk service not ready");
            if (listener != null)
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void show() {

        Log.d(tag, "AppLovin : Show Ad");

        if (ad != null) {
            interstitialDialog.showAndRender(ad);
            // Cleared right after rendering, so a second show without a new load takes the
            // not-ready branch.
            ad = null;
        } else {
            Log.e(tag, "AppLovin Ads Not ready. Please load again.");
            // A show with no ad is reported through the load-failure callback with
            // NETWORK_INVALID_STATE, not as a play failure.
            if (listener != null)
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_INVALID_STATE);
        }
    }

    @Override
    public void onInvalidate() {
        ad = null;
        listener = null;
    }

    @Override
    public void destroy(Context context) {
        Log.d(tag, "destroy: Applovin AppLovin Fullscreen");
    }

    @Override
    public void pause(Context context) {
        Log.d(tag, "pause: AppLovin Fullscreen");
    }

    @Override
    public void resume(Context context) {
        Log.d(tag, "resume: AppLovin Fullscreen");
    }

    /**
     * True only when the key is present and its value is non-empty. An empty string counts as
     * missing.
     */
    public final boolean hasValidAppId(final Map<String, String> serverExtras) {
        return serverExtras.containsKey("aNAppId")
                && !serverExtras.get("aNAppId").isEmpty();
    }

    public AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {

            Log.d(tag, "AppLovin : Video Ad Loaded of type = " + appLovinAd.getType());
            // Stored before the listener is told, so a show called from inside onVideoAdLoaded
            // finds the ad.
            ad = appLovinAd;
            if (listener != null)
                listener.onVideoAdLoaded(tag);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.e(tag, "AppLovin : Failed to load Video Ad. ErrorCode = " + errorCode);

            if (errorCode == AppLovinErrorCodes.NO_FILL) {
                Log.e(tag, "AppLovin Error - NO FILL");
            }

            // Every error code is reported as NETWORK_NO_FILL, with the raw code appended to the
            // tag. For example, a code of 5 gives CustomEventVideoAppLovin::5.
            if (listener != null)
                listener.onVideoAdFailedToLoad(tag + "::" + errorCode, XmErrorCode.NETWORK_NO_FILL);
        }
    };

    public AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Log.d(tag, "AppLovin : Video Ad displayed");
            if (listener != null)
                listener.onVideoAdOpened(tag);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Posted to the main looper so the close callback runs on the main thread after this
            // SDK callback returns. The listener is checked at run time, so an onInvalidate in
            // between suppresses it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onVideoAdClosed(tag);
                }
            });
        }
    };

    public AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            Log.d(tag, "AppLovin : Video Ad Clicked ");

            if (listener != null) {
                listener.onVideoAdClicked(tag);
            }
        }
    };

    public AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {

        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            Log.d(tag, "AppLovin : Video Ad start playing");
            if (listener != null)
                listener.onVideoAdStartedPlaying(tag);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            Log.d(tag, "AppLovin : Video Ad finished playing");
            // Only a full view reports completion. No reward is attached for this format, and
            // percentViewed is ignored.
            if (fullyWatched == true && listener != null)
                listener.onVideoAdComplete(tag);
        }
    };
}
