/*
 * Adapts a Tappx interstitial to the mediation layer's interstitial custom-event contract.
 * loadInterstitial checks the server extras for a non-empty app id, applies the stored GDPR
 * consent to the Tappx privacy manager, then creates a TappxInterstitial and loads it with a
 * request from TappxAdRequestBuilder, with this object as its listener. showInterstitial later
 * shows it only once Tappx reports it ready. Tappx callbacks forward load, failure, shown,
 * dismissed and click to the saved listener; after onInvalidate destroys the ad and clears the
 * listener, they only log.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.tappx;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.Tappx;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

import java.util.Map;

/**
 * Interstitial custom event loaded by the Xmediate SDK and backed by Tappx.
 */

public class CustomEventInterstitialTappx extends CustomEventInterstitial implements TappxInterstitialListener {

    public CustomEventInterstitialListener listener;
    public TappxInterstitial interstitial;
    public static final String TAG = CustomEventInterstitialTappx.class.getSimpleName();
    /**
     * Static, so every instance sees the consent value read by the most recent successful app id
     * check.
     */
    public static boolean gdprAccepted = false;

    public final boolean hasAppId(Map<String, String> data) {
        // Requires the key and a non-empty value; an app id of "" is rejected.
        return (data.containsKey("aNAppId")) && !data.get("aNAppId").isEmpty();
    }

    @Override
    public void loadInterstitial(final Context context,
                                 final CustomEventInterstitialListener customEventInterstitialListener,
                                 final Map<String, Object> localExtras,
                                 final Map<String, String> serverExtras,
                                 final XmAdSettings xmAdSettings) {
        this.listener = customEventInterstitialListener;
        if (hasAppId(serverExtras)) {
            final String appId = serverExtras.get("aNAppId");

            // Unlike the banner event, consent is applied only when an app id is present, so a
            // rejected load leaves the privacy manager untouched.
            gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(context);
            Log.e(TAG, "GDPR_ACCEPTED_FLAG: " + gdprAccepted);
            if (gdprAccepted) {
                Tappx.getPrivacyManager(context).grantPersonalInfoConsent();
            } else {
                Tappx.getPrivacyManager(context).denyPersonalInfoConsent();
            }

            interstitial = new TappxInterstitial(context, appId);

            AdRequest adRequest = new TappxAdRequestBuilder().build(xmAdSettings);

            // The listener is set before loadAd so the load result reaches this object's
            // callbacks.
            interstitial.setListener(this);
            // Both branches issue the same load; the non-null branch only adds a log of the
            // request's test-ads flag.
            if (adRequest == null) {
                interstitial.loadAd(adRequest);
            } else {
                XMCELog.e(TAG, "Tappx : Interstitial Ads - isTesting =" + adRequest.isUseTestAds());
                interstitial.loadAd(adRequest);
            }
        } else {
            if (listener != null) {
                // A missing or empty app id is reported as INVALID_DATA, distinct from the no-fill
                // code used for Tappx load failures.
                listener.onInterstitialFailedToLoad(TAG, XmErrorCode.INVALID_DATA);
            }
        }
    }

    /**
     * Attempts to show the cached interstitial ad.
     */

    @Override
    public void showInterstitial() {
        // The null check covers a call before any load or after a rejected app id; in either case,
        // or when not ready, only an error is logged and the listener is not told.
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
        } else {
            XMCELog.e(TAG, "Tappx : Interstitial ads not ready");
        }
    }

    /**
     * Destroys the interstitial and drops the listener.
     */
    @Override
    public void onInvalidate() {
        // The interstitial field keeps pointing at the destroyed ad; only the listener is cleared,
        // so later callbacks fall to their log-only branch.
        if (interstitial != null) {
            interstitial.destroy();
        }
        listener = null;
    }

    @Override
    public void onInterstitialLoaded(TappxInterstitial tappxInterstitial) {
        XMCELog.d(TAG, "Tappx : Interstitial ad loaded");
        if (listener != null) {
            listener.onInterstitialLoaded(TAG);
        } else {
            XMCELog.e(TAG, "Tappx : listener is null");
        }
    }

    @Override
    public void onInterstitialLoadFailed(TappxInterstitial _interstitial, TappxAdError error) {
        XMCELog.e(TAG, "Tappx : Interstitial ad failed to load with error " + error);
        if (listener != null) {
            // The Tappx error text is appended after "::", and the code is always NETWORK_NO_FILL
            // whatever the error.
            listener.onInterstitialFailedToLoad(TAG + "::" + error.toString(), XmErrorCode.NETWORK_NO_FILL);
        } else {
            XMCELog.e(TAG, "Tappx : listener is null");
        }
    }

    @Override
    public void onInterstitialShown(TappxInterstitial _interstitial) {
        XMCELog.d(TAG, "Tappx : Interstitial ad shown");
        if (listener != null) {
            listener.onInterstitialShown(TAG);
        } else {
            XMCELog.e(TAG, "Tappx : listener is null");
        }
    }

    @Override
    public void onInterstitialDismissed(TappxInterstitial tappxInterstitial) {
        XMCELog.d(TAG, "Tappx : Interstitial ad dismissed");
        if (listener != null) {
            listener.onInterstitialDismissed(TAG);
        } else {
            XMCELog.e(TAG, "Tappx : listener is null");
        }
    }

    @Override
    public void onInterstitialClicked(TappxInterstitial _interstitial) {
        XMCELog.d(TAG, "Tappx : Interstitial ad clicked");
        if (listener != null) {
            listener.onInterstitialClicked(TAG);
        } else {
            XMCELog.e(TAG, "Tappx : listener is null");
        }
    }
}
