/*
 * Adapts a Tappx banner to the mediation layer's banner custom-event contract. loadBanner first
 * pushes the stored GDPR consent into the Tappx privacy manager, then, if the server extras hold a
 * non-empty app id, builds a TappxBanner sized from the local extras, turns off auto-refresh and
 * loads it with a request from TappxAdRequestBuilder. Tappx calls back into this object: load,
 * failure and click are forwarded to the saved listener, while expand and collapse are only
 * logged. onInvalidate destroys the banner and clears the listener, after which the forwarding
 * callbacks only log.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.tappx;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.Tappx;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxBanner;
import com.tappx.sdk.android.TappxBannerListener;

import java.util.Map;

/**
 * Banner custom event loaded by the Xmediate SDK and backed by Tappx.
 */

public class CustomEventBannerTappx extends CustomEventBanner implements TappxBannerListener {
    public TappxBanner banner;
    public CustomEventBannerListener listener;
    public static final String TAG = CustomEventBannerTappx.class.getSimpleName();
    /**
     * Static, so every instance sees the consent value read by the most recent loadBanner.
     */
    public static boolean gdprAccepted = false;


    /**
     * Needs an exact size match, and height comes first; getAdSize(250, 300) gives BANNER_300x250,
     * while getAdSize(100, 320) falls through to SMART_BANNER.
     */
    public final TappxBanner.AdSize getAdSize(int height, int width) {
        if (width == 320 && height == 50) {
            return TappxBanner.AdSize.BANNER_320x50;
        } else if (width == 300 && height == 250) {
            return TappxBanner.AdSize.BANNER_300x250;
        } else if (width == 728 && height == 90) {
            return TappxBanner.AdSize.BANNER_728x90;
        }
        return TappxBanner.AdSize.SMART_BANNER;
    }
    @Override
    public void loadBanner(final Context context, final CustomEventBannerListener customEventBannerListener,
                              final Map<String, Object> localExtras,
                              final Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        this.listener = customEventBannerListener;

        // Consent is applied before the app id check, so it runs even when the load then fails for
        // invalid data.
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(context);
        Log.e(TAG, "GDPR_ACCEPTED_FLAG: " + gdprAccepted);
        if (gdprAccepted) {
            Tappx.getPrivacyManager(context).grantPersonalInfoConsent();
        } else {
            Tappx.getPrivacyManager(context).denyPersonalInfoConsent();
        }

        if (hasAppId(serverExtras)) {
            final String appId = serverExtras.get("aNAppId");
            // Local extras must hold ad_height and ad_width whose string forms parse as integers;
            // an absent key throws NullPointerException and text such as "50dp" throws
            // NumberFormatException.
            int height = Integer.parseInt(localExtras.get("ad_height").toString());
            int width = Integer.parseInt(localExtras.get("ad_width").toString());
            banner = new TappxBanner(context, appId);
            TappxBanner.AdSize adSize = getAdSize(height, width);
            banner.setAdSize(adSize);
            banner.setListener(this);
            // With auto-refresh off, each loadBanner call yields at most one ad.
            banner.setEnableAutoRefresh(false);
            AdRequest adRequest = new TappxAdRequestBuilder().build(xmAdSettings);
            // Both branches issue the same load; the non-null branch only adds a log of the
            // request's test-ads flag.
            if (adRequest == null) {
                banner.loadAd(adRequest);
            } else {
                XMCELog.d(TAG, "Tappx Banner Ads : isTesting =" + adRequest.isUseTestAds());
                banner.loadAd(adRequest);
            }
        } else {
            if (listener != null) {
                // A missing or empty app id is reported as INVALID_DATA, unlike a network failure.
                listener.onBannerFailedToLoad(TAG, XmErrorCode.INVALID_DATA);
                Log.e(TAG, "loadBanner: onBannerFailedToLoad");
            }
        }
    }
    public final boolean hasAppId(Map<String, String> data) {
        // The key must exist and its value must be non-empty; a value of "" fails the check.
        return (data.containsKey("aNAppId")) && !data.get("aNAppId").isEmpty();
    }

    @Override
    public void onInvalidate() {
        XMCELog.d(TAG, "onInvalidate");
        // The banner is null when loadBanner never got past the app id check.
        if (banner != null) {
            banner.destroy();
        }
        listener = null;
    }

    @Override
    public void onBannerLoaded(TappxBanner tappxBanner) {
        XMCELog.d(TAG, "Tappx : banner ad loaded");
        Log.e(TAG, "Tappx : banner ad loaded");
        if (listener != null) {
            // The TappxBanner itself is handed over as the view that the mediation layer displays.
            listener.onBannerLoaded(TAG, tappxBanner);
        } else {
            XMCELog.d(TAG, "Tappx : mCustomEventBannerListener is null");
            Log.e(TAG, "Tappx : mCustomEventBannerListener is null");
        }
    }

    @Override
    public void onBannerLoadFailed(TappxBanner tappxBanner, TappxAdError error) {
        XMCELog.d(TAG, "Tappax : Banner ad failed to load " + error);
        Log.e(TAG, "Tappax : Banner ad failed to load " + error);
        if (listener != null) {
            // The Tappx error text is appended after "::", and the code is always NETWORK_NO_FILL
            // whatever the error.
            listener.onBannerFailedToLoad(TAG + "::" + error.toString(), XmErrorCode.NETWORK_NO_FILL);
        } else {
            XMCELog.e(TAG, "Tappx : mCustomEventBannerListener is null");
            Log.e(TAG, "Tappx : mCustomEventBannerListener is null");
        }
    }

    @Override
    public void onBannerClicked(TappxBanner tappxBanner) {
        XMCELog.d(TAG, "Tappax : banner ad clicked");
        Log.e(TAG, "Tappax : banner ad clicked");
        if (listener != null) {
            listener.onBannerClicked(TAG);
        } else {
            XMCELog.e(TAG, "Tappx : mCustomEventBannerListener is null");
            Log.e(TAG, "Tappx : mCustomEventBannerListener is null");
        }
    }

    @Override
    public void onBannerExpanded(TappxBanner tappxBanner) {
        // Expand and collapse are not forwarded; the listener interface is never called here.
        XMCELog.d(TAG, "Tappax : banner expanded");
        Log.e(TAG, "Tappax : banner expanded");
    }

    @Override
    public void onBannerCollapsed(TappxBanner tappxBanner) {
        XMCELog.d(TAG, "Tappax : banner collapsed");
        Log.e(TAG, "Tappax : banner collapsed");
    }
}
