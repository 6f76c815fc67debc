/*
 * Base for an adapter that loads and shows an interstitial from an ad network. The implementation
 * is handed a listener when loading and reports load, show, click, dismissal and expiry through
 * it. Each callback names the request id, so one listener can tell apart results from several
 * loads.
 */
package com.zenmerel.xmediate.ads.internal.interstitial;

import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

import java.util.Map;

public abstract class CustomEventInterstitial {
    /**
     * Local extras carry arbitrary objects, while server extras are string-only.
     */
    abstract public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String,Object> localExtras, Map<String,String> serverExtras,  XmAdSettings adSettings);

    abstract public void showInterstitial();

    abstract public void onInvalidate();

    /**
     * A failed load is the only event that carries an error code.
     */
    public interface CustomEventInterstitialListener {
        public void onInterstitialLoaded(String requestId);

        public void onInterstitialFailedToLoad(String requestId, XmErrorCode errorCode);

        public void onInterstitialShown(String requestId);

        public void onInterstitialClicked(String requestId);

        public void onInterstitialLeaveApplication(String requestId);

        public void onInterstitialDismissed(String requestId);

        public void onInterstitialExpiring(String requestId);
    }
}
