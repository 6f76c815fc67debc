/*
 * Adapts the Pangle rewarded-video SDK to the mediation layer's CustomEventRewardedVideo contract.
 * load() validates the server extras, initializes the SDK with the app id and a GDPR flag read
 * from shared preferences, and requests an ad for the placement. The loaded ad, the activity and
 * the listener are held in fields that show(), the interaction callbacks and onInvalidate() all
 * share. Calls must go load, then wait for onRwdVideoAdLoaded, then show, and each loaded ad can
 * be shown only once.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.pangle;

import android.app.Activity;
import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

public final class CustomEventRewardedVideoPangle extends CustomEventRewardedVideo {

    private static final String TAG = CustomEventRewardedVideoPangle.class.getSimpleName();

    private CustomEventRewardedVideoListener listener;
    private Activity activity;
    private TTRewardVideoAd rewardVideoAd;
    private String appId;
    private String placementId;


    public CustomEventRewardedVideoPangle() {

    }

    @Override
    public void load(Context context, CustomEventRewardedVideoListener customEventRewardedVideoListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        // The context must be an Activity because show() later hands it to the SDK; any other
        // Context throws ClassCastException here, before the listener is told anything.
        activity = (Activity) context;
        listener = customEventRewardedVideoListener;

        // Both keys must be present, otherwise the SDK is never touched and INVALID_DATA is
        // reported at once.
        if (hasRequiredParams(serverExtras)) {

            appId = serverExtras.get("aNAppId");
            placementId = serverExtras.get("rewarded_placement_id");

            // Initialization runs on every load. The GDPR value is 1 when the stored consent
            // status is true and 0 otherwise, and COPPA is always passed as 0.
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).useTextureView(true).debug(true).supportMultiProcess(true).coppa(0).setGDPR(SharedPrefUtil.getWasGDPRAcceptedStatus(activity) ? 1 : 0).build());

            TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(context);

            AdSlot adSlot = new AdSlot.Builder().setCodeId(placementId).isExpressAd(false).build();
            adNativeLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // Every load error is reported as NETWORK_NO_FILL, whatever code and message
                    // the SDK gives.
                    if(listener != null) listener.onRwdVideoAdFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                    rewardVideoAd = ttRewardVideoAd;
                    // interactionListener is assigned by a field initializer at construction, so
                    // it is already non-null here. Attaching it before reporting the load means
                    // display events from a later show() reach the listener.
                    rewardVideoAd.setRewardAdInteractionListener(interactionListener);

                    if(listener != null)  listener.onRwdVideoAdLoaded(TAG);
                }

                @Override
                public void onRewardVideoCached() {

                }
            });
        } else {
            if(listener != null) listener.onRwdVideoAdFailedToLoad(TAG, XmErrorCode.INVALID_DATA);
        }
    }

    @Override
    public void show() {
        if(rewardVideoAd != null) {
            // Clearing the reference after showing turns a second show() into a no-op until
            // another load succeeds.
            rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            rewardVideoAd = null;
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
        // After this the listener is null, so every later SDK callback is swallowed by its null
        // check.
        rewardVideoAd = null;
        listener = null;
    }

    private boolean hasRequiredParams(Map<String, String> params) {
        // Only the presence of each key is checked, so a key mapped to null passes, while a null
        // map throws NullPointerException.
        return params.containsKey("aNAppId") && params.containsKey("rewarded_placement_id");
    }

    private TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            if(listener != null) listener.onRwdVideoAdOpened(TAG);
        }

        @Override
        public void onAdVideoBarClick() {
            if(listener != null) listener.onRwdVideoAdClicked(TAG);
        }

        @Override
        public void onAdClose() {
            if(listener != null) listener.onRwdVideoAdClosed(TAG);
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
            // A playback failure is reported through the load-failure callback with
            // NETWORK_FAILED_TO_PLAY.
            if(listener != null) listener.onRwdVideoAdFailedToLoad(TAG, XmErrorCode.NETWORK_FAILED_TO_PLAY);
        }

        @Override
        public void onRewardVerify(boolean b, int i, String s) {
            // A reward is reported only when the SDK's verify flag is true. Its string and int are
            // passed to XmRewardItem in that order.
            if(b && listener != null) listener.onRwdVideoAdComplete(TAG, new XmRewardItem(s, i));
        }

        @Override
        public void onSkippedVideo() {

        }
    };
}
