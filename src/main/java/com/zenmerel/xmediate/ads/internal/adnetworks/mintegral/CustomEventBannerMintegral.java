/*
 * Loads a Mintegral banner through the mbridge SDK and hands the resulting MBBannerView to the
 * mediation layer. loadBanner checks three server keys and splits the placement key into placement
 * and ad unit ids. It then reads the requested size from the local params, initialises the SDK and
 * starts a load on a new view. The anonymous BannerAdListener reports success with that same view,
 * failure with the SDK message appended to the tag, and clicks; other banner events are ignored.
 * onInvalidate releases the view and drops the listener.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mintegral;

import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.system.a_2;

import java.util.Map;

public final class CustomEventBannerMintegral extends CustomEventBanner {
    private final String tag = CustomEventBannerMintegral.class.getSimpleName();
    private CustomEventBannerListener listener;
    private String appId, appKey, placementId, adUnitId;
    /**
     * Requested size, parsed from the ad_width and ad_height local params and passed to a custom
     * BannerSize.
     */
    private int width, height;

    private MBBannerView bannerView;

    private boolean hasRequiredKeys(Map<String, String> serverParams){
        return
                serverParams.containsKey("aNAppId") &&
                        serverParams.containsKey("aNAppKey") &&
                        serverParams.containsKey("banner_placement_id");
    }

    @Override
    public void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localParams, Map<String, String> serverParams,
                              XmAdSettings adSettings) {
        listener = customEventBannerListener;
        // A missing key is reported as NETWORK_NO_FILL and no SDK call is made.
        if (hasRequiredKeys(serverParams)){
            appId = serverParams.get("aNAppId");
            appKey = serverParams.get("aNAppKey");
            // The value must contain an underscore: 1234_5678 gives placementId 1234 and adUnitId
            // 5678, 1234_5678_9 drops the 9, and a value without one makes temp[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] temp = serverParams.get("banner_placement_id").split("_");    // placement_id + "_" + ad_unit_id
            placementId = temp[0];
            adUnitId = temp[1];
            // Both sizes must be present in localParams and print as integers, or toString throws
            // NullPointerException or parseInt throws NumberFormatException.
            width = Integer.parseInt(localParams.get("ad_width").toString());
            height = Integer.parseInt(localParams.get("ad_height").toString());
            a_2 sdk = MBridgeSDKFactory.getMBridgeSDK();
            Map<String, String> configurationMap = sdk.getMBConfigurationMap(appId, appKey);
            // The SDK is initialised with this app id and key on every load, before the view is
            // created.
            sdk.init(configurationMap, context);
            bannerView = new MBBannerView(context);
            // size type 5: custom width and height
            bannerView.init(new BannerSize(5, width, height), placementId, adUnitId);
            bannerView.setAllowShowCloseBtn(true);
            bannerView.setRefreshTime(10);
            // The listener is attached before load() so it is in place when the load result comes
            // back.
            bannerView.setBannerAdListener(adListener);
            bannerView.load();
        }else if (listener != null){
            listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onInvalidate() {
        XMCELog.d(tag, "onInvalidate");
        // bannerView stays null when loadBanner was never called or its keys were missing, and
        // release is skipped then.
        if (bannerView != null){
            bannerView.release();
        }
        listener = null;
    }

    private BannerAdListener adListener = new BannerAdListener() {
        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
            if (listener != null){
                // The SDK's message is appended to the tag, as in
                // CustomEventBannerMintegral::message, while the error code is always
                // NETWORK_NO_FILL.
                listener.onBannerFailedToLoad(tag + "::" + s, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onClick(MBridgeIds mBridgeIds) {
            if (listener != null){
                listener.onBannerClicked(tag);
            }
        }

        @Override
        public void onLeaveApp(MBridgeIds mBridgeIds) {

        }

        @Override
        public void showFullScreen(MBridgeIds mBridgeIds) {

        }

        @Override
        public void closeFullScreen(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onCloseBanner(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
            if (listener != null){
                // Passes the view built in loadBanner, not anything taken from the callback's
                // arguments.
                listener.onBannerLoaded(tag, bannerView);
            }
        }

        @Override
        public void onLogImpression(MBridgeIds mBridgeIds) {

        }
    };
}
