/*
 * Connects Unity banners to the mediation banner callbacks. loadBanner reads the app id and the
 * banner placement from the server extras and registers an inner listener with the static
 * UnityBanners API. It then initializes UnityAds if needed and requests a bottom-centre banner.
 * The inner UnityBannerListener forwards load, click and error events to whatever outer listener
 * is current. onInvalidate destroys the banner and drops that listener, so callbacks that arrive
 * later are ignored.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.unity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.util.Map;

public final class CustomEventBannerUnity extends CustomEventBanner {

    public final String tag = CustomEventBannerUnity.class.getSimpleName();

    public CustomEventBannerListener listener;
    public Map<String, String> serverExtras;

    public String appId;
    public String appIdKey = "aNAppId";
    public String placementId;

    /**
     * Checks only that both keys are present, the one held in appIdKey and "banner_placement_id",
     * not their values; the map must not be null.
     */
    public final boolean hasRequiredExtras(Map<String, String> extras) {
        if (extras.containsKey(appIdKey)&&extras.containsKey("banner_placement_id")) {
            return true;
        }
        return false;
    }

    @Override
    public void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
                           Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {
        this.listener = customEventBannerListener;
        this.serverExtras = serverExtras;

        // With missing extras the load ends at once with a NETWORK_NO_FILL failure, and the SDK is
        // never touched.
        if (hasRequiredExtras(serverExtras)) {
            appId = serverExtras.get(appIdKey);
            placementId = serverExtras.get("banner_placement_id");

            // Set the banner event listener
            UnityBanners.setBannerListener(new UnityBannerListener());
            // Init
            if (!UnityAds.isInitialized()) {
                // The context is cast to Activity here and again for loadBanner, so callers must
                // pass an Activity. The call is skipped when UnityAds is already initialized, for
                // example by one of the video adapters.
                UnityAds.initialize((Activity) context, appId, true);
            }
            // Set the position of banner to center bottom
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);

            // Load the banner for the placement
            UnityBanners.loadBanner((Activity) context, placementId);
        } else {
            if (listener != null) {
                System.out.println("DEVLOG DEBUG: UNITY BANNER wrong extras");
                // Bad extras are reported as NETWORK_NO_FILL, the same code used for SDK banner
                // errors.
                this.listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public void onInvalidate() {
        XMCELog.d(tag, "onInvalidate");
        // The banner is destroyed before both listeners are cleared; after this the null checks in
        // UnityBannerListener drop any event that still arrives.
        UnityBanners.destroy();
        UnityBanners.setBannerListener(null);
        this.listener = null;
    }

    /**
     * As a non-static inner class it reads the enclosing adapter's listener field at call time,
     * which is what lets onInvalidate silence it by nulling that field.
     */
    public class UnityBannerListener implements IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            XMCELog.d(tag, "Unity banner ad loaded successfully. Showing ad...");
            if (listener != null) {
                listener.onBannerLoaded(tag, view);
            }
        }

        @Override
        public void onUnityBannerClick(String placementId) {
            XMCELog.d(tag, "Unity banner ad clicked.");
            if (listener != null) {
                listener.onBannerClicked(tag);
            }
        }

        /**
         * Show, unload and hide events are not passed on to the mediation listener.
         */
        @Override
        public void onUnityBannerShow(String placementId) {
            // do nothing as of now

        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            // do nothing as of now

        }

        @Override
        public void onUnityBannerError(String message) {
            XMCELog.d(tag, "Unity banner ad failed to load.");
            if (listener != null) {
                // The SDK message is appended to the tag, so a message "m" is reported as
                // "CustomEventBannerUnity::m", always with NETWORK_NO_FILL.
                listener.onBannerFailedToLoad(tag + "::" + message,
                        XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onUnityBannerHide(String placementId) {
            // do nothing as of now

        }
    }
}
