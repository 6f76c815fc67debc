/*
 * Connects the AirAds SDK's cross-promo banner to the mediation layer's CustomEventBanner
 * contract. loadBanner keeps the mediation listener and pushes stored publisher, privacy and debug
 * settings into the SDK. It then builds an AdView and starts a load. The anonymous AdViewListener
 * passes each SDK event on to the kept listener, tagged with this class's simple name.
 * onInvalidate destroys the view and clears the listener, and the null checks in every callback
 * then drop any late events.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.crosspromo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.common.request.PublisherDetails;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.calrorel.sdk.client.AirAds;
import com.calrorel.sdk.client.api.banner.AdView;
import com.calrorel.sdk.client.api.banner.AdViewListener;
import com.calrorel.sdk.client.api.banner.BannerType;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.domain.enumeration.AdTrackingType;
import com.calrorel.sdk.domain.enumeration.COPPARegulationsType;
import com.calrorel.sdk.domain.enumeration.GDPRApplicationType;
import com.calrorel.sdk.domain.enumeration.GDPRConsentType;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

import java.util.Map;

public final class CustomEventBannerAirAdsSdk extends CustomEventBanner {
    /**
     * Assigned by loadBanner and read by the loaded callback, which hands this view to the
     * mediation listener.
     */
    public AdView adView;
    /**
     * Null before the first loadBanner and after onInvalidate; each callback checks it, so events
     * arriving in those states are ignored.
     */
    public CustomEventBannerListener listener;
    /**
     * Simple class name, used both as the log tag and as the identifier passed with every listener
     * event.
     */
    public final String tag = CustomEventBannerAirAdsSdk.class.getSimpleName();

    /**
     * This field initializer captures the enclosing instance, so callbacks read listener and
     * adView as they are when the SDK fires, not when the listener was created; the String
     * argument of each callback is unused.
     */
    public AdViewListener adViewListener = new AdViewListener() {
        @Override
        public void onAdViewClicked(String s) {
            System.out.println("***CROSSPROMO: onAdViewClicked");
            Log.d(tag, "onAdViewClicked");
            if (listener != null) {
                listener.onBannerClicked(tag);
            }
        }

        @Override
        public void onAdViewCollapsed(String s) {
            System.out.println("***CROSSPROMO: onAdViewCollapsed");
            Log.d(tag, "onAdViewCollapsed");
            if (listener != null) {
                listener.onBannerCollapsed(tag);
            }
        }

        @Override
        public void onAdViewExpanded(String s) {
            System.out.println("***CROSSPROMO: onAdViewExpanded");
            Log.d(tag, "onAdViewExpanded");
            if (listener != null) {
                listener.onBannerExpanded(tag);
            }
        }

        @Override
        public void onAdViewFailedToLoad(String s, AErrorCode aErrorCode) {
            System.out.println("***CROSSPROMO: onAdViewFailedToLoad");
            Log.d(tag, "onAdViewFailedToLoad");
            if (listener != null) {
                // Every SDK failure is reported as NETWORK_NO_FILL; the aErrorCode value is not
                // passed on.
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onAdViewLoaded(String s) {
            System.out.println("***CROSSPROMO: onAdViewLoaded");
            Log.d(tag, "onAdViewLoaded");
            if (listener != null) {
                // The view reaches the listener before showAd is called, and both happen only
                // while a listener is attached, so a load finishing after onInvalidate is neither
                // reported nor shown.
                listener.onBannerLoaded(tag, adView);
                adView.showAd();
            }
        }
    };

    @Override
    public void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> objectParams, Map<String, String> serverParams, XmAdSettings overrideLocalAdSettings) {
        listener = customEventBannerListener;

        // Publisher and app ids come from shared preferences and feed the initialize call below.
        PublisherDetails details = SharedPrefUtil.getPublisherDetails(context);

        // Initialization runs on every load; the setters that follow are static calls, so they set
        // values held by the SDK itself rather than by this banner.
        AirAds.initialize((Application)context.getApplicationContext(), details.getPublisherId(), details.getAppId());
        // Each stored boolean maps to one of two enum values, e.g. a true GDPR-country flag gives
        // APPLY and false gives NOT_APPLY; the next three lines follow the same pattern.
        AirAds.setGDPRApplying(SharedPrefUtil.getGDPRCountryStatus(context) ?  GDPRApplicationType.APPLY : GDPRApplicationType.NOT_APPLY);
        AirAds.setGdprConsent(SharedPrefUtil.getWasGDPRAcceptedStatus(context) ?  GDPRConsentType.ACCEPTED : GDPRConsentType.REJECTED);
        AirAds.setAdTrackingType(SharedPrefUtil.getIsLimitedTrackingType(context) ?  AdTrackingType.LIMITED : AdTrackingType.UNLIMITED);
        AirAds.setCoppaRegulations(SharedPrefUtil.getIsSubjectOfCoppaRegulations(context) ?  COPPARegulationsType.IS_SUBJECT : COPPARegulationsType.NOT_SUBJECT);
        AirAds.setDebugMode(SharedPrefUtil.getIsDebugMode(context));
        AirAds.setAnonId(SharedPrefUtil.getAnonId(context));
        AirAds.setRequestId(SharedPrefUtil.getCurrentRequestId(context));

        adView = new AdView(context);
        // Requests come from the cross-promo source, and BANNER selects the standard banner
        // format.
        adView.setAdSettings(new com.calrorel.sdk.client.api.settings.AdSettings(AdSourceType.CROSS_PROMO_PLATFORM));
        adView.setBannerType(BannerType.BANNER);
        // The listener is attached before the load.
        adView.setAdViewListener(adViewListener);
        // The outcome arrives through adViewListener, not as a return value.
        adView.loadAd(context);
    }

    @Override
    public void onInvalidate() {
        XMCELog.d(tag, "onInvalidate");
        if (adView != null) {
            // Only the view is destroyed here; clearing the listener afterwards makes the
            // callbacks' null checks silence any event that still arrives.
            adView.destroy();
        }
        listener = null;
    }
}
