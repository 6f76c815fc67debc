/*
 * Adapts the Mintegral (MBridge) interstitial video SDK to the mediation layer's CustomEventVideo
 * contract. load reads the app id, app key and a combined placement/unit id from customData. It
 * then initialises the SDK and starts a handler load. interstitialCallback turns SDK events into
 * loaded, failed, opened, clicked and closed calls on the stored listener, and it grants no
 * reward. show plays the ad only when the handler reports it ready, and onInvalidate clears the
 * listener so later events are dropped.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mintegral;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.system.a_2;

import java.util.Map;

public final class CustomEventVideoMintegral extends CustomEventVideo {

    public final String logTag = CustomEventVideoMintegral.class.getSimpleName();
    public MBInterstitialVideoHandler interstitialHandler;
    public CustomEventVideoListener listener;
    public Context context;
    public String appId,appKey;
    public String placementId,unitId;


    /**
     * The handler sends its events here; each forwarding method first checks listener, which
     * onInvalidate may have set to null.
     */
    public InterstitialVideoListener interstitialCallback = new InterstitialVideoListener() {

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            if (listener != null) {
                System.out.println("*** MIntegral: loaded: "+mBridgeIds.getPlacementId()+" "+mBridgeIds.getUnitId());

                // Loaded is reported only when both ids match the ones parsed in load.
                if(mBridgeIds.getPlacementId().equals(placementId) && mBridgeIds.getUnitId().equals(unitId)) {
                    listener.onVideoAdLoaded(logTag);
                }

            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            if (listener != null) {
                // Every load failure is reported as no fill, with the SDK message appended after
                // "::".
                listener.onVideoAdFailedToLoad(logTag+"::"+s, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            if (listener != null) {
                listener.onVideoAdFailedToPlay(logTag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            if (listener != null) {
                // A single show event sends both opened and started playing, in that order.
                listener.onVideoAdOpened(logTag);
                listener.onVideoAdStartedPlaying(logTag);
            }
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Closing only reports closed; the RewardInfo passed here is not read.
            if (listener != null) {
                listener.onVideoAdClosed(logTag);
            }
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            if (listener != null && mBridgeIds.getPlacementId().equals(placementId) && mBridgeIds.getUnitId()
                    .equals(unitId)) {
                listener.onVideoAdClicked(logTag);
            }
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {

        }

        // Left empty, so this adapter sends no reward for interstitial video.
        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

        }
    };

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void load(Context context, CustomEventVideoListener customEventVideoListener, Map<String, Object> localExtras, Map<String, String> customData, XmAdSettings settings) {

        this.context = context;
        listener = customEventVideoListener;

        // Without all three keys, the listener gets no fill and no SDK call is made.
        if (!isConfigured(customData)) {
            if (listener != null) {
                listener.onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }
        appId=customData.get("aNAppId");
        appKey=customData.get("aNAppKey");
        // placement id and unit id are joined by "_"
        String[] wordsPointer=customData.get("video_placement_id").split("_");
        placementId=wordsPointer[0];
        unitId=wordsPointer[1];

        boolean isGDPRCountry = SharedPrefUtil.getGDPRCountryStatus(this.context);
        boolean wasGDPRAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);

        a_2 sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map m = sdk.getMBConfigurationMap(appId, appKey);
        // SDK init runs on each load, ahead of handler creation.
        sdk.init(m, context);

        interstitialHandler = new MBInterstitialVideoHandler(this.context, placementId, unitId);
        interstitialHandler.setInterstitialVideoListener(interstitialCallback);
        interstitialHandler.load();
    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    @Override
    public void onInvalidate() {

        // Any exception while detaching is printed and swallowed, so the listener is still
        // cleared.
        try {
            if (interstitialHandler!= null) {
                interstitialHandler.setRewardVideoListener(null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        listener = null;
    }

    @Override
    public void show() {

        System.out.println("*** MIntegral: show");
        // show() also tolerates a load that never created a handler. Otherwise it only logs.
        if (interstitialHandler != null && interstitialHandler.isReady()) {
            // Here show takes no ids; the handler was constructed with them in load.
            interstitialHandler.show();
        } else {
            Log.d(logTag, "Tried to show a mintegral video ad, but ad was expired. please load ad again.");
        }
    }

    public final boolean isConfigured(Map<String, String> customData) {

        // Only the presence of the keys is checked; no publisher id is required here.
        return customData.containsKey("aNAppId") &&
                customData.containsKey("aNAppKey") &&
                customData.containsKey("video_placement_id");
    }
}
