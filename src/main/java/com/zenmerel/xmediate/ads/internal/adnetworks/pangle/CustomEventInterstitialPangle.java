/*
 * Serves a Pangle full-screen video as a mediation interstitial. loadInterstitial checks for the
 * app id and interstitial placement keys, initializes TTAdSdk with those settings, and requests a
 * non-express full-screen video. The loaded ad is kept in fullScreenAd with interactionListener
 * attached. showInterstitial plays it on the stored activity and then clears the reference, so
 * each loaded ad plays at most once and a second call does nothing until another load succeeds.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.pangle;

import android.app.Activity;
import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Map;

public final class CustomEventInterstitialPangle extends CustomEventInterstitial {

    private Activity activity;
    private CustomEventInterstitialListener listener;
    private final String simpleName = CustomEventInterstitialPangle.class.getSimpleName();
    private String appId;
    private String placementId;
    private TTFullScreenVideoAd fullScreenAd;

    public CustomEventInterstitialPangle() {
    }

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> map, Map<String, String> map2, XmAdSettings xmAdSettings) {

        // The Activity is kept because showInterstitial needs it later. A context that is not an
        // Activity throws ClassCastException here.
        activity = (Activity) context;
        listener = customEventInterstitialListener;


        if (hasRequiredIds(map2)) {

            appId = map2.get("aNAppId");
            placementId = map2.get("interstitial_placement_id");


            // The SDK is initialized on every load call, with GDPR set to 1 only when the stored
            // status is accepted.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true)
                    .debug(true)
                    .supportMultiProcess(true)
                    .coppa(0).setGDPR(SharedPrefUtil.getWasGDPRAcceptedStatus(activity) ? 1 : 0)
                    .build());


            TTAdManager mTTAdManager = TTAdSdk.getAdManager();
            // isExpressAd(false) requests the standard template rather than an express ad.
            mTTAdManager.createAdNative(context).loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(placementId).isExpressAd(false).build(), new TTAdNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {

                    // The error code and message are dropped, so every SDK error becomes
                    // NETWORK_NO_FILL.
                    if (listener != null)
                        listener.onInterstitialFailedToLoad(simpleName, XmErrorCode.NETWORK_NO_FILL);


                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {


                    // The ad is stored before notifying the listener, so a showInterstitial called
                    // from onInterstitialLoaded finds it.
                    fullScreenAd = ad;
                    fullScreenAd.setFullScreenVideoAdInteractionListener(interactionListener);

                    if (listener != null)
                        listener.onInterstitialLoaded(simpleName);

                }

                @Override
                public void onFullScreenVideoCached() {
                    // Caching is only printed. Loaded was already reported in
                    // onFullScreenVideoAdLoad, so show can be called before caching finishes.
                    System.out.println("onFullScreenVideoCached");
                }
            });

        } else {

            if (listener != null)
                listener.onInterstitialFailedToLoad(simpleName, XmErrorCode.INVALID_DATA);
        }


    }

    @Override
    public void showInterstitial() {
        if (fullScreenAd != null) {
            // The ad is shown on the Activity saved during load, with a null scene description.
            fullScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);

            // Clearing the reference after showing makes a repeated showInterstitial a no-op.
            fullScreenAd = null;
        }
    }

    @Override
    public void onInvalidate() {
        // Clearing the listener makes every interactionListener callback and the pending load
        // callbacks do nothing.
        fullScreenAd = null;
        listener = null;
    }

    /**
     * This field reads the listener field when each callback runs, so it follows whatever value
     * onInvalidate leaves there.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {


        @Override
        public void onAdVideoBarClick() {
            // A tap on the video bar is what counts as a click.
            if (listener != null)
                listener.onInterstitialClicked(simpleName);

        }

        @Override
        public void onAdShow() {
            if (listener != null)
                listener.onInterstitialShown(simpleName);

        }

        @Override
        public void onAdClose() {
            if (listener != null)
                listener.onInterstitialDismissed(simpleName);

        }

        // Completion and skip events are received but not passed to the mediation listener.
        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkippedVideo() {

        }
    };

    private boolean hasRequiredIds(final Map<String, String> serverParameters) {
        // Only the presence of the keys is checked; the values themselves may still be empty.
        return serverParameters.containsKey("aNAppId") &&
                serverParameters.containsKey("interstitial_placement_id");
    }
}
