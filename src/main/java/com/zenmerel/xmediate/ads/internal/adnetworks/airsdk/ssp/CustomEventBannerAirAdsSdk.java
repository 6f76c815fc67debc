/*
 * Loads a banner through the AirAds SDK and relays its events to the mediation layer's banner
 * listener. loadBanner stores the listener and checks the server extras. It then sets the SDK's
 * global privacy, tracking, debug and identity state from shared preferences, builds an AdView and
 * starts an asynchronous load. Results come back through adViewListener. On success it hands the
 * view to the mediation listener and then shows it. onInvalidate destroys the view and clears the
 * listener, so later callbacks do nothing.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp;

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
import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.domain.enumeration.AdTrackingType;
import com.calrorel.sdk.domain.enumeration.COPPARegulationsType;
import com.calrorel.sdk.domain.enumeration.GDPRApplicationType;
import com.calrorel.sdk.domain.enumeration.GDPRConsentType;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;

import java.util.Map;

/**
 * X-Mediate integration of Air Banner Ads.
 */
public final class CustomEventBannerAirAdsSdk extends CustomEventBanner {

    /**
     * Set on each load and cleared by onInvalidate; every callback checks it for null, so events
     * after invalidation are dropped.
     */
    public CustomEventBannerListener bannerListener;
    /**
     * Created anew only after the key check passes; it stays null when loadBanner returned early,
     * which onInvalidate allows for.
     */
    public AdView adView;
    /**
     * Used as the log tag and passed as the source name in every call to the mediation listener.
     */
    public final String tag = CustomEventBannerAirAdsSdk.class.getSimpleName();

    /**
     * Load the Air ad SDK Banner
     *
     * @param context           the context
     * @param customEventBannerListener  the listener to be notified
     * @param localExtras       It may contain information for the ad network to load the banner
     * @param serverExtras      keys needed to load the banner, e.g. the AppId
     * @param xmAdSettings    Xm Settings for the load
     *
     */
    @Override
    public void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
                           Map<String, Object> localExtras, Map<String, String> serverExtras,
                           XmAdSettings xmAdSettings) {
        this.bannerListener = customEventBannerListener;

        // All three keys must be present before any SDK call; for example, extras holding only
        // aNAppIdB and partners fail here with NETWORK_NO_FILL and nothing is initialized.
        if (!hasRequiredKeys(serverExtras)) {
            if(bannerListener != null){
                bannerListener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }
        String rcpm = serverExtras.get("rcpm");
        String appId = serverExtras.get("aNAppIdB");
        String partners = serverExtras.get("partners");

        PublisherDetails publisherDetails = SharedPrefUtil.getPublisherDetails(context);
        // The state set from here down to setRCPM is global on AirAds and is rewritten on every
        // load from saved preferences; the cast requires the application context to be an
        // Application.
        AirAds.initialize((Application)context.getApplicationContext(), publisherDetails.getPublisherId(), publisherDetails.getAppId());
        // Each saved boolean picks one of two enum values; for example, true for the GDPR country
        // status gives APPLY and false gives NOT_APPLY.
        AirAds.setGDPRApplying(SharedPrefUtil.getGDPRCountryStatus(context) ?
                GDPRApplicationType.APPLY : GDPRApplicationType.NOT_APPLY);
        AirAds.setGdprConsent(SharedPrefUtil.getWasGDPRAcceptedStatus(context) ? GDPRConsentType.ACCEPTED : GDPRConsentType.REJECTED);
        AirAds.setAdTrackingType(SharedPrefUtil.getIsLimitedTrackingType(context) ? AdTrackingType.LIMITED : AdTrackingType.UNLIMITED);
        AirAds.setCoppaRegulations(SharedPrefUtil.getIsSubjectOfCoppaRegulations(context) ? COPPARegulationsType.IS_SUBJECT : COPPARegulationsType.NOT_SUBJECT);
        AirAds.setDebugMode(SharedPrefUtil.getIsDebugMode(context));

        AirAds.setAnonId(SharedPrefUtil.getAnonId(context));
        AirAds.setRequestId(SharedPrefUtil.getCurrentRequestId(context));

        // The rcpm string from the server is passed through without parsing.
        AirAds.setRCPM(rcpm);

        // The per-request settings carry the app id from the server extras, while initialize above
        // received the app id saved in publisher details.
        AdSettings adSettings = new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM);
        adSettings.setAppId(appId);
        adView = new AdView(context);
        adView.setAdSettings(adSettings);
        adView.setBannerType(BannerType.BANNER);
        // The listener is attached before loadAd so that load results reach adViewListener.
        adView.setAdViewListener(adViewListener);

        // The outcome arrives asynchronously through adViewListener rather than as a return value.
        adView.loadAd(context, partners);

    }

    /**
     * Reads bannerListener and adView when each callback fires, not when this field is built, so
     * it follows the latest load and goes quiet after onInvalidate.
     */
    public AdViewListener adViewListener = new AdViewListener() {
        @Override
        public void onAdViewClicked(String requestId) {
            System.out.println("***CROSSPROMO: onAdViewClicked");
            Log.d(tag, "onAdViewClicked");
            if(bannerListener != null){
                bannerListener.onBannerClicked(tag);
            }
        }

        @Override
        public void onAdViewCollapsed(String requestId) {
            System.out.println("***CROSSPROMO: onAdViewCollapsed");
            Log.d(tag, "onAdViewCollapsed");
            if(bannerListener != null){
                bannerListener.onBannerCollapsed(tag);
            }
        }

        @Override
        public void onAdViewExpanded(String requestId) {
            System.out.println("***CROSSPROMO: onAdViewExpanded");
            Log.d(tag, "onAdViewExpanded");
            if(bannerListener != null){
                bannerListener.onBannerExpanded(tag);
            }
        }

        // Every SDK error is reported as NETWORK_NO_FILL; errorCode is not forwarded.
        @Override
        public void onAdViewFailedToLoad(String requestId, AErrorCode errorCode) {
            System.out.println("***CROSSPROMO: onAdViewFailedToLoad");
            Log.d(tag, "onAdViewFailedToLoad");
            if(bannerListener != null){
                bannerListener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onAdViewLoaded(String requestId) {
            System.out.println("***CROSSPROMO: onAdViewLoaded");
            Log.d(tag, "onAdViewLoaded");
            if(bannerListener != null){
                // The view is handed over before showAd is called, and neither happens once the
                // listener has been cleared.
                bannerListener.onBannerLoaded(tag,adView);
                adView.showAd();
            }
        }
    };

    /*
    Destroys the ad view and drops the listener.
     */
    @Override
    public void onInvalidate() {
        XMCELog.d(tag, "onInvalidate");
        // Null when no load got past the key check.
        if ( adView != null ) {
            adView.destroy();
        }
        bannerListener = null;

    }

    /*
    Whether all keys needed to load the banner are present.
     */
    public final boolean hasRequiredKeys(Map<String, String> serverExtras) {
        return (serverExtras.containsKey("aNAppIdB") &&
                serverExtras.containsKey("partners") &&
                serverExtras.containsKey("rcpm"));
    }
}
