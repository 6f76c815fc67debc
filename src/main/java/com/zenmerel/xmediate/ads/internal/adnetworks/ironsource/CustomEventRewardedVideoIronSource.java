/*
 * Adapts an IronSource demand-only rewarded video instance to the CustomEventRewardedVideo
 * contract. load checks the server extras and applies consent and mediation settings. It then
 * starts a background advertiser-id lookup whose result drives initAndLoad, which registers the
 * SDK listener, initializes the SDK at most once per process and requests the video. A 40-second
 * timer reports no fill unless a load callback cancels it first or playback has begun. The inner
 * listener forwards SDK events to the stored listener, and show uses the playing flag so that
 * playback is started or reported as failed at most once.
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
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class CustomEventRewardedVideoIronSource extends CustomEventRewardedVideo {
    /**
     * Set in load before the advertiser-id task starts; the task's onPostExecute passes it to
     * initAndLoad.
     */
    private String appId;
    private String instanceId;
    /**
     * Reset to false on each load and set by showAd; while true, the timeout stays silent and
     * further show calls do nothing.
     */
    private boolean playing;
    private Context context;
    private Activity activity;
    /**
     * Non-null only from load until load success, load failure or onInvalidate nulls it. The
     * posted timeout runnable checks it, so if its task fired just before the timer was cancelled,
     * nothing is reported.
     */
    private Timer timeoutTimer;
    private final String tag = CustomEventRewardedVideoIronSource.class.getCanonicalName();
    /**
     * This is static, and load() keeps it set only while the stored flag in shared preferences is
     * also set, so initISDemandOnly runs once per process.
     */
    private static boolean sdkInitialized = false;
    private static boolean gdprAccepted = false;


    /**
     * Cleared by onInvalidate, and every callback checks it for null, so events after invalidation
     * are dropped.
     */
    private CustomEventRewardedVideoListener listener;

    @Override
    public void load(Context context, CustomEventRewardedVideoListener listener, Map<String, Object> localExtras,
                     Map<String, String> serverExtras, XmAdSettings xmAdSettings) {
        this.context = context;
        this.listener = listener;
        playing = false;

        // Rejects a missing, null or empty "aNAppId" before any SDK call; for example, extras
        // {"aNAppId": ""} report INVALID_DATA, and neither the task nor the timer starts.
        if (!hasAppId(serverExtras)) {
            XMCELog.d(tag, "invalid extras");
            if (this.listener != null) {
                this.listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
            }
            return;
        }

        appId = serverExtras.get("aNAppId");

        // Without an "instanceId" entry, the fixed placeholder id is used and passed unchanged to
        // the later SDK calls.
        if (serverExtras.containsKey("instanceId")) {
            instanceId = serverExtras.get("instanceId");
        } else {
            instanceId = "not_setuped";
        }

        System.out.println("***: DEBUG: instanceId: " + instanceId);

        // The cast requires the load context to be an Activity; any other Context throws
        // ClassCastException here, before the timer is scheduled.
        activity = (Activity) context;


        // If the stored flag was cleared, the static flag is cleared too, so the next initAndLoad
        // initializes again.
        sdkInitialized = sdkInitialized && SharedPrefUtil.getIronsourceInitStatus(context);

        gdprAccepted = SharedPrefUtil.getGDPRCountryStatus(this.context);
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);
        // The consent sent to IronSource follows the stored GDPR-accepted flag read just above.
        if (gdprAccepted) {
            IronSource.setConsent(true);
        } else {
            IronSource.setConsent(false);
        }

        boolean isNextShow = SharedPrefUtil.getIsXMediateNextToShow(this.context);

        // Only when the stored next-to-show flag is false is a comma-separated list of network
        // names passed as the mediation type.
        if (!isNextShow) {
            IronSource.setMediationType("ironsource" + ',' + "adcolony" + ',' + "admob" + ',' + "amazon" + ',' + "applovin" + ',' + "chartboost" + ',' + "facebook" + ',' + "inmobi" + ',' +"maio" + ',' +"tapjoy" + ',' + "unity" + ',' + "vungle");
        }


        // The lookup runs off the main thread, and onPostExecute calls initAndLoad on the main
        // thread, so the SDK request starts only after load returns. An AsyncTask executes only
        // once, so each adapter instance supports one load.
        advertiserIdTask.execute();


        // Timeout timer
        timeoutTimer = new Timer();
        // Fires after 40000 ms (40 s) on the Timer's own thread, then reports NETWORK_NO_FILL on
        // the main thread unless playback has started. Load success and load failure each cancel it.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Moves the check and the listener call from the Timer thread to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the runnable runs, so an onInvalidate between
                        // posting and running leaves it null and nothing is reported.
                        CustomEventRewardedVideoListener currentListener = CustomEventRewardedVideoIronSource.this.listener;
                        if (currentListener != null && !playing && timeoutTimer != null) {

                            currentListener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                        }
                    }
                });
            }
        }, 40000L);
    }


    @Override
    public void show() {
        showAd();
    }


    @Override
    public void onInvalidate() {
        // Unregisters the SDK listener, drops the callback listener and cancels any pending
        // timeout, so no further events reach the old listener.
        IronSource.removeRewardedVideoListener();
        listener = null;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

    }

    @Override
    public void pause(Context context) {
        // Lifecycle forwarding happens only for Activity contexts; other contexts are ignored.
        if (context instanceof Activity) {
            IronSource.onPause((Activity) context);
        }
    }

    @Override
    public void resume(Context context) {
        if (context instanceof Activity) {
            IronSource.onResume((Activity) context);
        }
    }

    @Override
    public void destroy(Context context) {
    }


    /**
     * Each callback ignores its instanceId argument and reports under this class's canonical name
     * as the tag.
     */
    private class RewardedVideoListener implements ISDemandOnlyRewardedVideoListener {
        @Override
        public void onRewardedVideoAdClicked(String instanceId) {

            Log.e(tag, "onRewardedVideoAdClicked");
            if (listener != null) {
                listener.onRwdVideoAdClicked(tag);
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {

            Log.e(tag, "onRewardedVideoAdClosed");
            if (listener != null) {
                listener.onRwdVideoAdClosed(tag);
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {

            // Cancelling and nulling the timer first keeps a later timeout from reporting a second
            // failure after this one.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            System.out.println("***: onRewardedVideoAdLoadFailed: " + ironSourceError.getErrorMessage());

            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {

            // Cancelling the timer here keeps the timeout from reporting no fill after a
            // successful load.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            if (listener != null) {
                listener.onRwdVideoAdLoaded(tag);
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {

            Log.e(tag, "onRewardedVideoAdOpened");
            if (listener != null) {
                Log.d(tag, "CustomEventRewardedVideoIronSource ++++++++ onRewardedVideoAdOpened");
                listener.onRwdVideoAdOpened(tag);
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {

            Log.e(tag, "onRewardedVideoAdRewarded");
            if (listener != null) {
                // The reward is reported as a default XmRewardItem; no reward data comes from the
                // SDK callback.
                listener.onRwdVideoAdComplete(tag, new XmRewardItem());
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {

            Log.e(tag, "onRewardedVideoAdShowFailed : " + ironSourceError.getErrorMessage());

            // The listener is checked again inside the runnable, because onInvalidate may clear it
            // before the post runs.
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRwdVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_NO_FILL);
                        }
                    }
                });
            }

        }
    }



    private void showAd() {
        if (listener != null) {

            if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {

                // The started-playing callback fires before the SDK show call, and setting playing
                // also silences any pending timeout.
                if (!playing) {
                    playing = true;
                    listener.onRwdVideoAdStartedPlaying(tag);
                    IronSource.showISDemandOnlyRewardedVideo(instanceId);
                }
            } else {
                // The failure is posted to the main thread instead of being called directly, and
                // setting playing there means repeated shows report NETWORK_FAILED_TO_PLAY once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!playing) {
                            playing = true;
                            if (listener != null) {
                                listener.onRwdVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
                            }
                        }
                    }
                });
            }
        }
    }


    private void initAndLoad(String appId, String userId) {

        IntegrationHelper.validateIntegration(activity);

        // A new listener object is registered on every load and replaces the earlier one in the
        // SDK.
        IronSource.setISDemandOnlyRewardedVideoListener(new RewardedVideoListener());
        IronSource.setUserId(userId);

        // Init runs once per process, so later loads skip init and go straight to the
        // load call.
        if (!sdkInitialized) {
            sdkInitialized = true;

            // init should be done only once
            IronSource.initISDemandOnly(this.context, appId, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
            // Persisting true lets the next load keep the static flag set during the rest of this
            // process.
            saveInitStatus(true);
        }

        // The load request runs on every call, after any init, and its outcome arrives through
        // RewardedVideoListener.
        IronSource.loadISDemandOnlyRewardedVideo( activity, instanceId );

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

    private void saveInitStatus(boolean isInit) {
        SharedPrefUtil.saveIronsourceInitStatus(context, isInit);
    }


    /**
     * Returns true only when "aNAppId" is present with a non-empty value; a present key mapped to
     * null also gives false.
     */
    private boolean hasAppId(Map<String, String> serverExtras) {
        if (serverExtras.containsKey("aNAppId")) {
            String appId = serverExtras.get("aNAppId");
            return appId != null && !appId.isEmpty();
        }
        return false;
    }
}
