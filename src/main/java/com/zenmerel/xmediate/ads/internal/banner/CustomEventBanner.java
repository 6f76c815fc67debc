/*
 * Defines the contract for a network-specific banner. It is asked to load with the caller's
 * context, a listener and the server, local and settings data. It reports the outcome and any user
 * interaction back through the nested listener, and it is told to release its resources through
 * onInvalidate.
 */
package com.zenmerel.xmediate.ads.internal.banner;

import android.content.Context;
import android.view.View;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

import java.util.Map;

public abstract class CustomEventBanner {

    public static final String AD_HEIGHT_KEY = "ad_height";
    public static final String AD_WIDTH_KEY = "ad_width";

    public abstract void loadBanner(Context context,
        CustomEventBannerListener customEventBannerListener,
        Map<String, Object> serverExtras,
        Map<String, String> localExtras,
        XmAdSettings adSettings);

    /**
     * The adapter calls this when it discards the banner: after a failure, on its load timeout, or
     * when the adapter itself is invalidated.
     */
    public abstract void onInvalidate();

    /**
     * CustomEventBanner implementations use this interface to notify the adapter of the various Ad events:
     * loads, failures, user interaction.
     */
    public interface CustomEventBannerListener {

        void onBannerLoaded(String adUnitId, View view);

        void onBannerFailedToLoad(String adUnitId, XmErrorCode errorCode);

        void onBannerClicked(String adUnitId);

        void onBannerExpanded(String adUnitId);

        void onBannerCollapsed(String adUnitId);

        void onLeaveApplication(String adUnitId);
    }
}
