/*
 * Wraps an IronSource demand-only interstitial instance as a CustomEventVideo, and most events are
 * reported under the fixed tag "IronSource_Video". load reads the GDPR and init state from shared
 * preferences, checks the app id, picks the instance id, and applies consent and the mediation
 * type. It then runs a background advertiser-id lookup whose result triggers initAndLoad on the
 * main thread. initAndLoad registers InterstitialAdListener2, initializes the SDK when either the
 * persisted flag or the per-process flag is unset, and requests the interstitial. A 40-second
 * timer reports no fill unless the ready or load-failed callback cancels it first, and show
 * displays the ad only when the SDK reports it ready.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CustomEventVideoIronSource extends CustomEventVideo {

    /**
     * Only showAd writes this, setting it to true; once true, the timeout stays silent and later
     * show calls do nothing.
     */
    private boolean playing;
    private Context context;
    private Activity activity;
    private String instanceId;
    private String appId;
    /**
     * Non-null from load until the ready callback, the load-failed callback or onInvalidate
     * cancels and nulls it.
     */
    private Timer timeoutTimer;
    /**
     * This is per instance, but load() reads it from shared preferences, so the stored flag,
     * together with the per-process flag below, decides whether initISDemandOnly runs.
     */
    private boolean sdkInitialized = false;
    /**
     * Static, so it stays true for the rest of the process once initAndLoad has initialized, while
     * sdkInitialized is reread on each load.
     */
    private static boolean sdkInitializedInProcess = false;
    private static boolean gdprAccepted;

    /**
     * Cleared by onInvalidate; each callback checks it, so events after invalidation are dropped.
     */
    private CustomEventVideoListener listener;

    public void load(Context context, CustomEventVideoListener listener, Map<String, Object> localExtras,
                     Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        XMCELog.d("IronSource_Video", "load");

        this.context = context;
        this.listener = listener;
        // The cast runs before the app id check, so a non-Activity context throws even when the
        // extras are invalid.
        activity = (Activity) context;

        sdkInitialized = SharedPrefUtil.getIronsourceInitStatus(context);

        gdprAccepted = SharedPrefUtil.getGDPRCountryStatus(this.context);
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);

        // A missing, null or empty "aNAppId" reports INVALID_DATA and returns before the task or
        // the timer starts.
        if (!hasAppId(serverExtras)) {

            XMCELog.d("IronSource_Video", "invalid extras");

            if (this.listener != null) {
                this.listener.onVideoAdFailedToLoad("IronSource_Video", XmErrorCode.INVALID_DATA);
            }
            return;
        }


        appId = serverExtras.get("aNAppId");


        activity = (Activity) this.context;

        // initAndLoad uses this stored value together with the static per-process flag to decide
        // whether to initialize.
        sdkInitialized = SharedPrefUtil.getIronsourceInitStatus(context);

        // Without an "instanceId" entry, the fixed placeholder id is passed unchanged to the SDK
        // calls.
        if (serverExtras.containsKey("instanceId")) {
            instanceId = serverExtras.get("instanceId");
        } else {
            instanceId = "not_setuped";
        }

        if (gdprAccepted) {
            IronSource.setConsent(true);
        } else {
            IronSource.setConsent(false);
        }

        boolean isNextShow = SharedPrefUtil.getIsXMediateNextToShow(this.context);

        // The network-name list is set as the mediation type only when the stored next-to-show
        // flag is false.
        if (!isNextShow) {
            IronSource.setMediationType("ironsource" + ',' + "adcolony" + ',' + "admob" + ',' + "amazon" + ',' + "applovin" + ',' + "chartboost" + ',' + "facebook" + ',' + "inmobi" + ',' +"maio" + ',' +"tapjoy" + ',' + "unity" + ',' + "vungle");
        }

        // Init and load happen later, in onPostExecute on the main thread. An AsyncTask executes
        // only once, so each instance supports one load.
        advertiserIdTask.execute();

        // Timeout timer
        timeoutTimer = new Timer();
        // After 40000 ms (40 s), fired on the Timer thread, reports NETWORK_NO_FILL on the main
        // thread unless playing is set. The ready callback and a load failure each cancel it.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Moves the check and the listener call from the Timer thread to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Read at run time, so an onInvalidate after the post leaves it null and
                        // nothing is reported.
                        CustomEventVideoListener currentListener = CustomEventVideoIronSource.this.listener;
                        if (currentListener != null && !playing && timeoutTimer != null) {

                            currentListener.onVideoAdFailedToLoad("IronSource_Video", XmErrorCode.NETWORK_NO_FILL);
                        }
                    }
                });
            }
        }, 40000L);
    }



    public void show() {
        showAd();
    }



    public void onInvalidate() {
        // Unregisters the SDK interstitial listener, drops the callback listener and stops any
        // pending timeout.
        IronSource.removeInterstitialListener();
        listener = null;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

    }

    public void pause(Context context) {
        if (context instanceof Activity) {
            IronSource.onPause((Activity) context);
        }
    }

    public void resume(Context context) {
        if (context instanceof Activity) {
            IronSource.onResume((Activity) context);
        }
    }

    public void destroy(Context context) {

    }


    /**
     * Forwards SDK interstitial callbacks directly to the current listener without checking the
     * instanceId arguments.
     */
    private class InterstitialAdListener2 implements ISDemandOnlyInterstitialListener {

        @Override
        public void onInterstitialAdClicked(String instanceId) {

            XMCELog.d("IronSource_Video", "onInterstitialAdClicked");

            if (listener != null) {
                listener.onVideoAdClicked("IronSource_Video");
            }

        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {

            XMCELog.d("IronSource_Video", "onInterstitial(video)AdClosed");
            if (listener != null) {
                listener.onVideoAdClosed("IronSource_Video");
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId,IronSourceError ironSourceError) {

            XMCELog.d("IronSource_Video", "onInterstitial(video)AdLoadFailed " + ironSourceError.getErrorMessage());

            // Cancelling the timer first keeps the timeout from reporting a second failure for the
            // same load.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            if (listener != null) {
                // Unlike the other callbacks, the tag here carries the SDK error code and message,
                // in the form "IronSource_Video::code::message".
                listener.onVideoAdFailedToLoad("IronSource_Video::" + ironSourceError.getErrorCode() + "::" + ironSourceError.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
            }
        }


        @Override
        public void onInterstitialAdOpened(String instanceId) {
            XMCELog.d("IronSource_Video", "onInterstitial(video)AdOpened");

            if (listener != null) {
                listener.onVideoAdOpened("IronSource_Video");
            }
        }

        @Override
        public void onInterstitialAdReady(String instanceId)
        {
            XMCELog.d("IronSource_Video", "onInterstitial(video)AdReady");

            // Readiness counts as loaded, so the timer is cancelled before onVideoAdLoaded is
            // reported.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            if (listener != null) {
                listener.onVideoAdLoaded("IronSource_Video");
            }
        }


        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            XMCELog.d("IronSource_Video", "onInterstitial(video)AdShowFailed " + ironSourceError.getErrorMessage());

            // Show failures from the SDK are reported directly, while the not-ready case in showAd
            // is posted to the main thread.
            if (listener != null) {
                listener.onVideoAdFailedToPlay("IronSource_Video", XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }

    }


    private void showAd() {
        if (listener != null) {

            // Readiness is checked by instance id; the log line queries the general
            // isInterstitialReady only for logging.
            if (IronSource.isISDemandOnlyInterstitialReady( instanceId )) {
                Log.e("IronSource_Video", "showFullscreen: IronSource.isInterstitialReady()= " + IronSource.isInterstitialReady());

                // The playing flag keeps a second show call from displaying the ad again, and no
                // started-playing callback is sent here.
                if (!playing) {
                    playing = true;

                    IronSource.showISDemandOnlyInterstitial( instanceId );
                }
            } else {
                // When the interstitial is not ready, the failure is posted and playing is set, so
                // repeated shows report NETWORK_FAILED_TO_PLAY once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CustomEventVideoListener currentListener = listener;
                        if (!playing) {
                            playing = true;
                            if (currentListener != null) {
                                currentListener.onVideoAdFailedToPlay("IronSource_Video", XmErrorCode.NETWORK_FAILED_TO_PLAY);
                            }
                        }
                    }
                });
            }
        }
    }

    private void initAndLoad(String appId, String userId) {

        IntegrationHelper.validateIntegration(activity);

        // A new listener object is registered on every load and replaces any earlier one in the
        // SDK.
        IronSource.setISDemandOnlyInterstitialListener(new InterstitialAdListener2());
        IronSource.setUserId(userId);

        // The persisted and per-process flags keep init to once per process, while the load below runs on every call.
        if (!sdkInitialized || !sdkInitializedInProcess) {
            // init should be done only once
            sdkInitializedInProcess = true;

            IronSource.initISDemandOnly(context, appId, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
            // Persisting true makes the stored flag true on the next load; with the static flag
            // also true, the init block is then skipped.
            saveInitStatus(true);

        }


        // The interstitial request runs on every call, and its outcome arrives through
        // InterstitialAdListener2.
        IronSource.loadISDemandOnlyInterstitial( activity, instanceId );

    }

    private void saveInitStatus(boolean isInit) {
        SharedPrefUtil.saveIronsourceInitStatus(context, isInit);
    }

    /**
     * Returns true only when "aNAppId" maps to a non-null, non-empty string; for example,
     * {"aNAppId": ""} gives false.
     */
    private boolean hasAppId(Map<String, String> serverExtras) {
        if (serverExtras.containsKey("aNAppId")) {
            String appId = serverExtras.get("aNAppId");
            return appId != null && !appId.isEmpty();
        }
        return false;
    }


    private final AsyncTask<Void, Void, String> advertiserIdTask = new AsyncTask<Void, Void, String>() {

        private String fetchAdvertiserId() {
            return IronSource.getAdvertiserId(context);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchAdvertiserId();
        }

        @Override
        protected void onPostExecute(String advertiserId) {
            // A null or empty advertiser id falls back to the literal "userId".
            String userId = TextUtils.isEmpty(advertiserId) ? "userId" : advertiserId;
            initAndLoad(appId, userId);
        }
    };
}
