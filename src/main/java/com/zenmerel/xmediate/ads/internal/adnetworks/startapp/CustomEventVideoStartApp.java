/*
 * Adapts a StartApp video ad to the mediation layer's video custom-event contract. load reads the
 * app id from the server extras, initializes the StartApp SDK with the stored consent status and
 * starts a video load. It registers this object as the load, display and video listener, and each
 * StartApp callback is forwarded to the mediation listener. The ad and listener fields are shared
 * by those callbacks, show, destroy and onInvalidate, and the last two clear them.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.startapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import java.util.Map;

/**
 * Video custom event backed by StartApp. The server extras carry the StartApp app id.
 */
public final class CustomEventVideoStartApp extends CustomEventVideo implements VideoListener, AdEventListener, AdDisplayListener {
    public final String tag = CustomEventVideoStartApp.class.getSimpleName();

    public CustomEventVideoListener listener;
    public StartAppAd ad;
    public Context context;
    public String appId;
    /**
     * Static, so one value is shared by every instance; each load that finds an app id overwrites
     * it with the stored consent status.
     */
    public static boolean gdprAccepted;

    /**
     * Only the key's presence is checked, so an empty value still counts as an app id.
     */
    public final boolean hasAppId(Map<String, String> data) {
        return data.containsKey("aNAppId");
    }

    @Override
    public void destroy(Context context) {
        // Only the ad reference is dropped; the listener is kept, so later StartApp callbacks can
        // still reach it.
        if (ad != null) {
            ad = null;
        }
    }

    @Override
    public void load(
            Context context,
            CustomEventVideoListener customEventVideoListener,
            Map<String, Object> localExtras,
            Map<String, String> extras,
            XmAdSettings xmAdSettings) {
        this.context = context;
        this.listener = customEventVideoListener;

        if (hasAppId(extras)) {
            appId = extras.get("aNAppId");
            SharedPrefUtil.getGDPRCountryStatus(this.context).booleanValue();
            gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);
            // The cast requires the context passed to load to be an Activity; any other context
            // throws ClassCastException here.
            StartAppSDK.init((Activity) context, appId, false);
            // Consent is recorded with the current time and the stored accepted flag.
            StartAppSDK.setUserConsent(context, "EULA", System.currentTimeMillis(), gdprAccepted);
            StartAppAd.disableSplash();
            ad = new StartAppAd(context);
            ad.setVideoListener(this);
            StartAppAd.AdMode adMode = StartAppAd.AdMode.VIDEO;
            AdPreferences adPreferences = new StartAppRequestBuilder().build(xmAdSettings, Ad.AdType.VIDEO);
            // Passing this as the AdEventListener makes onReceiveAd or onFailedToReceiveAd report
            // the outcome of this load.
            ad.loadAd(adMode, adPreferences, this);
        } else {
            // Without an app id the SDK is never touched and the request is reported as no fill.
            if (listener != null) {
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public void show() {
        // The field is null before load, after destroy, after a failed receive and after
        // onInvalidate; show() then only logs.
        if (ad != null && ad.isReady()) {
            ad.showAd(this);
        } else {
            Log.d(tag, "Tried to show a StartApp video ad before it finished loading. Please try again.");
        }
    }

    @Override
    public void pause(Context context) {
        // StartApp offers no pause/resume for video ads
        Log.d(tag, "StartApp video ad does not provide pause method.");
    }

    @Override
    public void resume(Context context) {
        // StartApp offers no pause/resume for video ads
        Log.d(tag, "StartApp video ad does not provide resume method.");
    }

    @Override
    public void onReceiveAd(Ad ad) {
        Log.d(tag, "onReceiveAd()");
        if (listener != null) {
            listener.onVideoAdLoaded(tag);
        }
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        Log.e(tag, "onFailedToReceiveAd()");
        // The parameter shadows the field, so this.ad is needed to clear the field; show then logs
        // instead of playing.
        this.ad = null;
        if (listener != null) {
            // The reason joins the tag and StartApp's message, e.g. "CustomEventVideoStartApp::"
            // followed by the error text.
            listener.onVideoAdFailedToLoad(tag + "::" + ad.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onVideoCompleted() {
        Log.d(tag, "StartApp video ad completed successfully.");
        if (listener != null) {
            listener.onVideoAdComplete(tag);
        }
    }

    @Override
    public void adDisplayed(Ad ad) {
        Log.d(tag, "StartApp video ad displayed.");
        if (listener != null) {
            listener.onVideoAdOpened(tag);
        }
    }

    @Override
    public void adHidden(Ad ad) {
        Log.d(tag, "StartApp video ad hidden.");
        if (listener != null) {
            listener.onVideoAdClosed(tag);
        }
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        Log.d(tag, "StartApp video ad failed to display.");
        if (listener != null) {
            // A display failure is reported as a play failure, using the same no-fill code as load
            // failures.
            listener.onVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void adClicked(Ad ad) {
        Log.d(tag, "StartApp video ad clicked.");
        if (listener != null) {
            listener.onVideoAdClicked(tag);
        }
    }

    @Override
    public void onInvalidate() {
        if (ad != null) {
            // Detaching the video listener stops onVideoCompleted from reaching this object.
            ad.setVideoListener(null);
            ad = null;
        }

        // Every forwarding callback checks the listener for null, so clearing it silences all
        // further events.
        listener = null;
    }
}
