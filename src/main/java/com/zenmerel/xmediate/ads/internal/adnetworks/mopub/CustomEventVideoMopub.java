/*
 * Adapts a MoPub interstitial to the mediation layer's video contract. load reads the ad unit id
 * from server extras, initializes the MoPub SDK with it, applies the stored GDPR consent choice,
 * then builds and loads a fresh MoPubInterstitial. An inner listener turns MoPub's load, failure,
 * show, click and dismiss events into calls on the CustomEventVideoListener saved by load. show
 * only works after a successful load, and onInvalidate tears down the current interstitial; load
 * calls it itself before creating a new one.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mopub;

import sdk.lib.core.ads.impl.util.AdLog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Map;

public final class CustomEventVideoMopub extends CustomEventVideo {

    /**
     * The simple class name serves both as the log tag and as the source name passed to every
     * listener callback.
     */
    private final String tag = CustomEventVideoMopub.class.getSimpleName();

    private MoPubInterstitial interstitial;
    private CustomEventVideoListener listener;
    private Context context;
    /**
     * This field is static, so the consent flag read by the latest load is shared by every
     * instance of this adapter.
     */
    private static boolean gdprAccepted;
    private Activity activity;

    //region:: Load Ad

    @Override
    public void load(Context context, CustomEventVideoListener listener,
                        Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {
        this.context = context;
        this.listener = listener;
        if (hasAdUnitId(serverExtras)) {
            final String adUnitId = serverExtras.get("video_adunit_id");
            // The context must really be an Activity, because both SDK initialization and the
            // interstitial receive this cast value; any other Context makes the cast throw
            // ClassCastException.
            this.activity = (Activity) context;
            // The GDPR country status is read but does not affect the consent decision
            SharedPrefUtil.getGDPRCountryStatus(this.context).booleanValue();
            gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
            MoPub.initializeSdk(this.activity, sdkConfiguration, null);
            PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
            // Consent reaches MoPub only when the SDK returns a PersonalInfoManager: a stored true
            // grants consent, and false revokes it.
            if (personalInfoManager != null) {
                if(gdprAccepted)
                    personalInfoManager.grantConsent();
                else
                    personalInfoManager.revokeConsent();
            }
            // Releases any interstitial from an earlier load and detaches its listener, so an old
            // ad cannot report into the listener just stored above.
            onInvalidate();
            this.interstitial = new MoPubInterstitial(activity, adUnitId);
            if (adSettings != null) {
                // Without ad settings the interstitial keeps MoPub's default testing mode.
                interstitial.setTesting(adSettings.isTesting());
            }
            this.interstitial.setInterstitialAdListener(new MopubInterstitialListener());
            // If MoPub classes are absent at runtime, the load surfaces as a no-fill failure
            // instead of a crash.
            try{
                AdLog.log(tag+" : Load MoPub Video Ad");
                interstitial.load();
            } catch (NoClassDefFoundError exception){
                this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        } else {
            AdLog.log(tag + " : invalid extras");
            // A missing "video_adunit_id" key is reported the same way as a network no-fill.
            this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    private boolean hasAdUnitId(Map<String, String> serverExtras) {
        // Only the key's presence is checked, so a key mapped to null still passes.
        return serverExtras.containsKey("video_adunit_id");
    }

    private class MopubInterstitialListener implements MoPubInterstitial.InterstitialAdListener {

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            Log.d(tag, "Mopub interstitial ad loaded successfully.");
            if (listener != null) {
                listener.onVideoAdLoaded(tag);
            }
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            Log.e(tag, "Mopub Video ad failed to load.");
            // This destroys the interstitial MoPub passes in, which shadows the field; the field
            // keeps pointing at it until the next load calls onInvalidate.
            if (interstitial != null) {
                interstitial.destroy();
            }
            if (listener != null) {
                // The source string is the tag, then MoPub's integer code, then the error's string
                // form, each joined by "::".
                listener.onVideoAdFailedToLoad(tag + "::" + errorCode.getIntCode() + "::" + errorCode.toString(), XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onInterstitialShown(final MoPubInterstitial interstitial) {
            Log.d(tag, "Showing Mopub video ad.");
            if (listener != null) {
                listener.onVideoAdOpened(tag);
            }
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            Log.d(tag, "Mopub video ad clicked.");
            if (listener != null) {
                listener.onVideoAdClicked(tag);
            }
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            Log.d(tag, "Mopub video ad closed.");
            if (listener != null) {
                listener.onVideoAdClosed(tag);
            }
        }
    }

    //endregion


    //region:: Controls

    @Override
    public void pause(Context context) {
        Log.d(tag, "pause: MoPub");
    }

    @Override
    public void resume(Context context) {
        Log.d(tag, "resume: MoPub");
    }

    @Override
    public void show() {
        // isReady stays false until loading finishes, so an early call only logs an error.
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
        } else {
            Log.e(tag, "Tried to show a Mopub Video ad before it finished loading. Please try again.");
        }
    }

    @Override
    public void destroy(Context context) {
        // destroy only logs; the interstitial is released in onInvalidate.
        Log.d(tag, "destroy: MoPub");
    }

    @Override
    public void onInvalidate() {
        if (interstitial != null) {
            // The listener is cleared before destroy so that later callbacks from this
            // interstitial do not reach this adapter.
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
        }
    }

    //endregion
}
