/*
 * Adapts the ad SDK's interstitial, which delivers a ready ad as an Intent, to the
 * CustomEventInterstitial contract. loadInterstitial starts the SDK and sends a request whose
 * FyberInterstitialLoadListener stores the Intent and clears the loading flag. The fyberIntent and
 * loading fields are the shared state that load, show and invalidation consult. showInterstitial
 * registers this object with the FyberResultDispatcher singleton and launches FyberActivityWrapper
 * with the stored Intent, and the outcome comes back through onActivityResult as dismissal and
 * click events.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.fyber;

import vendor.adsdk.AdSdk;
import vendor.adsdk.ads.AdFormat;
import vendor.adsdk.ads.interstitials.InterstitialAdCloseReason;
import vendor.adsdk.requests.AdRequestCallback;
import vendor.adsdk.requests.InterstitialRequester;
import vendor.adsdk.requests.RequestError;
import vendor.adsdk.utils.Logger;
import vendor.mediation.core.LoggerLevel;
import vendor.mediation.core.ads.internal.networks.fyber.FyberResultDispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;

import java.util.Map;

public class CustomEventInterstitialFyber extends CustomEventInterstitial implements FyberResultDispatcher.ResultListener {
    public final String tag = CustomEventInterstitialFyber.class.getSimpleName();
    public CustomEventInterstitialListener listener;
    public Activity activity;
    public FyberInterstitialLoadListener loadListener;
    public Intent fyberIntent;
    /**
     * True from the moment a request is sent until one of the three load callbacks clears it;
     * while true, loading again does nothing and showing is refused.
     */
    public boolean loading;



    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {
        listener = customEventInterstitialListener;
        activity = (Activity) context;

        // A second load during a pending request is dropped without any callback, but because
        // listener was reassigned above, the pending result goes to the newest listener.
        if (!isLoading()) {

            if (hasIntent()) {
                // A cached Intent from an earlier load is reported again through the existing load
                // listener instead of sending a new request.
                loadListener.onAdAvailable(fyberIntent);
            } else {
                Logger.enableLogging(LoggerLevel.DEBUG);
                AdSdk.with("YOUR_FYBER_APP_ID", activity).withToken("token").start();

                loadListener = new FyberInterstitialLoadListener();
                InterstitialRequester.create(loadListener)
                    .request(activity);

                // Set only on the path that sends a request; the cached-Intent path above leaves
                // it false.
                loading = true;
            }
        }

    }

    @Override
    public void onInvalidate() {
        XMCELog.d(tag, "onInvalidate");
        // Dropping the cached Intent makes the next load send a fresh request instead of replaying
        // the old one.
        clearIntent();
        clearLoading();
        listener = null;
    }

    @Override
    public void showInterstitial() {
        if (!isLoading() && hasIntent()) {
            // Registered before the activity starts, so this object is the dispatcher's listener
            // when the result comes back.
            FyberResultDispatcher.getInstance().setListener(this);

            Intent activityIntent = new Intent(activity, FyberActivityWrapper.class);
            activityIntent.putExtra("fyberIntent", fyberIntent);
            // onActivityResult acts only on result code 9012, the same value put in this extra.
            activityIntent.putExtra("fyberCode", 9012);

            activity.startActivity(activityIntent);

            // The Intent is not cleared here, so a later load replays it. Shown is reported as
            // soon as the activity is started.
            if (listener != null){
                listener.onInterstitialShown(tag);
            }
        }
    }


    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // Dismissal is reported first for every matching result, and the close reason then decides
        // whether a click is also reported.
        if (resultCode == 9012) {
            // The ad activity returned, so the ad was dismissed
            if (listener != null)
                listener.onInterstitialDismissed(tag);

            InterstitialAdCloseReason interstitialAdStatus = (InterstitialAdCloseReason) data.getSerializableExtra("AD_STATUS");

            if (interstitialAdStatus.equals(InterstitialAdCloseReason.ReasonUserClickedOnAd)) {
                System.out.println("The interstitial ad was dismissed because the user clicked it");
                if (listener != null){
                    // A click is learned only at close time, so it is reported after
                    // onInterstitialDismissed.
                    listener.onInterstitialClicked(tag);
                }
            } else if (interstitialAdStatus.equals(InterstitialAdCloseReason.ReasonUserClosedAd)) {
                // The remaining close reasons are logged only and add no listener callback.
                System.out.println("The interstitial ad was dismissed because the user closed it");
            } else if (interstitialAdStatus.equals(InterstitialAdCloseReason.ReasonError)) {
                System.out.println("The interstitial ad was dismissed because of an error");
            } else if (interstitialAdStatus.equals(InterstitialAdCloseReason.ReasonUnknown)) {
                System.out.println("The interstitial ad was dismissed for an unknown reason");
            }
        }

    }


    public final boolean hasIntent() {
        return fyberIntent != null;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void clearIntent() {
        fyberIntent = null;
    }

    public final void clearLoading() {
        loading = false;
    }


    public class FyberInterstitialLoadListener implements AdRequestCallback {

        @Override
        public void onAdAvailable(Intent intent) {
            // intent loaded correctly. Ready to start interstitial
            clearLoading();

            // Kept until showInterstitial launches it, or until a failure callback or onInvalidate
            // clears it.
            fyberIntent = intent;

            if (listener != null)
                listener.onInterstitialLoaded(tag);
        }

        @Override
        public void onAdNotAvailable(AdFormat response) {
            System.out.println("***: onAdNotAvailable");

            // Both failure paths reset the flag and the Intent so that the next load sends a new
            // request.
            clearLoading();
            clearIntent();

            // no offers available
            if (listener != null)
                listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }

        @Override
        public void onRequestError(RequestError errorCause) {
            System.out.println("***: " + errorCause.toString());

            clearLoading();
            clearIntent();

            if (listener != null)
                listener.onInterstitialFailedToLoad(tag + "::" + errorCause.getDescription(), XmErrorCode.NETWORK_NO_FILL);

        }
    }

}
