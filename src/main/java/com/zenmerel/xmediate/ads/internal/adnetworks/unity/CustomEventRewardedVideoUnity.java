/*
 * Connects Unity rewarded video to the mediation rewarded-video callbacks, with the adapter itself
 * serving as the UnityAds extended listener. load reads the app id and placement from the server
 * extras. It then either commits mediation and consent metadata and initializes UnityAds, or, if
 * the SDK is already running, settles the load at once from isReady. show plays the placement, and
 * SDK callbacks report ready, start, click, finish and errors. The adFinished and adLoaded flags
 * keep load-stage events from being reported after a success or after playback. The consent value
 * and the mediation ordinal are static, so every instance shares them.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.unity;

import sdk.build.config.BuildConfig;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.ads.metadata.PlayerMetaData;

import java.util.Map;

public final class CustomEventRewardedVideoUnity extends CustomEventRewardedVideo implements IUnityAdsExtendedListener {

    public static final String tag = CustomEventRewardedVideoUnity.class.getSimpleName();

    public CustomEventRewardedVideoListener listener;

    public String placementKey = "rewarded_video";
    public String appIdKey = "aNAppId";
    public String appId;
    public String placementId;

    /**
     * Static, so all instances share it. It is overwritten from SharedPrefUtil on each valid load,
     * but is sent as "gdpr.consent" metadata only when this adapter is the one that initializes
     * the SDK.
     */
    public static boolean gdprAccepted = false;
    /**
     * Static show counter sent as the mediation ordinal. Each show uses the current value and then
     * increments it, so the first show sends 1 and the second sends 2.
     */
    public static int ordinal = 1;
    /**
     * Set by onUnityAdsFinish and cleared at the start of each load. While it is set, error, ready
     * and NO_FILL callbacks are only logged.
     */
    public boolean adFinished;
    /**
     * Set once a load success has been reported. After that, further ready, error and NO_FILL
     * callbacks are not reported as load results.
     */
    public boolean adLoaded = false;
    /**
     * Saved by load for show and for the finish callback, both of which cast it to Activity.
     */
    public Context context;

    /**
     * Checks key presence only, for the appIdKey key and "rewarded_video"; the map must not be
     * null.
     */
    public final boolean hasRequiredExtras(Map<String, String> extras) {
        if (extras.containsKey(appIdKey) && extras.containsKey(placementKey)) {
            return true;
        }
        return false;
    }

    /**
     * Only detaches this adapter from the static UnityAds listener. Unlike onInvalidate, it keeps
     * the mediation listener.
     */
    @Override
    public void destroy(Context context) {
        UnityAds.setListener(null);
    }

    @Override
    public void load(Context context, CustomEventRewardedVideoListener listener, Map<String, Object> mediationExtras, Map<String,
            String> serverExtras, XmAdSettings adSettings) {
        Log.d(tag, "Unity ads - load called");
        this.context = context;
        // Clearing adFinished lets the callbacks of this new load be reported even if this
        // instance finished a playback earlier.
        adFinished = false;
        this.listener = listener;
        if (hasRequiredExtras(serverExtras)) {
            appId = serverExtras.get(appIdKey);
            placementId = serverExtras.get(placementKey);

            boolean isGDPRcountry = SharedPrefUtil.getGDPRCountryStatus(context);

            //check GDPR status
            gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(context);

            // Both initialization and show cast to Activity, so any other context fails the load
            // with NETWORK_NO_FILL.
            if (context instanceof Activity) {

                // A device the SDK reports as unsupported also fails the load with
                // NETWORK_NO_FILL.
                if (UnityAds.isSupported()) {

                    Log.d(tag, "Unity ads is supported");

                    if (!UnityAds.isInitialized()) {
                        Log.d(tag, "Unity ads : initializing...");
                        // Mention that app is using unity mediation
                        // mention that the adapter is in use.
                        MediationMetaData mediationMetaData = new MediationMetaData(context);
                        // The metadata is committed before initialize, so the SDK has the
                        // mediation name and consent when it starts. The outcome of this first
                        // load then arrives through onUnityAdsReady, onUnityAdsError or a NO_FILL
                        // state change.
                        mediationMetaData.setName("x-mediate");
                        mediationMetaData.setVersion("1.7.5");
                        mediationMetaData.commit();

                        //add information about consent
                        MetaData metaData = new MetaData(context);
                        metaData.set("gdpr.consent", gdprAccepted);

                        metaData.commit();

                        // Test mode is on only when settings are given and report testing; null
                        // settings mean live ads.
                        boolean isTestingActive = (adSettings != null && adSettings.isTesting());
                        UnityAds.initialize((Activity) context, appId, this, isTestingActive);
                        // WebView contents debugging is turned on only in debug builds on API 19
                        // and above, where the method exists.
                        if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            WebView.setWebContentsDebuggingEnabled(true);
                        }

                    } else {
                        Log.d(tag, "Unity ads : already initialized");
                        // The SDK is already running, so the load is decided right away. If the
                        // placement is ready the load succeeds and sets adLoaded; otherwise it
                        // fails with NETWORK_NO_FILL.
                        if (this.listener != null && UnityAds.isReady(placementId)) {
                            this.listener.onRwdVideoAdLoaded(tag);
                            adLoaded = true;
                        } else {
                            Log.d(tag, "Was not loaded in the background.");
                            if (CustomEventRewardedVideoUnity.this.listener != null) {
                                CustomEventRewardedVideoUnity.this.listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                            }
                        }

                    }
                    // This runs on both supported paths, so this instance receives the later
                    // UnityAds callbacks, including those for a load already settled above.
                    UnityAds.setListener(this);

                } else {
                    Log.e(tag, "Unity ads not supported.");
                    // Return error if not supported
                    if (CustomEventRewardedVideoUnity.this.listener != null) {
                        CustomEventRewardedVideoUnity.this.listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                    }
                }
            } else {
                Log.e(tag, "Unity ads requires an Activity context.");
                if (this.listener != null) {
                    this.listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                }
            }
        } else {
            Log.e(tag, "Unity ads failed - invalid extras");
            if (CustomEventRewardedVideoUnity.this.listener != null) {
                CustomEventRewardedVideoUnity.this.listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public void onInvalidate() {
        // Detaches from the SDK and nulls the listener. Pending work, such as the close runnable
        // posted by onUnityAdsFinish, then finds no listener and only logs.
        UnityAds.setListener(null);
        listener = null;
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        Log.d(tag, "Unity ads rewarded video ad clicked.");

        if (listener != null) {
            // A click is forwarded only for the placement read in load; clicks on other placements
            // are dropped without a log.
            if (this.placementId.equals(placementId))
                listener.onRwdVideoAdClicked(tag + ":" + placementId);
        } else {
            Log.e(tag, tag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        Log.d(tag, "Unity ads rewarded video ad failed.");
        // An error counts as a load failure only while nothing has loaded or finished; afterwards
        // it is just logged. The report reads tag::error::message with NETWORK_NO_FILL.
        if (!adFinished && !adLoaded) {
            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(tag + "::" + unityAdsError + "::" + message, XmErrorCode.NETWORK_NO_FILL);
            } else {
                Log.e(tag, tag + " listener is null");
            }
        } else {
            Log.d(tag, tag + " Unity Ads already displayed(NO_FILL)");
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        System.out.println("DEVLOG DEBUG: onUnityAdsFinish: " + placementId);

        // The flag is set before any notification, so errors or NO_FILL states that follow
        // playback are not reported as load failures. This callback does not filter by placement.
        adFinished = true;
        // COMPLETED grants a reward labelled "completed" with amount 1. SKIPPED grants nothing and
        // reports only the close. Any other state reports a play failure with
        // NETWORK_INVALID_STATE.
        if (listener != null) {
            //notify that the state has been completed with success
            if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                Log.d(tag, "Unity ads rewarded video ad  successfully.");

                XmRewardItem reward = new XmRewardItem("completed", 1);
                //call the completed listener
                listener.onRwdVideoAdComplete(tag + ":" + placementId, reward);

            }
            //didn't notify  the completion state
            // so user cannot receive the reward
            else if (finishState.equals(UnityAds.FinishState.SKIPPED)) {
                Log.d(tag, "Unity ads rewarded video ad skipped.");
            }
            else {
                Log.e(tag, "Unity ads rewarded video ad error.");
                listener.onRwdVideoAdFailedToPlay(tag + ":" + placementId, XmErrorCode.NETWORK_INVALID_STATE);
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The close is posted to the UI thread after any of the three outcomes. The
                    // listener is checked again here because onInvalidate can null it before the
                    // runnable runs.
                    if (listener == null) {
                        Log.e(tag, tag + " onRwdVideoAdClosed listener is null: " + placementId);
                        return;
                    }
                    listener.onRwdVideoAdClosed(tag + ":" + placementId);
                    System.out.println("DEVLOG DEBUG: mRewardedVideoListener.onRwdVideoAdClosed performed: " + placementId);

                }
            });
        } else {
            Log.e(tag, tag + " onUnityAdsFinish listener is null: " + placementId);
        }

    }

    @Override
    public void onUnityAdsPlacementStateChanged(
            String placementId,
            UnityAds.PlacementState oldState,
            UnityAds.PlacementState newState) {

        XMCELog.d(tag, "onUnityAdsPlacementStateChanged : oldState = " + oldState.name() + " newState = " + newState.name());

        // A NO_FILL state for this adapter's placement fails the load, but only while nothing has
        // loaded or finished; other states and placements are only logged.
        if (!adFinished && !adLoaded && this.placementId.equals(placementId) && newState == UnityAds.PlacementState.NO_FILL && listener != null) {
            listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }

    }

    @Override
    public void onUnityAdsReady(String placementId) {
        System.out.println("DEVLOG DEBUG: onUnityAdsReady: " + placementId);

        Log.d(tag, "Unity ads rewarded video ad loaded successfully.");
        // Loaded is reported only for this adapter's placement, and only once. After that,
        // adLoaded makes later ready events just log.
        if (!adFinished && !adLoaded) {
            if (listener != null) {
                if (this.placementId.equals(placementId)) {
                    listener.onRwdVideoAdLoaded(tag + ":" + placementId);
                    adLoaded = true;
                }
            } else {
                Log.e(tag, tag + " listener is null");
            }
        } else {
            Log.d(tag, tag + " : Unity ads already displayed");
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Log.d(tag, "Unity ads rewarded video ad started successfully.");
        if (listener != null) {
            if (this.placementId.equals(placementId)) {
                // Opened is always reported before started playing.
                listener.onRwdVideoAdOpened(tag + ":" + placementId);
                listener.onRwdVideoAdStartedPlaying(tag + ":" + placementId);
            }
        } else {
            Log.e(tag, tag + " listener is null");
        }
    }

    @Override
    public void pause(Context context) {
        // Pause and resume only log; the SDK is not told about them.
        Log.d(tag, "pause: Unity");
    }

    @Override
    public void resume(Context context) {
        Log.d(tag, "resume: Unity");
    }

    @Override
    public void show() {
        Log.d(tag, "Unity rewarded video ads - show() called");

        // Shows only when the SDK reports the placement ready. Otherwise the failure is reported
        // as a play failure with NETWORK_INVALID_STATE.
        if (UnityAds.isReady(placementId)) {

            //Tag the player with the server id
            PlayerMetaData playerMetaData = new PlayerMetaData(context);
            // The player and mediation metadata are committed before show, so they go with this
            // impression.
            playerMetaData.setServerId("exampleapp");
            playerMetaData.commit();
            // Increment the mediation ordinal for each show
            MediationMetaData mediationMetaData = new MediationMetaData(context);
            // Post-increment, so this show sends the current ordinal and leaves the next value for
            // the following show.
            mediationMetaData.setOrdinal(ordinal++);
            mediationMetaData.commit();

            // Registering again just before show means the start and finish callbacks reach this
            // instance, even if another adapter set the UnityAds listener after this load.
            UnityAds.setListener(this);
            // Requires the context saved by load to be an Activity.
            Activity activity = (Activity) context;
            String showPlacementId = placementId;
            UnityAds.show(activity, showPlacementId);
        } else {
            // A placement that is not ready is reported as a play failure with
            // NETWORK_INVALID_STATE, and nothing is shown.
            Log.w(tag, " UnityAds not in ready state");
            if (listener != null) {
                listener.onRwdVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_INVALID_STATE);
            }
        }


    }

}
