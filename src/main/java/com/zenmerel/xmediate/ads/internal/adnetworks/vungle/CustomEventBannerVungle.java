/*
 * Connects the Vungle SDK's banner ads to the mediation layer's CustomEventBanner contract.
 * loadBanner reads consent flags from shared preferences and checks the server extras for an app
 * id and a banner placement id. If the SDK is not yet initialized, it posts Vungle.init to the
 * main thread, and initCallback then pushes consent and starts the load. Otherwise it pushes
 * consent and loads straight away. A finished load hands a VungleBanner view to the listener, and
 * every failure is reported as NETWORK_NO_FILL; onInvalidate detaches the listener so later SDK
 * events are dropped.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.vungle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.List;
import java.util.Map;

public final class CustomEventBannerVungle extends CustomEventBanner {
    /**
     * Serves both as the log tag and as the network name passed with every listener call.
     */
    private final String tag = CustomEventBannerVungle.class.getSimpleName();

    private Context context;
    private String placementId;

    private CustomEventBanner.CustomEventBannerListener listener;


    /**
     * Static, so it is shared by every banner instance: each loadBanner overwrites it, and
     * updateConsent pushes whatever the latest load stored.
     */
    private static boolean gdprAccepted;

    /**
     * Reached only through the Vungle.init call posted by loadBanner; success carries on into the
     * actual banner request.
     */
    private final InitCallback initCallback = new InitCallback() {
        @Override
        public void onSuccess() {
            Log.e(tag, "vungle: init_success");
            // Consent is pushed before the first load, so that request already carries it.
            updateConsent();
            loadBannerAd();
        }

        @Override
        public void onError(VungleException exception) {
            Log.e(tag, "vungle: init_failure: " + exception.getMessage());
            if (listener != null) {
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onAutoCacheAdAvailable(String placementId) {
            // Only logs; the banner flow is driven by loadBannerAd, not by auto-cached ads.
            Log.e(tag, "vungle: reward_loaded");
        }
    };

    /**
     * Answers the request made in loadBannerAd; the banner is looked up by the placementId field,
     * not by the id argument.
     */
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Log.d(tag, "LoadAdCallback - onAdLoad" + "\tPlacement Reference ID = " + id);
            if (listener != null) {
                // A finished load can still be unplayable at this size; that case is reported as
                // no fill instead of handing over a banner.
                if (Banners.canPlayAd(placementId, AdConfig.AdSize.BANNER)) {
                    // The view is created with playAdCallback, so its clicks and playback errors
                    // reach the callbacks below.
                    VungleBanner b = Banners.getBanner(placementId, AdConfig.AdSize.BANNER,playAdCallback );
                    listener.onBannerLoaded(tag, b);
                }else {
                    listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                }
            }
        }

        @Override
        public void onError(String id, com.vungle.warren.error.VungleException exception) {
            Log.e(tag, "LoadAdCallback onError: " + exception.getMessage());
            if (listener != null) {
               listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
            }
    };

    /**
     * Only clicks and errors are forwarded to the listener; every other playback event is ignored.
     */
    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            Log.d(tag, "PlayAdCallback - onAdStart" + "\n\tPlacement Reference ID = " + id);
        }

        @Override
        public void onAdEnd(String id) {
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
        }

        @Override
        public void onAdClick(String id) {
            if(listener != null){
                listener.onBannerClicked(tag);
            }
        }

        @Override
        public void onAdRewarded(String id) {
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
                // Errors during playback of an already delivered banner are reported through the
                // same failed-to-load call as load errors.
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    };

    /**
     * Requests a BANNER-size ad for the current placementId, so it must run after loadBanner has
     * set that field and the SDK is initialized. Exceptions thrown synchronously become no fill,
     * while asynchronous results arrive at loadAdCallback.
     */
    private void loadBannerAd() {

        try {

            String id = placementId;

            AdConfig.AdSize s = AdConfig.AdSize.BANNER;
            LoadAdCallback callback = loadAdCallback;
            Banners.loadBanner(id, s, callback);


        } catch (Exception e) {
            if (listener != null) {
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

    }

    @Override
    public void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {


        this.context = context;
        this.listener = customEventBannerListener;


        boolean wasGDPRCountry = SharedPrefUtil.getGDPRCountryStatus(context);
        // Consent is re-read on every load, so a change in preferences reaches the SDK at the next
        // updateConsent.
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);
        boolean wasVungleInit = SharedPrefUtil.getVungleInitStatus(this.context);


        // Validation runs before placementId is read; on failure the method returns without
        // touching the SDK.
        if (!validateServerExtras(serverExtras)) {

            Log.e(tag, "load: serverExtras");
            if (listener != null) {
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }

            return;
        }

        // For example, extras {"aNAppId": "a1", "banner_placement_id": "p1"} pass validation and
        // set placementId to "p1".
        placementId = serverExtras.get("banner_placement_id");


        XmVungleInitializer vungleRewardedInitializer = new XmVungleInitializer();
        String VungleAppId = serverExtras.get("aNAppId");

        // The placement list given to init comes from shared preferences, not from these server
        // extras.
        final List<String> placementIds = SharedPrefUtil.getVunglePlacementIds(this.context);

        if (!Vungle.isInitialized()) {

            // Init is posted to the main looper, so in this branch loadBanner returns before any
            // listener call; the outcome arrives through initCallback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    try {

                        // The init status is stored as true before init is called, so it is
                        // recorded even when init throws.
                        saveInitStatus(true);


                        Vungle.init(placementIds, VungleAppId, CustomEventBannerVungle.this.context.getApplicationContext(), initCallback);

                    } catch (Exception e) {

                        listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                    }

                }
            });


        } else {

            // Consent is pushed again here, so any change since init reaches the SDK.
            if (Vungle.isInitialized()) {

                updateConsent();
                loadBannerAd();

            } else {
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public void onInvalidate() {
        listener = null;
    }

    private void saveInitStatus(boolean wasInit) {

        SharedPrefUtil.saveVungleInitStatus(context, wasInit);

    }

    /**
     * Returns true only when both keys exist with non-null, non-empty values; for example
     * {"aNAppId": "a1"} alone gives false.
     */
    private boolean validateServerExtras(Map<String, String> serverExtras) {

        boolean isFill = false;

        if (serverExtras.containsKey("aNAppId") && serverExtras.containsKey("banner_placement_id")) {

            String appId = serverExtras.get("aNAppId");
            String rewardId = serverExtras.get("banner_placement_id");

            if (appId != null && !appId.isEmpty() && rewardId != null && !rewardId.isEmpty()) {

                isFill = true;
            }


        }

        return isFill;
    }

    /**
     * Sends both consent signals on every call: the GDPR state comes from the static flag set at
     * load, and the CCPA state is read fresh from preferences. A false flag becomes OPTED_OUT.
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


}
