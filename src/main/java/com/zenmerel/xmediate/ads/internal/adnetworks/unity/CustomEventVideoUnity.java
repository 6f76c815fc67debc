/*
 * Connects Unity video ads to the mediation video callbacks, with the adapter itself serving as
 * the UnityAds extended listener. load takes the app id and the "video" placement from the server
 * extras. It then either commits mediation and consent metadata and initializes UnityAds, or, when
 * the SDK is already up, settles the load at once from isReady. show plays a ready placement. The
 * finish callback reports completion, a close or a play failure directly on the calling thread,
 * with no reward. The adFinished and adLoaded flags gate which ready, error and NO_FILL events
 * still count as load results. The consent value and the mediation ordinal are static and shared
 * across instances.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.unity;

import sdk.build.config.BuildConfig;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.ads.metadata.PlayerMetaData;

import java.util.Map;

public final class CustomEventVideoUnity extends CustomEventVideo implements IUnityAdsExtendedListener {

    public static final String tag = CustomEventVideoUnity.class.getSimpleName();

    public CustomEventVideoListener listener;

    public String placementKey = "video";
    public String appIdKey = "aNAppId";
    public String appId;
    public String placementId;

    /**
     * Static and shared by all instances. Refreshed from SharedPrefUtil on each valid load, it is
     * sent as "gdpr.consent" only when this adapter initializes the SDK.
     */
    public static boolean gdprAccepted = false;
    /**
     * Static show counter for the mediation ordinal. It is read and then incremented per show, so
     * the first show sends 1 and the second sends 2.
     */
    public static int ordinal = 1;
    /**
     * Set by onUnityAdsFinish and cleared by load. While it is set, load-stage callbacks are only
     * logged.
     */
    public boolean adFinished;
    /**
     * Set when a load success is reported. It stops later ready, error or NO_FILL callbacks from
     * being reported again.
     */
    public boolean adLoaded = false;
    /**
     * Saved by load for show, which casts it to Activity.
     */
    public Context context;

    /**
     * Checks key presence only, for the appIdKey key and "video"; the map must not be null.
     */
    public final boolean hasRequiredExtras(Map<String, String> extras) {
        if (extras.containsKey(appIdKey) && extras.containsKey(placementKey)) {
            return true;
        }
        return false;
    }


    @Override
    public void destroy(Context context) {
        // Clears only the static UnityAds listener and keeps the mediation listener, unlike
        // onInvalidate.
        UnityAds.setListener(null);
    }

    @Override
    public void load(Context context, CustomEventVideoListener customEventVideoListener, Map<String, Object> mediationExtras, Map<String, String> serverExtras,
                     XmAdSettings adSettings) {
        Log.d(tag, "Unity ads - load called");
        this.context = context;
        // Clearing adFinished lets the callbacks of this load be reported after an earlier
        // playback on this instance.
        adFinished = false;
        this.listener = customEventVideoListener;
        if (hasRequiredExtras(serverExtras)) {
            appId = serverExtras.get(appIdKey);
            placementId = serverExtras.get(placementKey);

            boolean isGDPRcountry = SharedPrefUtil.getGDPRCountryStatus(context);

            //check GDPR status
            gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(context);
            System.out.println("DEVLOG: DEBUG: load");

            // Both initialization and show need an Activity, so any other context fails the load
            // with NETWORK_NO_FILL.
            if (context instanceof Activity) {
                // An unsupported device fails the load the same way.
                if (UnityAds.isSupported()) {
                    Log.d(tag, "Unity ads - supported");

                    if (!UnityAds.isInitialized()) {
                        Log.d(tag, "Unity ads - initializing...");

                        // Mention that app is using unity mediation
                        // mention that the adapter is in use.
                        MediationMetaData mediationMetaData = new MediationMetaData(context);
                        // The mediation and consent metadata are committed before initialize, so
                        // the SDK has them at start-up. The load outcome then comes from
                        // onUnityAdsReady, onUnityAdsError or a NO_FILL state change.
                        mediationMetaData.setName("x-mediate");
                        mediationMetaData.setVersion("1.7.5");
                        mediationMetaData.commit();

                        //add information about consent
                        MetaData metaData = new MetaData(context);
                        metaData.set("gdpr.consent", gdprAccepted);

                        metaData.commit();

                        // Test mode is on only for non-null settings that report testing.
                        boolean isTestingActive = (adSettings != null && adSettings.isTesting());
                        UnityAds.initialize((Activity) context, appId, this, isTestingActive);
                        // WebView debugging is turned on only in debug builds on API 19 and above.
                        if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            WebView.setWebContentsDebuggingEnabled(true);
                        }

                    } else {
                        Log.d(tag, "Unity ads already initialized.");
                        // The SDK is already initialized, so the load is decided immediately from
                        // isReady: success sets adLoaded, anything else is a NETWORK_NO_FILL
                        // failure.
                        if (this.listener != null && UnityAds.isReady(placementId)) {
                            //if Unity keeps the cached ads on the background it might be used on this load
                            System.out.println("DEVLOG: DEBUG: loaded from init");
                            this.listener.onVideoAdLoaded(tag);
                            adLoaded = true;
                        } else {
                            Log.d(tag, "Was not loaded in the background.");
                            if (this.listener != null) {
                                System.out.println("DEVLOG: DEBUG: failed from init");
                                this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                            }
                        }

                    }
                    // This runs whether or not the SDK was just initialized, so this instance
                    // receives the later callbacks.
                    UnityAds.setListener(this);

                } else {
                    Log.w(tag, "Unity ads not supported.");
                    // Return error if not supported
                    if (this.listener != null) {
                        this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                    }
                }
            } else {
                Log.w(tag, "Unity ads - context is not an Activity.");
                if (this.listener != null) {
                    this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                }
            }
        } else {
            Log.e(tag, "Unity ads - failed. Invalid extras");
            if (listener != null) {
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public void onInvalidate() {
        // After this, every callback finds a null listener and only logs.
        UnityAds.setListener(null);
        listener = null;
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        Log.d(tag, "Unity ads video ad clicked.");

        if (listener != null) {
            // Only clicks on this adapter's placement are forwarded; others are dropped silently.
            if (this.placementId.equals(placementId))
                listener.onVideoAdClicked(tag + ":" + placementId);
        } else {
            Log.e(tag, tag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        // An error is a load failure only before any load success or finish, reported as
        // tag::error::message with NETWORK_NO_FILL; later errors are just logged.
        if (!adFinished && !adLoaded) {
            Log.e(tag, "Unity ads : video ad failed with message = " + message + " ErrorCode :" + unityAdsError);
            if (listener != null) {
                System.out.println("DEVLOG: DEBUG: error");
                listener.onVideoAdFailedToLoad(tag + "::" + unityAdsError + "::" + message, XmErrorCode.NETWORK_NO_FILL);
            } else {
                Log.e(tag, tag + " listener is null");
            }

        } else {
            Log.d(tag, tag + " Unity Ads already displayed(NO_FILL)");
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        Log.d(tag, "Unity ads - unity ad finished called");
        System.out.println("DEVLOG: DEBUG: onUnityAdsFinish");
        // The flag is set first, so errors and NO_FILL states after playback are not treated as
        // load failures. No placement filter is applied here.
        adFinished = true;
        if (listener != null) {

            if (listener != null) {
                //notify that the state has been completed with success
                if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                    Log.d(tag, "Unity ads video ad  successfully.");

                    // A completed view reports complete and then closed, in that order, directly
                    // on the callback's thread and without a reward item.
                    listener.onVideoAdComplete(tag + ":" + placementId);
                    listener.onVideoAdClosed(tag + ":" + placementId);

                }
                //didn't notify  the completion state
                // so user cannot receive the reward
                else if (finishState.equals(UnityAds.FinishState.SKIPPED)) {
                    Log.d(tag, "Unity ads video ad skipped.");
                    // A skipped view reports only the close.
                    listener.onVideoAdClosed(tag + ":" + placementId);
                }
                else {
                    Log.e(tag, "Unity ads video ad error.");
                    // Any other finish state reports a play failure with NETWORK_INVALID_STATE and
                    // no close.
                    listener.onVideoAdFailedToPlay(tag + ":" + placementId, XmErrorCode.NETWORK_INVALID_STATE);
                }
            } else {
                Log.e(tag, tag + " listener is null");
            }

        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(
            String placementId,
            UnityAds.PlacementState oldState,
            UnityAds.PlacementState newState) {
        XMCELog.d(tag, "onUnityAdsPlacementStateChanged : oldState = " + oldState.name() + " newState = " + newState.name());

        // A NO_FILL state for this placement fails the load only while nothing has loaded or
        // finished.
        if (!adFinished && !adLoaded && this.placementId.equals(placementId) && newState == UnityAds.PlacementState.NO_FILL && listener != null) {
            System.out.println("DEVLOG: DEBUG: failed from event");
            listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        Log.d(tag, "Unity ads : Ready - video ad loaded successfully.");
        // Loaded is reported once, and only for this adapter's placement; once adLoaded is set,
        // later ready events are only logged.
        if (!adFinished && !adLoaded) {
            if (listener != null) {

                if (this.placementId.equals(placementId)) {
                    System.out.println("DEVLOG: DEBUG: loaded from event");
                    listener.onVideoAdLoaded(tag + ":" + placementId);
                    adLoaded = true;
                }
            } else {
                Log.e(tag, tag + " listener is null");
            }
        } else {
            Log.d(tag, tag + " Unity Ads already displayed(LOADED)");
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Log.d(tag, "Unity ads : video ad started successfully.");
        if (listener != null) {
            // For this adapter's placement, opened is reported and then started playing.
            if (this.placementId.equals(placementId)) {
                //call the abstract in the open state
                listener.onVideoAdOpened(tag + ":" + placementId);
                //call the abstract in the started playing
                listener.onVideoAdStartedPlaying(tag + ":" + placementId);
            }

        } else {
            Log.e(tag, tag + " listener is null");
        }
    }

    @Override
    public void pause(Context context) {
        // Pause and resume only log.
        Log.d(tag, "pause: Unity");
    }

    @Override
    public void resume(Context context) {
        Log.d(tag, "resume: Unity");
    }

    @Override
    public void show() {
        Log.d(tag, "Unity video ads - show() called");
        System.out.println("DEVLOG: DEBUG: show");

        // Shows only when the SDK reports the placement ready. Otherwise the failure is reported
        // as a play failure with NETWORK_INVALID_STATE.
        if (UnityAds.isReady(placementId)) {
            //Tag the player with the server id
            PlayerMetaData playerMetaData = new PlayerMetaData(context);
            // The player and mediation metadata are committed before show, so they apply to this
            // impression.
            playerMetaData.setServerId("exampleapp");
            playerMetaData.commit();
            // Increment the mediation ordinal for each show
            MediationMetaData mediationMetaData = new MediationMetaData(context);
            // Post-increment: this show sends the current value, and the next show sends one more.
            mediationMetaData.setOrdinal(ordinal++);
            mediationMetaData.commit();

            // Registering again just before show ensures that start and finish reach this
            // instance, even if another adapter took the UnityAds listener after load.
            UnityAds.setListener(this);
            // Requires the context saved by load to be an Activity.
            Activity activity = (Activity) context;
            String showPlacementId = placementId;
            UnityAds.show(activity, showPlacementId);
        } else {
            Log.w(tag, " UnityAds not in ready state");
            if (listener != null) {
                // A placement that is not ready fails the play with NETWORK_INVALID_STATE, and
                // nothing is shown.
                listener.onVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_INVALID_STATE);
            }
        }
    }
}
