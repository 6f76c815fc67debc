/*
 * Adapts the Mintegral (MBridge) rewarded video SDK to the mediation layer's
 * CustomEventRewardedVideo contract. load stores the listener and reads the app id, app key, a
 * combined placement/unit id and a publisher id from customData. It then initialises the SDK,
 * creates a handler and starts a load. SDK events arrive on rewardCallback, which passes them to
 * the stored listener as loaded, failed, opened, clicked, closed and completed calls. show needs a
 * handler from an earlier load, and onInvalidate cuts the link so later SDK events reach nobody.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mintegral;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.system.a_2;

import java.util.Map;

public final class CustomEventRewardedVideoMintegral extends CustomEventRewardedVideo{

    /**
     * logTag identifies this adapter in every listener call and is placed before the SDK text in
     * load failure messages.
     */
    public final String logTag = CustomEventRewardedVideoMintegral.class.getSimpleName();
    public MBRewardVideoHandler rewardVideoHandler;
    public CustomEventRewardedVideoListener listener;
    public Context context;
    public String appId,appKey;
    public String placementId,unitId;
    public String publisherId;

    /**
     * The handler sends all its events here; each forwarding method checks listener first, because
     * onInvalidate may have set it to null while the SDK still delivers events.
     */
    public RewardVideoListener rewardCallback = new RewardVideoListener() {

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            if (listener != null) {
                System.out.println("*** MIntegral: loaded: "+mBridgeIds.getPlacementId()+" "+mBridgeIds.getUnitId());

                // A success is reported only when both the placement id and the unit id match the
                // pair parsed in load; a success for other ids is dropped.
                if(mBridgeIds.getPlacementId().equals(placementId) && mBridgeIds.getUnitId().equals(unitId)) {
                    listener.onRwdVideoAdLoaded(logTag);
                }

            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            // Failures are not filtered by id; the SDK text is appended, giving
            // "CustomEventRewardedVideoMintegral::<reason>", and every failure is reported as no
            // fill.
            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(logTag+"::"+s, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            if (listener != null) {
                // One show event produces two listener calls, opened and then started playing.
                listener.onRwdVideoAdOpened(logTag);
                listener.onRwdVideoAdStartedPlaying(logTag);
            }
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            if (listener != null) {
                listener.onRwdVideoAdFailedToPlay(logTag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            if (listener != null && mBridgeIds.getPlacementId().equals(placementId) && mBridgeIds.getUnitId()
                    .equals(unitId)) {
                listener.onRwdVideoAdClicked(logTag);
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

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Closed is reported first; the reward, if there is one, follows it.
            if (listener != null) {
                listener.onRwdVideoAdClosed(logTag);

                // A reward is granted only when the SDK marks the view as complete; otherwise the
                // ad just closes.
                if (rewardInfo.isCompleteView()) {

                    // The amount arrives as a string: "10" yields 10, while a non-numeric value
                    // such as "ten" is logged and the item carries 0, so completion is still
                    // reported.
                    int reward=0;
                    try{
                        reward =Integer.parseInt(rewardInfo.getRewardAmount());

                    }catch (Exception e){
                        Log.w(logTag, "Could not parse reward amount: " + rewardInfo.getRewardAmount(), e);
                    }

                    XmRewardItem rewardItem= new XmRewardItem(rewardInfo.getRewardName(),reward);
                    listener.onRwdVideoAdComplete(logTag,rewardItem);
                }

            }
        }
    };

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void load(Context context, CustomEventRewardedVideoListener customEventRewardedVideoListener, Map<String, Object> localExtras, Map<String, String> customData, XmAdSettings settings) {

        this.context = context;
        listener = customEventRewardedVideoListener;

        // When a key is missing, the load ends at once as no fill, before any SDK work; the
        // listener has already been stored.
        if (!isConfigured(customData)) {
            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }
        appId=customData.get("aNAppId");
        appKey=customData.get("aNAppKey");
        // placement id and unit id are joined by "_"
        String[] wordsPointer=customData.get("rewarded_placement_id").split("_");
        placementId=wordsPointer[0];
        unitId=wordsPointer[1];
        publisherId=customData.get("aNPubId");


        boolean isGDPRCountry = SharedPrefUtil.getGDPRCountryStatus(this.context);
        boolean wasGDPRAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);


        a_2 sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map m = sdk.getMBConfigurationMap(appId, appKey);

        // The SDK is initialised on every load, before the handler is created.
        sdk.init(m, context);


        rewardVideoHandler = new MBRewardVideoHandler(this.context, placementId, unitId);
        // The callback is attached before load() starts, so load results go to rewardCallback.
        rewardVideoHandler.setRewardVideoListener(rewardCallback);
        rewardVideoHandler.load();
    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    @Override
    public void onInvalidate() {

        // Any exception from detaching is printed and swallowed, so listener is still cleared
        // below.
        try {
            if (rewardVideoHandler!= null) {
                rewardVideoHandler.setRewardVideoListener(null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // With listener null, every method in rewardCallback does nothing.
        listener = null;
    }

    @Override
    public void show() {

        System.out.println("*** MIntegral: show");
        // When no load created a handler or the ad is not ready, only a log line is written and
        // the listener is not told.
        if (rewardVideoHandler != null && rewardVideoHandler.isReady()) {
            // The placementId and publisherId stored by load are passed to the handler's show.
            rewardVideoHandler.show(placementId,publisherId);
        } else {
            Log.d(logTag, "Tried to show a mintegral rewarded video ad, but ad was expired. please load ad again.");
        }
    }

    public final boolean isConfigured(Map<String, String> customData) {

        // Only the presence of the keys is checked, not their values, and all four keys are
        // required.
        return customData.containsKey("aNAppId") &&
                customData.containsKey("aNAppKey") &&
                customData.containsKey("rewarded_placement_id") &&
                customData.containsKey("aNPubId");
    }
}
