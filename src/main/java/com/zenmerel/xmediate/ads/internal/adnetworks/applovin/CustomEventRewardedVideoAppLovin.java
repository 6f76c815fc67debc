/*
 * Adapts an AppLovin incentivized interstitial to the mediation layer's rewarded-video contract.
 * load stores the context and listener, reads the stored consent flag, checks the server extras,
 * builds the SDK instance and preloads an ad. show then plays that ad with the display, playback,
 * click and reward callback objects held in fields. Those callbacks turn AppLovin events into
 * listener calls, and the reward callback passes verified reward data to the playback callback
 * through the rewardData field. Each listener call is null-guarded, so once onInvalidate clears
 * the listener, later SDK events are only logged or dropped.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.applovin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

public final class CustomEventRewardedVideoAppLovin extends CustomEventRewardedVideo {

    public final String tag = CustomEventRewardedVideoAppLovin.class.getSimpleName();
    public CustomEventRewardedVideoListener listener;
    /**
     * Static, so one value is shared by every instance of this class. Each load overwrites it with
     * the stored consent status before passing it to the SDK privacy settings.
     */
    public static boolean gdprAccepted = false;
    public Context context;
    public String appId;
    public String zoneId;
    /**
     * Stays null until userRewardVerified stores the server response. videoPlaybackEnded reports
     * completion only when this is non-null, so a verification that arrives after playback ends
     * gives no completion for that view.
     */
    public Map rewardData = null;
    /**
     * Created by load only after the app id check passes.
     */
    public AppLovinIncentivizedInterstitial incentivizedAd;

    @Override
    public void load(Context context,
                     CustomEventRewardedVideoListener customEventRewardedVideoListener,
                     Map<String, Object> localExtras, Map<String, String> serverExtras,
                     XmAdSettings xmAdSettings) {

        this.context = context;
        this.listener = customEventRewardedVideoListener;

        SharedPrefUtil.getGDPRCountryStatus(this.context).booleanValue();
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);

        // An invalid app id ends load here with INVALID_DATA, before any SDK object is built.
        if (!hasValidAppId(serverExtras)) {
            if (listener != null)
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
            return;
        }

        appId = serverExtras.get("aNAppId");
        // A missing zoneId key falls back to the fixed placeholder string rather than failing the
        // load.
        if (serverExtras.containsKey("zoneId")) {
            zoneId = serverExtras.get("zoneId");
        } else
            zoneId = "not_setuped";

        AppLovinSdkSettings settings = new AppLovinSdkSettings();
        AppLovinSdk.initializeSdk(this.context);

        // The consent flag is set before the SDK instance and the ad are created and preloaded.
        AppLovinPrivacySettings.setHasUserConsent(gdprAccepted, context);

        AppLovinSdk sdk = AppLovinSdk.getInstance(appId, settings, this.context);
        incentivizedAd = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
        // Only the load listener is given here. The display, playback, click and reward listeners
        // are passed on each call to show.
        incentivizedAd.preload(adLoadListener);

    }

    @Override
    public void show() {

        // Precondition: a load that passed the app id check, otherwise incentivizedAd is null. If
        // the ad is not ready, the listener is told it failed to play.
        if (incentivizedAd.isAdReadyToDisplay()) {
            incentivizedAd.show(context, rewardListener, videoPlaybackListener, adDisplayListener, adClickListener);
        } else if (listener != null) {
            listener.onRwdVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
        }
    }

    @Override
    public void onInvalidate() {
        listener = null;
    }

    @Override
    public void destroy(Context context) {
        Log.d(tag, "destroy: AppLovin Rewarded");
    }

    @Override
    public void pause(Context context) {
        Log.d(tag, "pause: AppLovin Rewarded");
    }

    @Override
    public void resume(Context context) {
        Log.d(tag, "resume: AppLovin Rewarded");
    }

    /**
     * True only when the key is present and its value is non-empty, so an empty string counts as
     * missing.
     */
    public final boolean hasValidAppId(final Map<String, String> serverExtras) {
        return serverExtras.containsKey("aNAppId")
                && !serverExtras.get("aNAppId").isEmpty();
    }

    public AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {

            Log.d(tag, "AppLovin : Rewarded Video Ad Loaded");

            if (listener != null)
                listener.onRwdVideoAdLoaded(tag);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.e(tag, "AppLovin : Failed to Load rewarded video ad. ErrorCode = " + errorCode);

            if (errorCode == AppLovinErrorCodes.NO_FILL) {
                Log.e(tag, "AppLovin : Rewarded Video NO FILL");
            }

            // Every error code, no fill or not, reaches the listener as NETWORK_NO_FILL, with the
            // raw code appended to the tag. For example, a code of 5 gives
            // CustomEventRewardedVideoAppLovin::5.
            if (listener != null)
                listener.onRwdVideoAdFailedToLoad(tag + "::" + errorCode, XmErrorCode.NETWORK_NO_FILL);
        }
    };

    public AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (listener != null)
                listener.onRwdVideoAdOpened(tag);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // The close callback is posted to the main looper instead of being called inline, so
            // it runs on the main thread after this SDK callback returns. The listener is checked
            // only when the runnable runs, so an onInvalidate in between suppresses the close.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onRwdVideoAdClosed(tag);
                }
            });
        }
    };

    public AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            Log.d(tag, "AppLovin : Ad Clicked");

            if (listener != null) {

                listener.onRwdVideoAdClicked(tag);
                Log.d(tag, "AppLovin : Ad left application");
            }
        }
    };

    public AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            if (listener != null) {
                listener.onRwdVideoAdStartedPlaying(tag);
            }
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            Log.d(tag, "AppLovin videoPlaybackEnded - percentViewed:" + percentViewed);

            // Completion needs both a full view and reward data from an earlier verification. A
            // partial view reports nothing to the listener.
            if (fullyWatched && rewardData != null) {
                try {
                    String currency = (String) rewardData.get("currency");
                    String amount = (String) rewardData.get("amount");
                    // The amount arrives as a string and is rounded to an int, e.g. "2.5" gives 3
                    // and "1.4" gives 1. A missing or non-numeric amount throws into the catch
                    // below, which logs it and reports completion with an empty zero reward.
                    int amountValue = Math.round(Float.parseFloat(amount));
                    Log.d(tag, "AppLovin : Rewarded " + currency + " " + amount);
                    XmRewardItem reward = new XmRewardItem(currency, amountValue);
                    if (listener != null) {
                        listener.onRwdVideoAdComplete(tag, reward);
                    }
                } catch (Exception ex) {
                    Log.e(tag, "AppLovin : Could not read reward data", ex);
                    XmRewardItem reward = new XmRewardItem("", 0);
                    if (listener != null) {
                        listener.onRwdVideoAdComplete(tag, reward);
                    }
                }
            }

        }
    };

    public AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userDeclinedToViewAd(final AppLovinAd ad) {
            Log.d(tag, "AppLovin : User declined to view ad");
        }

        @Override
        public void userRewardVerified(final AppLovinAd ad, final Map response) {
            // Only this verified path stores data. The quota, rejection and failure callbacks
            // below only log, so in those cases no completion is reported when playback ends.
            rewardData = response;
        }

        @Override
        public void userOverQuota(final AppLovinAd ad, final Map response) {
            Log.d(tag, "AppLovin Reward validation request exceeded quota with response: " + response);
        }

        @Override
        public void userRewardRejected(final AppLovinAd ad, final Map response) {
            Log.d(tag, "AppLovin : Reward validation request was rejected with response: " + response);
        }

        @Override
        public void validationRequestFailed(final AppLovinAd ad, final int responseCode) {
            Log.d(tag, "validationRequestFailed: AppLovin Rewarded");
        }
    };
}
