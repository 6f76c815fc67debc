/*
 * Adapts a mediation interstitial request to the MBridge SDK. loadInterstitial reads app
 * credentials and a combined placement/unit id from the server parameters, initializes the SDK and
 * preloads an ad through a handler. The handler's events go to adListener, which forwards them to
 * the stored mediation listener. showInterstitial depends on the handler that loadInterstitial
 * creates, and onInvalidate detaches both listeners so later SDK events are dropped.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mintegral;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.system.a_2;

import java.util.HashMap;
import java.util.Map;

public final class CustomEventInterstitialMintegral extends CustomEventInterstitial {
    private final String tag = CustomEventInterstitialMintegral.class.getSimpleName();
    /**
     * Set on each load and cleared by onInvalidate, so every callback checks it for null before
     * use.
     */
    private CustomEventInterstitialListener listener;
    private MBInterstitialHandler handler;
    private String appId, appKey, placementId, unitId;

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customInterstitialListener,
                                 Map<String, Object> localParams, Map<String, String> serverParams,
                                 XmAdSettings adSettings) {
        listener = customInterstitialListener;
        // A missing key is reported to the caller as no fill instead of starting a load.
        if (hasRequiredKeys(serverParams)){
            appId = serverParams.get("aNAppId");
            appKey = serverParams.get("aNAppKey");
            // The value must contain an underscore: "123_456" gives placement "123" and unit
            // "456", while a value without one leaves temp with a single element and temp[1]
            // throws; pieces after the second are ignored.
            String[] temp = serverParams.get("interstitial_placement_id").split("_");    // placement_id + "_" + ad_unit_id
            placementId = temp[0];
            unitId = temp[1];
            // The SDK is initialized with the app credentials before any handler is built from it.
            a_2 sdk = MBridgeSDKFactory.getMBridgeSDK();
            Map<String, String> configurationMap = sdk.getMBConfigurationMap(appId, appKey);
            sdk.init(configurationMap, context);

            HashMap<String, Object> reqInter = new HashMap<>();
            reqInter.put("unit_id",unitId);
            reqInter.put(MBridgeConstans.PLACEMENT_ID,placementId);

            // Each load call replaces the previous handler, so showInterstitial always shows the
            // most recently requested ad.
            handler = new MBInterstitialHandler(context, reqInter);
            // The listener is attached before preload so that load results are delivered to it.
            handler.setInterstitialListener(adListener);
            handler.preload();

        }else if (listener != null){
            listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void showInterstitial() {
        if (handler != null){
            handler.show();
        }else{
            // Only logged; the mediation listener gets no callback in this case.
            Log.d(tag, "Tried to show Mintegral interstitial ad before it finished loading. Please try again.");
        }
    }

    @Override
    public void onInvalidate() {
        if (handler != null){
            // Detaching stops the SDK from calling back into this adapter after invalidation.
            handler.setInterstitialListener(null);
        }
        listener = null;
    }

    private boolean hasRequiredKeys(Map<String, String> serverParams){
        // Only the presence of the keys is checked, so a key mapped to null still passes here.
        return
                serverParams.containsKey("aNAppId") &&
                serverParams.containsKey("aNAppKey") &&
                serverParams.containsKey("interstitial_placement_id");
    }

    private InterstitialListener adListener = new InterstitialListener() {
        @Override
        public void onInterstitialLoadSuccess(MBridgeIds mBridgeIds) {
            Log.d(tag, "Google Play Services interstitial ad loaded successfully.");
            if (listener != null){
                listener.onInterstitialLoaded(tag);
            }
        }

        @Override
        public void onInterstitialLoadFail(MBridgeIds mBridgeIds, String s) {
            if (listener != null){
                listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onInterstitialShowSuccess(MBridgeIds mBridgeIds) {
            if (listener != null){
                listener.onInterstitialShown(tag);
            }
        }

        @Override
        public void onInterstitialShowFail(MBridgeIds mBridgeIds, String s) {
            if (listener != null){
                listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
            }
        }

        @Override
        public void onInterstitialClosed(MBridgeIds mBridgeIds) {
            // Closing the ad is reported to the mediation layer as a dismissal.
            if (listener != null){
                listener.onInterstitialDismissed(tag);
            }
        }

        @Override
        public void onInterstitialAdClick(MBridgeIds mBridgeIds) {
            if (listener != null){
                listener.onInterstitialClicked(tag);
            }
        }
    };
}
