/*
 * Adapts an n2 interstitial to the CustomEventInterstitial contract. loadInterstitial checks
 * "aNAppId" through w.a, reuses or creates the n2, registers an o1 whose callbacks forward to the
 * stored listener, then calls t(). showInterstitial acts only when an n2 exists and p() returns
 * true. It reports onInterstitialShown only when w() also returns true and a listener is set.
 * onInvalidate drops both references, so callbacks arriving later find no listener and do nothing.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.amazon;

import a.b.a.a.e;
import a.b.a.a.m;
import a.b.a.a.n2;
import a.b.a.a.o1;
import a.b.a.a.v;
import a.b.a.a.w;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;

import java.util.Map;

/**
 * Interstitial adapter built on n2. Its callbacks report load, failure, click and dismissal to the
 * listener passed to loadInterstitial.
 */
public class CustomEventInterstitialAmazon extends CustomEventInterstitial {
    public final static String TAG = CustomEventInterstitialAmazon.class.getSimpleName();

    public String appId;

    public CustomEventInterstitialListener listener;

    // This is the Amazon ad object.
    public n2 interstitialAd;

    @Override
    public void loadInterstitial(final Context context,
                                 final CustomEventInterstitialListener customEventInterstitialListener,
                                 final Map<String, Object> localExtras,
                                 final Map<String, String> serverExtras,
                                 final XmAdSettings adSettings) {
        // Stored before the app id check so that the rejection branch can still report through it.
        listener = customEventInterstitialListener;
        w.a(true);
        appId = serverExtras.get("aNAppId");

        try {
            // If w.a rejects the app id, the load fails as NETWORK_NO_FILL and no n2 is created.
            w.a(appId);
        } catch (IllegalArgumentException e) {
            System.out.println("CustomEventInterstialAmazon - Illegal amazon appkey");
            e.printStackTrace();
            if (listener != null) {
                // Unlike the o1 failure callback, this path sends only TAG, with no error code or
                // message.
                listener.onInterstitialFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }

        // Created once per adapter instance. Repeat loads reuse it and register a new o1, and
        // because the callbacks read the listener field at call time, the listener from the latest
        // load receives them.
        if (interstitialAd == null) {
            interstitialAd = new n2(context);
        }
        interstitialAd.a(new o1() {

            @Override
            public void a(e e, v v) {
                Log.d(TAG, "Amazon interstitial ad loaded successfully.");
                if (listener != null) {
                    listener.onInterstitialLoaded(TAG);
                }
            }

            @Override
            public void d(e ad) {
                Log.d(TAG, "Amazon interstitial ad clicked.");
                if (listener != null) {
                    listener.onInterstitialClicked(TAG);
                }
            }

            @Override
            public void b(e ad) {
                Log.d(TAG, "Amazon interstitial ad dismissed.");
                if (listener != null) {
                    listener.onInterstitialDismissed(TAG);
                }
            }

            @Override
            public void a(e ad, m ee) {
                Log.d(TAG, "Amazon interstitial ad failed to load.");
                Log.e(TAG, "error code = " + ee.a() + " message = " + ee.b());
                if (listener != null) {
                    // Every failure becomes NETWORK_NO_FILL; the detail travels only in the
                    // "TAG::code::message" source string.
                    listener.onInterstitialFailedToLoad(TAG + "::" + ee.a() + "::" + ee.b(), XmErrorCode.NETWORK_NO_FILL);
                }
            }
        });
        interstitialAd.t();
    }

    @Override
    public void onInvalidate() {
        // Only the references are cleared. With listener null, every o1 callback and
        // showInterstitial becomes a no-op apart from logging.
        interstitialAd = null;
        listener = null;
    }

    @Override
    public void showInterstitial() {
        // Before any load, after onInvalidate, or while p() is false, only a debug line is logged
        // and the listener gets no callback.
        if (interstitialAd != null && interstitialAd.p()) {
            // w() answers whether the ad went on screen.
            if (interstitialAd.w() && listener != null) {
                listener.onInterstitialShown(TAG);
            }
        } else {
            Log.d(TAG, "Tried to show a Facebook interstitial ad before it finished loading. Please try again.");
        }
    }
}
