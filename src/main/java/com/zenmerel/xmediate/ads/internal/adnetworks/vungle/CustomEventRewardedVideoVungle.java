/*
 * Connects Vungle's rewarded video ads to the mediation layer's CustomEventRewardedVideo contract.
 * load follows the same path as the banner adapter: it validates the extras, initializes the SDK
 * on the main thread when needed, pushes consent, and asks Vungle to load the placement. The SDK
 * keeps the loaded ad. Later, show calls playRewardedAd, which plays the ad only if Vungle reports
 * it playable. playAdCallback then turns start, end, click, reward and error events into listener
 * calls. So show is meant to follow a load that has reported onRwdVideoAdLoaded; otherwise
 * playback fails with NETWORK_NO_FILL.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.vungle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.List;
import java.util.Map;

public final class CustomEventRewardedVideoVungle extends CustomEventRewardedVideo {
    private final String tag = CustomEventRewardedVideoVungle.class.getSimpleName();

    private Context context;
    private String placementId;

    private CustomEventRewardedVideo.CustomEventRewardedVideoListener listener;


    /**
     * Static and shared by all rewarded instances; it is separate from the banner adapter's flag,
     * and the last load overwrites it.
     */
    private static boolean gdprAccepted;

    /**
     * Runs after the init posted by load; on success it pushes consent and then requests the
     * rewarded ad.
     */
    private final InitCallback initCallback = new InitCallback() {
        @Override
        public void onSuccess() {
            Log.e(tag, "vungle: init_success");
            // Consent is pushed before the first load, so that request already carries it.
            updateConsent();
            loadRewardedAd();
        }

        @Override
        public void onError(VungleException exception) {
            Log.e(tag, "vungle: init_failure: " + exception.getMessage());
            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        // Only logs; readiness is reported through loadAdCallback, not here.
        @Override
        public void onAutoCacheAdAvailable(String placementId) {
            Log.e(tag, "vungle: reward_loaded");
        }
    };

    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Log.d(tag, "LoadAdCallback - onAdLoad" + "\tPlacement Reference ID = " + id);
            if (listener != null) {
                // Only signals readiness; nothing is stored here, because show later plays the ad
                // by placementId.
                listener.onRwdVideoAdLoaded(tag);
            }
        }

        @Override
        public void onError(String id, com.vungle.warren.error.VungleException exception) {
            Log.e(tag, "LoadAdCallback onError: " + exception.getMessage());
            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    };

    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            Log.d(tag, "PlayAdCallback - onAdStart" + "\n\tPlacement Reference ID = " + id);
            // Start events for other placements are ignored; for this placement, opened and
            // started-playing are reported together.
            if (id.equals(placementId)) {
                if (listener != null) {
                    listener.onRwdVideoAdOpened(tag);
                    listener.onRwdVideoAdStartedPlaying(tag);
                }
            }

        }

        @Override
        public void onAdEnd(String id) {
            // Close is posted to the main looper, so the listener always runs on the main thread
            // whatever thread the SDK uses.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    if (listener != null) {
                        listener.onRwdVideoAdClosed(tag);
                    }

                }
            });

        }

        // This variant does nothing, so close is reported only through the single-argument onAdEnd
        // above.
        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
        }

        @Override
        public void onAdClick(String id) {
            if(listener != null){
                listener.onRwdVideoAdClicked(tag);
            }
        }

        @Override
        public void onAdRewarded(String id) {
            if (listener != null) {
                // The reward is reported with a null second argument; no reward details are passed
                // on.
                listener.onRwdVideoAdComplete(tag, null );
            }
        }

        @Override
        public void onAdLeftApplication(String id) {
        }

        @Override
        public void onAdViewed(String id) {
        }

        @Override
        public void onError(String id, com.vungle.warren.error.VungleException exception) {
            Log.e(tag, "PlayAdCallback onError: " + exception.getMessage());
            if (listener != null) {
                // Playback errors go to failed-to-play, while load errors above go to
                // failed-to-load.
                listener.onRwdVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    };

    /**
     * Asks the SDK to load the current placementId; it needs load to have set that field and the
     * SDK to be initialized. Thrown exceptions become a load failure, and asynchronous results
     * come to loadAdCallback.
     */
    private void loadRewardedAd() {

        try {

            String id = placementId;
            LoadAdCallback callback = loadAdCallback;
            Vungle.loadAd(id, callback);

        } catch (Exception e) {

            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

    }

    @Override
    public void load(Context context, CustomEventRewardedVideoListener customEventRewardedVideoListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {

        this.context = context;
        this.listener = customEventRewardedVideoListener;


        boolean wasGDPRCountry = SharedPrefUtil.getGDPRCountryStatus(context);
        // Consent is re-read on each load and kept in the static flag that updateConsent reads.
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);
        boolean wasVungleInit = SharedPrefUtil.getVungleInitStatus(this.context);


        if (!validateServerExtras(serverExtras)) {

            Log.e(tag, "load: serverExtras");
            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }

            return;
        }

        // Unlike the banner adapter, this reads the rewarded placement key.
        placementId = serverExtras.get("rewarded_placement_id");


        XmVungleInitializer vungleRewardedInitializer = new XmVungleInitializer();
        String VungleAppId = serverExtras.get("aNAppId");

        // The init placement list comes from shared preferences rather than from the server
        // extras.
        final List<String> placementIds = SharedPrefUtil.getVunglePlacementIds(this.context);

        if (!Vungle.isInitialized()) {

            // Posting to the main looper makes the outcome asynchronous; load returns before
            // initCallback fires.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    try {

                        // The init status is recorded before init runs, so it is stored even when
                        // init throws.
                        saveInitStatus(true);


                        Vungle.init(placementIds, VungleAppId, CustomEventRewardedVideoVungle.this.context.getApplicationContext(), initCallback);

                    } catch (Exception e) {

                        listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                    }

                }
            });


        } else {

            // Consent is pushed again here, so any change since init reaches the SDK.
            if (Vungle.isInitialized()) {

                updateConsent();
                loadRewardedAd();

            } else {
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    /**
     * Any exception from playRewardedAd is logged and reported as failed-to-play, so it does not
     * reach the caller.
     */
    @Override
    public void show() {

        try {

            playRewardedAd();

        } catch (Exception ex) {

            Log.e(tag, "show: " + ex);
            if (listener != null) {
                listener.onRwdVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

    }

    /**
     * pause, resume and destroy only log; the adapter releases no state in them.
     */
    @Override
    public void pause(Context context) {
        Log.d(tag, "pause: ");
    }

    @Override
    public void resume(Context context) {
        Log.d(tag, "resume: ");
    }

    @Override
    public void destroy(Context context) {
        Log.d(tag, "destroy: ");
    }

    @Override
    public void onInvalidate() {
        // Callbacks that check for null drop events once the listener is cleared.
        listener = null;
    }

    private void saveInitStatus(boolean wasInit) {

        SharedPrefUtil.saveVungleInitStatus(context, wasInit);

    }

    /**
     * True only when both keys exist with non-null, non-empty values; {"rewarded_placement_id":
     * "r1"} alone gives false.
     */
    private boolean validateServerExtras(Map<String, String> serverExtras) {

        boolean isFill = false;

        if (serverExtras.containsKey("aNAppId") && serverExtras.containsKey("rewarded_placement_id")) {

            String appId = serverExtras.get("aNAppId");
            String rewardId = serverExtras.get("rewarded_placement_id");

            if (appId != null && !appId.isEmpty() && rewardId != null && !rewardId.isEmpty()) {

                isFill = true;
            }


        }

        return isFill;
    }

    /**
     * Pushes GDPR consent from the static flag and CCPA consent read fresh from preferences; false
     * maps to OPTED_OUT.
     */
    private void updateConsent() {


        if (gdprAccepted) {

            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "opted_in");

        } else {

            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "opted_out");
        }

        if (SharedPrefUtil.getWasCCPAAcceptedStatus(context)) {

            Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);

        } else {

            Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
        }
    }


    /**
     * Plays only when the SDK reports a playable ad for placementId; calling show before the load
     * has finished gives failed-to-play.
     */
    private void playRewardedAd() {

        if (Vungle.canPlayAd(placementId)) {

            AdConfig adConfig = createAdConfig();

            // No user id or dialog texts are set, so the SDK uses its own.
            Vungle.setIncentivizedFields(null, null, null, null, null);

            Vungle.playAd(placementId, adConfig, playAdCallback);
        } else {
            if (listener != null) {
                listener.onRwdVideoAdFailedToPlay(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

    }

    private AdConfig createAdConfig() {
        // Lets the back button close the ad at once and plays it with sound.
        AdConfig adConfig = new AdConfig();

        adConfig.setBackButtonImmediatelyEnabled(true);
        adConfig.setMuted(false);

        return adConfig;
    }

}
