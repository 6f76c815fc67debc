/*
 * Connects Pangle's full-screen video SDK to the mediation layer's CustomEventVideo contract. load
 * checks the server extras, starts the SDK with the app id and GDPR status, and requests an ad for
 * the placement. The loaded ad is stored and given a shared interaction listener, which forwards
 * open, click, close and complete events. show displays the stored ad once and then clears it.
 * onInvalidate clears both the listener and the ad, so later load callbacks and interaction events
 * reach no one.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.pangle;

import android.app.Activity;
import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Map;

public class CustomEventVideoPangle extends CustomEventVideo {

    private final String tag = CustomEventVideoPangle.class.getSimpleName();

    private CustomEventVideoListener listener;
    private Activity activity;
    private TTFullScreenVideoAd fullScreenVideoAd;

    private String appId;
    private String placementId;

    @Override
    public void load(Context context, CustomEventVideoListener customEventVideoListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        listener = customEventVideoListener;
        // The cast throws ClassCastException if the context is not an Activity; the activity is
        // needed later for the GDPR lookup and for show.
        activity = (Activity) context;

        // Only the presence of both keys is checked, so either value may still be null when passed
        // to the SDK.
        if (hasRequiredParams(serverExtras)) {

            appId = serverExtras.get("aNAppId");
            placementId = serverExtras.get("video_placement_id");

            // A stored GDPR acceptance maps to 1, and anything else maps to 0.
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).useTextureView(true).debug(true).supportMultiProcess(true).coppa(0).setGDPR(SharedPrefUtil.getWasGDPRAcceptedStatus(activity) ? 1 : 0).build());
            TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(context);

            AdSlot adSlot = new AdSlot.Builder().setCodeId(placementId).isExpressAd(false).build();
            adNativeLoader.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // Load callbacks are dropped once onInvalidate has cleared the listener field.
                    // Every SDK error code is reported as no fill.
                    if (listener != customEventVideoListener) return;
                    if(customEventVideoListener != null) customEventVideoListener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    // This identity check drops results after onInvalidate. It also drops a result
                    // from an earlier request once load has been called again with a different
                    // listener.
                    if (listener != customEventVideoListener) return;
                    fullScreenVideoAd = ttFullScreenVideoAd;
                    // The interaction listener reads the listener field when each event fires, so
                    // events after onInvalidate are ignored.
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);

                    if(customEventVideoListener != null) customEventVideoListener.onVideoAdLoaded(tag);
                }

                @Override
                public void onFullScreenVideoCached() {
                    // Caching is only printed; the ad was already reported loaded in
                    // onFullScreenVideoAdLoad.
                    System.out.println("onFullScreenVideoCached");
                }
            });

        } else {
            // Failure is reported synchronously, before load returns, through the field assigned
            // above.
            if (listener != null) listener.onVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
        }
    }

    @Override
    public void show() {
        if(fullScreenVideoAd != null) {
            fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            // Clearing the reference makes each loaded ad showable once; calling show without a
            // loaded ad does nothing and reports nothing.
            fullScreenVideoAd = null;
        }
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void onInvalidate() {
        fullScreenVideoAd = null;
        listener = null;
    }

    /**
     * A null map throws NullPointerException here instead of yielding INVALID_DATA.
     */
    private boolean hasRequiredParams(Map<String, String> params) {
        return params.containsKey("aNAppId") && params.containsKey("video_placement_id");
    }

    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            if(listener != null) listener.onVideoAdOpened(tag);
        }

        @Override
        public void onAdVideoBarClick() {
            if(listener != null) listener.onVideoAdClicked(tag);
        }

        @Override
        public void onAdClose() {
            if(listener != null) listener.onVideoAdClosed(tag);
        }

        @Override
        public void onVideoComplete() {
            if(listener != null) listener.onVideoAdComplete(tag);
        }

        @Override
        public void onSkippedVideo() {

        }
    };
}
