/*
 * Adapts Vungle video ads to the mediation layer's CustomEventVideo contract. load stores the
 * context and listener, reads the GDPR flag from shared preferences and checks the server extras.
 * It then either starts Vungle on the main thread, where initCallback pushes consent and loads the
 * placement, or, if the SDK is already up, pushes consent and loads straight away. loadAdCallback
 * reports the load result; show goes through playAd, and playAdCallback forwards start, click,
 * reward, close and errors. Every listener call is null-guarded because onInvalidate clears the
 * listener while SDK callbacks may still arrive.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.vungle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.List;
import java.util.Map;

public final class CustomEventVideoVungle extends CustomEventVideo {
    /**
     * Set by load; updateConsentStatus and saveInitStatus read it, so neither should run before
     * load.
     */
    public Context context;
    /**
     * Cleared by onInvalidate, after which every callback below becomes a no-op.
     */
    public CustomEventVideoListener listener;
    /**
     * Taken from the "video_placement_id" extra; used by loadAd, playAd and the start check in
     * playAdCallback.
     */
    public String placementId;
    /**
     * Static, so it is shared by every instance; the most recent load sets the value that any
     * instance's updateConsentStatus sends.
     */
    public static boolean gdprAccepted = false;
    public final String logTag = CustomEventVideoVungle.class.getSimpleName();

    @Override
    public void destroy(Context context) {
        Log.d(logTag, "destroy: ");
    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    /**
     * On success, consent is pushed before loadAd so the SDK has the user's choice before the ad
     * request goes out.
     */
    public final InitCallback initCallback = new InitCallback() {
        @Override
        public void onSuccess() {
            Log.e(logTag, "vungle: init_success");
            updateConsentStatus();
            loadAd();
        }

        @Override
        public void onError(VungleException exception) {
            // Init failures reach the listener as NETWORK_NO_FILL, the same code used for every
            // failure in this class.
            Log.e(logTag,"vungle: init_failure: " + exception.getMessage());
            if (listener != null) {
                listener.onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onAutoCacheAdAvailable(String placementId) {
            // Only logged; the listener learns about a loaded ad from loadAdCallback instead.
            Log.e(logTag, "vungle: reward_loaded");
        }
    };

    @Override
    public void load(Context context, final CustomEventVideoListener customEventVideoListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {
        // Both are stored before any SDK call, because the callbacks and the posted runnable read
        // them later.
        this.context = context;
        this.listener = customEventVideoListener;

        SharedPrefUtil.getGDPRCountryStatus(context).booleanValue();
        // Read here so the static flag is current before either updateConsentStatus path runs.
        gdprAccepted =  SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);
        SharedPrefUtil.getVungleInitStatus(this.context).booleanValue();

        // Missing or empty extras fail the request at once through the else branch below.
        if (hasRequiredParams(serverExtras)) {
            placementId = serverExtras.get("video_placement_id");
            new XmVungleInitializer();

            String vungleAppId = serverExtras.get("aNAppId");
            final List<String> placementIds = SharedPrefUtil.getVunglePlacementIds(this.context);

            if (!Vungle.isInitialized()) {
                // Init is posted to the main looper, so load returns before init runs and the
                // result comes back through initCallback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The status is written before Vungle.init runs, so it stays true even
                            // if init throws.
                            saveInitStatus(true);
                            // The application context is passed rather than the caller's context;
                            // on success initCallback loads the placement.
                            Vungle.init(placementIds, vungleAppId, CustomEventVideoVungle.this.context.getApplicationContext(), initCallback);
                            updateConsentStatus();
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
                            }
                        }
                    }
                });
            } else {
                if (Vungle.isInitialized()) {
                    // Consent is pushed again here, so any change since init reaches the SDK.
                    updateConsentStatus();
                    loadAd();
                } else {
                    if (listener != null) {
                        listener.onVideoAdFailedToLoad(this.logTag, XmErrorCode.NETWORK_NO_FILL);
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onVideoAdFailedToLoad(this.logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    public final void saveInitStatus(boolean initStatus) {
        SharedPrefUtil.saveVungleInitStatus(context, initStatus);
    }

    @Override
    public void show() {
        // Any exception from playAd is turned into a play-failure callback instead of propagating
        // to the caller.
        try {
            playAd();
        } catch (Exception exception) {
            Log.e(logTag, "show: " + exception);
            if (listener != null) {
                listener.onVideoAdFailedToPlay(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    /**
     * Builds the Vungle ad config used for playback
     */
    public final AdConfig createAdConfig() {
        AdConfig adConfig = new AdConfig();
        // The back button can close the ad from the start of playback.
        adConfig.setBackButtonImmediatelyEnabled(true);
        // Play with sound
        adConfig.setMuted(false);
        return adConfig;
    }


    /**
     * True only when both keys map to non-null, non-empty strings; for example {"aNAppId":"",
     * "video_placement_id":"p"} gives false. A null map throws NullPointerException.
     */
    public final boolean hasRequiredParams(Map<String, String> serverExtras) {
        return serverExtras.containsKey("aNAppId") && serverExtras.containsKey("video_placement_id") &&
                serverExtras.get("aNAppId") != null && !serverExtras.get("aNAppId").isEmpty() &&
                serverExtras.get("video_placement_id") != null && !serverExtras.get("video_placement_id").isEmpty();
    }

    /**
     * Load callback to get callbacks for loading state of Ad
     */
    public final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            // Reports loaded for whatever id arrives, without comparing it to placementId.
            Log.d(logTag, "LoadAdCallback - onAdLoad\tPlacement Reference ID = " + id);
            if (listener != null) {
                listener.onVideoAdLoaded(logTag);
            }
        }

        @Override
        public void onError(String id, VungleException exception) {
            Log.e(logTag, "LoadAdCallback onError: " + exception.getMessage());
            if (listener != null) {
                listener.onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    };

    public final void loadAd() {
        try {
            // Loads the placement set in load; a throw here becomes a load failure.
            Vungle.loadAd(placementId, loadAdCallback);
        } catch (Exception exception) {
            if (listener != null) {
                listener.onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    /**
     * GDPR consent comes from the static flag, while CCPA is re-read from shared preferences on
     * every call.
     */
    public final void updateConsentStatus() {
        if (gdprAccepted) {
            // The second argument is the consent message version string the SDK records with the
            // choice.
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "opted_in");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "opted_out");
        }

        final boolean allowCCPA = SharedPrefUtil.getWasCCPAAcceptedStatus(this.context);
        if(allowCCPA){
            Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);
        }else{
            Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
        }
    }

    /**
     * Plays the ad for the placement if it is ready, otherwise reports a play failure
     */
    public final void playAd() {
        // Plays only when the SDK reports the placement as ready; otherwise the failure is
        // reported at once and nothing is shown.
        if (Vungle.canPlayAd(placementId)) {
            AdConfig adConfig = createAdConfig();
            // Clears the incentivized dialog fields, so none of them are set for this play.
            Vungle.setIncentivizedFields(null, null, null, null, null);
            Vungle.playAd(placementId, adConfig, playAdCallback);
        } else {
            if (listener != null) {
                listener.onVideoAdFailedToPlay(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    /**
     * Callback to get Video Play event callbacks
     */
    public final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            Log.d(logTag, "PlayAdCallback - onAdStart\n\tPlacement Reference ID = " + id );
            // Open and start are reported only for this adapter's placement, and in that order;
            // other ids are just logged.
            if (id.equals(placementId) && listener != null) {
                listener.onVideoAdOpened(logTag);
                listener.onVideoAdStartedPlaying(logTag);
            }
        }
        // Left empty: the close comes only from the one-argument onAdEnd below.
        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
        }
        @Override
        public void onAdEnd(String id) {
            // Report the close on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoAdClosed(logTag);
                    }
                }
            });
        }
        @Override
        public void onAdClick(String id) {
            if (listener != null) listener.onVideoAdClicked(logTag);
        }
        @Override
        public void onAdRewarded(String id) {
            // A reward is forwarded to the listener as completion.
            if (listener != null) listener.onVideoAdComplete(logTag);
        }
        @Override
        public void onAdLeftApplication(String id) {
        }
        @Override
        public void onError(String id, VungleException exception) {
            Log.e(logTag, "PlayAdCallback onError: " + exception.getMessage());
            if (listener != null) {
                // Play errors use NETWORK_NO_FILL, like the other failures here.
                listener.onVideoAdFailedToPlay(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
        @Override
        public void onAdViewed(String id) {
        }
    };

    @Override
    public void onInvalidate() {
        // Later SDK callbacks still arrive, but the null checks turn them into no-ops.
        listener = null;
    }
}
