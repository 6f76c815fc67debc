/*
 * Adapts a Google Mobile Ads interstitial to the mediation layer's video custom event. load casts
 * the context to Activity, starts SDK initialization, applies stored GDPR/CCPA consent, and
 * requests an interstitial; the load callback stores the ad and wires its full-screen callbacks to
 * the listener. show posts to the main thread and displays the stored ad in that Activity. The
 * interstitialAd and listener fields are shared between these steps: onInvalidate clears both,
 * silencing later callbacks, and displaying an ad clears interstitialAd.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.admob;

import mediation.sdk.ads.adapters.admob.privacy.consent.AdmobConsentConfigurator;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Map;

public class CustomEventVideoAdmob extends CustomEventVideo  {
    /**
     * Non-null only between a successful load and its display, a load failure or onInvalidate.
     */
    private InterstitialAd interstitialAd;
    private CustomEventVideoListener listener;
    /**
     * Captured in load and used by show as the host for the interstitial.
     */
    private Activity activity;
    private final String tag =  CustomEventVideoAdmob.class.getSimpleName();

    public final boolean hasAdUnitId(Map<String, String> serverExtras) {
        // Requires the key, a non-null value and a non-empty string; an id of "" fails here and
        // load reports INVALID_DATA.
        return serverExtras.containsKey("video_adunit_id") && serverExtras.get("video_adunit_id") != null && !serverExtras.get("video_adunit_id").isEmpty();
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void load(Context context, CustomEventVideoListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings XmAdSettings) {
        this.listener = listener;
        // The cast runs before the id check, so a non-Activity context throws ClassCastException
        // even when no id was supplied.
        this.activity = (Activity)context;
         if (this.hasAdUnitId(serverExtras)) {
             String id = serverExtras.get("video_adunit_id");
             // Initialization is not awaited; the request below is sent right away and the status
             // is ignored.
             MobileAds.initialize(context, new OnInitializationCompleteListener() {
                 @Override
                 public void onInitializationComplete(InitializationStatus initializationStatus) {

                 }
             });
             // Apply the stored GDPR/CCPA consent state
             (new AdmobConsentConfigurator()).applyConsent(XmAdSettings, SharedPrefUtil.getWasGDPRAcceptedStatus(context), SharedPrefUtil.getWasCCPAAcceptedStatus(context));
             // Callbacks read the listener field when they fire, so onInvalidate before they
             // arrive suppresses every notification.
             InterstitialAdLoadCallback adLoader = new InterstitialAdLoadCallback() {
                 @Override
                 public void onAdLoaded(InterstitialAd interstitialadCb) {
                     interstitialAd = interstitialadCb;
                     // Attached before onVideoAdLoaded fires, so a show started from inside that
                     // notification is covered.
                     interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                         @Override
                         public void onAdDismissedFullScreenContent() {
                             if(CustomEventVideoAdmob.this.listener != null) {
                                 // Completion is reported on dismissal, always just before closed,
                                 // with no reward check.
                                 CustomEventVideoAdmob.this.listener.onVideoAdComplete(tag);
                                 CustomEventVideoAdmob.this.listener.onVideoAdClosed(tag);
                             }
                         }

                         @Override
                         public void onAdFailedToShowFullScreenContent(AdError adError) {
                             if(CustomEventVideoAdmob.this.listener != null) {
                                 // A display failure goes through the load-failure callback with
                                 // NETWORK_FAILED_TO_PLAY and only the tag.
                                 CustomEventVideoAdmob.this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
                             }
                         }

                         @Override
                         public void onAdShowedFullScreenContent() {
                             // Cleared before notifying, so a show call made from onVideoAdOpened
                             // finds no ad and only logs.
                             interstitialAd = null;
                             if (CustomEventVideoAdmob.this.listener != null) {
                                 CustomEventVideoAdmob.this.listener.onVideoAdOpened(tag);
                                 CustomEventVideoAdmob.this.listener.onVideoAdStartedPlaying(tag);
                             }
                         }

                     });
                     if(CustomEventVideoAdmob.this.listener != null) {
                         CustomEventVideoAdmob.this.listener.onVideoAdLoaded(tag);
                     }
                 }

                 @Override
                 public void onAdFailedToLoad(LoadAdError loadError) {
                     interstitialAd = null;
                     if(CustomEventVideoAdmob.this.listener != null) {
                         // The load error is neither logged nor passed on; the listener gets only
                         // the tag and NETWORK_NO_FILL.
                         CustomEventVideoAdmob.this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                     }
                 }
             };
             InterstitialAd.load(context, id, new AdRequest.Builder().build(), adLoader);
        } else {
             if(this.listener != null) {
                 // A missing or empty id is reported as INVALID_DATA, whereas the rewarded adapter
                 // reports NETWORK_NO_FILL.
                 this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
             }
         }

    }

    @Override
    public void onInvalidate() {
        // The activity reference is kept; only the ad and listener are dropped.
        this.interstitialAd = null;
        this.listener = null;
    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    @Override
    public void show() {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                } else {
                    // When no ad is ready nothing is sent to the listener.
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

            }
        });
    }
}
