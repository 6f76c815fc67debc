/*
 * Adapts StartApp rewarded video ads to the mediation layer's CustomEventRewardedVideo contract.
 * load checks for the app id, initializes the SDK with the stored consent flag, and attaches a
 * video listener that reports completion as the reward event. It then requests a rewarded video
 * using preferences converted from the mediation ad settings. show plays the held ad only when it
 * exists and is ready, and forwards open, close, click and display-failure events. The startAppAd
 * and listener fields link these calls with the anonymous callbacks, so load must run before show.
 * onInvalidate and destroy both clear the ad reference.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.startapp;

import mediation.core.ads.adapters.internal.networks.preferences.AdSettingsConverter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import java.util.Map;

public final class CustomEventRewardedVideoStartApp extends CustomEventRewardedVideo {
    /**
     * Static and false until a load reads the stored value; the value is shared by all instances
     * of this adapter.
     */
    public static boolean gdprAccepted;
    public final String logTag = CustomEventRewardedVideoStartApp.class.getSimpleName();
    public CustomEventRewardedVideoListener listener;
    public StartAppAd startAppAd;
    public Context context;
    public String appId;

    /**
     * Checks only that the key exists; the value itself is not examined before it is passed to the
     * SDK.
     */
    public final boolean hasAppId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("aNAppId");
    }

    @Override
    public void destroy(Context context) {
        // destroy only drops the ad reference. Unlike onInvalidate, it neither detaches the video
        // listener nor clears the mediation listener.
        if(this.startAppAd != null) {
            this.startAppAd = null;
        }

    }

    @Override
    public void load(Context context, CustomEventRewardedVideoListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings mAdSettings) {
        this.context = context;
        this.listener = listener;
        if(this.hasAppId(serverExtras)) {
            this.appId = serverExtras.get("aNAppId");
            SharedPrefUtil.getGDPRCountryStatus(context).booleanValue();
            gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(context);
            // The cast requires an Activity context. Init and consent run on every load, before
            // the ad object is built.
            StartAppSDK.init((Activity) context, this.appId, false);
            StartAppSDK.setUserConsent(context,"EULA",System.currentTimeMillis(),gdprAccepted);
            StartAppAd.disableSplash();
            this.startAppAd = new StartAppAd(context);
            // Completion is reported through this separate video listener rather than the display
            // callbacks. onRwdVideoAdComplete receives null as its second argument, so no reward
            // details are passed on.
            this.startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    Log.d(logTag, "StartApp rewarded video ad completed successfully.");
                    if(CustomEventRewardedVideoStartApp.this.listener != null) {
                        CustomEventRewardedVideoStartApp.this.listener.onRwdVideoAdComplete(logTag, null);
                    }

                }
            });
            // setup adListener
            AdEventListener adListener = new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    Log.d(logTag, "onReceiveAd()");
                    if (CustomEventRewardedVideoStartApp.this.listener != null) {
                        CustomEventRewardedVideoStartApp.this.listener.onRwdVideoAdLoaded(logTag);
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.e(logTag, "onFailedToReceiveAd()");
                    // With the ad cleared, a later show call takes its not-ready branch.
                    startAppAd = null;
                    if (CustomEventRewardedVideoStartApp.this.listener != null) {
                        // The SDK's error text is appended to the tag as "<class name>::<error
                        // message>".
                        CustomEventRewardedVideoStartApp.this.listener.onRwdVideoAdFailedToLoad(logTag + "::" + ad.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
                    }
                }
            };
            // The mediation settings are converted for the rewarded video ad type, which matches
            // the load mode below.
            AdPreferences adPreferences = new AdSettingsConverter().convert(mAdSettings, Ad.AdType.REWARDED_VIDEO);
            // The outcome arrives asynchronously through the adListener built above.
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPreferences, adListener);
        } else {
            // A missing app id is reported synchronously, with no log line, as a no-fill failure
            // carrying the plain tag.
            if(this.listener != null) {
                this.listener.onRwdVideoAdFailedToLoad(this.logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

    }


    @Override
    public void onInvalidate() {
        if(this.startAppAd != null) {
            // Detaching the video listener stops a completion event from reaching this adapter
            // after teardown.
            this.startAppAd.setVideoListener((VideoListener)null);
            this.startAppAd = null;
        }

        this.listener = null;
    }

    @Override
    public void pause(Context context) {
        // Both lifecycle hooks only log an error message; the ad is neither paused nor resumed.
        Log.e(this.logTag, "StartApp rewarded video ad does not provide pause method.");
    }

    @Override
    public void resume(Context context) {
        Log.e(this.logTag, "StartApp rewarded video ad does not provide resume method.");
    }

    @Override
    public void show() {
        // The null check covers calls before load or after a failure or invalidate; isReady covers
        // a load that has not finished.
        if (startAppAd != null && startAppAd.isReady()) {
            AdDisplayListener displayListener = new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    Log.d(logTag, "StartApp rewarded video ad hidden.");
                    if(listener != null) {
                        listener.onRwdVideoAdClosed(logTag);
                    }
                }

                @Override
                public void adDisplayed(Ad ad) {
                    Log.d(logTag, "StartApp rewarded video ad displayed.");
                    if(listener != null) {
                        listener.onRwdVideoAdOpened(logTag);
                    }
                }

                @Override
                public void adClicked(Ad ad) {
                    Log.d(logTag, "StartApp rewarded video ad clicked.");
                    if(listener != null) {
                        listener.onRwdVideoAdClicked(logTag);
                    }
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    Log.d(logTag, "StartApp rewarded video ad failed to display.");
                    if(listener != null) {
                        // A display failure is forwarded as a play failure with the no-fill error
                        // code.
                        listener.onRwdVideoAdFailedToPlay(logTag, XmErrorCode.NETWORK_NO_FILL);
                    }

                }
            };
            startAppAd.showAd(displayListener);
        } else {
            // Logged at debug level only; the listener receives no callback for this case.
            Log.d(this.logTag, "Tried to show a StartApp rewarded video ad before it finished loading. Please try again.");
        }
    }
}
