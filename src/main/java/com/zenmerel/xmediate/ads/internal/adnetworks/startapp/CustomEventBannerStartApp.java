/*
 * Loads a StartApp banner for the mediation layer and relays its outcome to a
 * CustomEventBannerListener. loadBanner reads the app id from serverExtras and the size from
 * localExtras. It then starts the StartApp SDK with the stored GDPR consent and builds a Banner
 * whose listener forwards load, failure and click events. onInvalidate detaches that listener,
 * hides the banner and drops both references, so later StartApp events no longer reach the
 * mediation layer.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.startapp;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.Map;

public class CustomEventBannerStartApp extends CustomEventBanner {
    public final String logTag = CustomEventBannerStartApp.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance; each loadBanner that finds an app id
     * overwrites it from shared preferences.
     */
    public static boolean gdprAccepted = false;
    public int width;
    public int height;
    public String appId;
    public CustomEventBanner.CustomEventBannerListener listener;
    public Banner banner;
    public Map<String, String> extras;
    public Context context;

    public CustomEventBannerStartApp() {
    }

    /**
     * Checks only that the key is present; a key mapped to null or an empty string still passes,
     * and that value goes on to StartAppSDK.init.
     */
    public final boolean hasAppId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("aNAppId");
    }

    @Override
    public void loadBanner(Context context, CustomEventBanner.CustomEventBannerListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings mAdSettings) {
        this.context = context;
        this.listener = listener;
        this.extras = serverExtras;
        // Without an app id nothing is initialised and the listener gets NETWORK_NO_FILL at once.
        if(this.hasAppId(serverExtras)) {
            this.appId = serverExtras.get("aNAppId");
            // Both sizes must be present and numeric in localExtras; a missing key throws
            // NullPointerException and a non-numeric value throws NumberFormatException.
            this.width = Integer.parseInt(localExtras.get("ad_width").toString());
            this.height = Integer.parseInt(localExtras.get("ad_height").toString());
            SharedPrefUtil.getGDPRCountryStatus(this.context).booleanValue();
            gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);
            // The cast requires the passed Context to be an Activity, otherwise
            // ClassCastException; consent is set straight after init with the current time and the
            // stored acceptance flag.
            StartAppSDK.init((Activity)context, this.appId, false);
            StartAppSDK.setUserConsent(context,"EULA",System.currentTimeMillis(),gdprAccepted);
            StartAppAd.disableSplash();
            this.banner = new Banner(context);
            // The sizes are in dp, as loadAd takes them, so the view's LayoutParams get them in
            // pixels of this screen.
            float density = context.getResources().getDisplayMetrics().density;
            // For example, 320x50 dp at density 2.75 gives 880 by 137.5, which Math.round turns
            // into 880x138 pixels.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Math.round(this.width * density), Math.round(this.height * density));
            this.banner.setLayoutParams(layoutParams);
            // The listener is registered before loadAd, so no result of the load arrives without
            // it. Each callback reads the outer listener when it fires, so after onInvalidate the
            // callbacks only log.
            this.banner.setBannerListener(new BannerListener() {
                public void onImpression(View view) {
                }

                public void onFailedToReceiveAd(View view) {
                    XMCELog.e(logTag, "StartApp banner ad failed to load.");
                    // Clearing the reference means a later onInvalidate skips hideBanner for a
                    // banner that never loaded.
                    banner = null;
                    if (CustomEventBannerStartApp.this.listener != null) {
                        CustomEventBannerStartApp.this.listener.onBannerFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
                    }

                }

                public void onReceiveAd(View view) {
                    XMCELog.d(logTag, "StartApp banner ad loaded successfully.");
                    if (CustomEventBannerStartApp.this.listener != null) {
                        CustomEventBannerStartApp.this.listener.onBannerLoaded(logTag, view);
                    }

                }

                public void onClick(View view) {
                    XMCELog.d(logTag, "StartApp banner ad clicked.");
                    if (CustomEventBannerStartApp.this.listener != null) {
                        CustomEventBannerStartApp.this.listener.onBannerClicked(logTag);
                    }

                }
            });
            this.banner.loadAd(this.width, this.height);
        } else {
            XMCELog.e(this.logTag, "StartApp Ad Failed. Invalid Extra");
            if(this.listener != null) {
                this.listener.onBannerFailedToLoad(this.logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

    }

    @Override
    public void onInvalidate() {
        XMCELog.d(this.logTag, "onInvalidate");
        if(this.banner != null) {
            // Detaching the listener and then clearing both fields leaves no path from a late
            // StartApp event to the mediation listener.
            this.banner.setBannerListener((BannerListener)null);
            this.banner.hideBanner();
            this.banner = null;
        }
        this.listener = null;
    }
}
