/*
 * Adapts a MoPub banner to the mediation layer's CustomEventBanner contract. loadBanner reads the
 * ad unit id from server extras, initializes the MoPub SDK and applies the stored consent flag to
 * MoPub's personal-info manager. It then builds and loads a MoPubView. Results come back
 * asynchronously through the inner listener, which relays load, failure and click events to the
 * CustomEventBannerListener saved by loadBanner. The view, listener and context fields belong to
 * each instance, while the consent flag is static and shared by all instances. onInvalidate
 * destroys the current view, and loadBanner also destroys any previous view before it creates a
 * new one.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

/**
 * Mopub Banner Class
 */

public final class CustomEventBannerMopub extends CustomEventBanner {

    /**
     * Used as the log tag and as the source name passed to every listener callback; on failure it
     * is prefixed to the error details.
     */
    private final String logTag = CustomEventBannerMopub.class.getSimpleName();

    private MoPubView bannerView;
    private CustomEventBannerListener listener;
    private Context context;
    private Activity activity;

    private String adUnitId;
    private Map<String, String> serverExtras;
    /**
     * Static, so the value read by the latest load of any instance is the one every instance sees.
     */
    private static  boolean gdprAccepted;
    @Override
    public void loadBanner(Context context,
                              CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras,
                              Map<String, String> serverExtras,
                              XmAdSettings adSettings) {

        // Releases the view from an earlier load so that a reused adapter does not keep the old
        // MoPubView alive.
        if (bannerView != null) {
            bannerView.destroy();
        }

        this.context = context;
        this.listener = customEventBannerListener;
        this.serverExtras = serverExtras;

        // Only the presence of the key is checked. A missing key reports no fill before the SDK is
        // touched.
        if (!hasAdUnitId(serverExtras)) {
            listener.onBannerFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            return;
        }

        adUnitId = serverExtras.get("banner_adunit_id");
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity)context;
        SharedPrefUtil.getGDPRCountryStatus(context).booleanValue();
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(context);
        MoPub.initializeSdk(activity,
                new SdkConfiguration.Builder(adUnitId)
                        .build(),
                null);

        PersonalInfoManager sdkPrInf = MoPub.getPersonalInformationManager();
        // Consent follows the saved flag: true grants consent and false revokes it. This step is
        // skipped when MoPub returns no manager.
        if(sdkPrInf!=null) {
            if(gdprAccepted)
                sdkPrInf.grantConsent();
            else
                sdkPrInf.revokeConsent();
        }

        bannerView = new MoPubView(context);
        bannerView.setAdUnitId(adUnitId);
        bannerView.setBannerAdListener(new MopubBannerAdListener());

        // A non-null location in the ad settings turns on MoPub's location awareness, and
        // otherwise it is turned off. The setting applies to the MoPub SDK as a whole, not just
        // this view.
        if (adSettings.getLocation() != null) {
            MoPub.setLocationAwareness(MoPub.LocationAwareness.NORMAL);
        } else {
            MoPub.setLocationAwareness(MoPub.LocationAwareness.DISABLED);
        }

        // Only failures thrown synchronously by loadAd are caught here. Asynchronous failures
        // arrive through onBannerFailed.
        try {
            bannerView.loadAd();
        } catch (Exception e) {
            listener.onBannerFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onInvalidate() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    private boolean hasAdUnitId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("banner_adunit_id");
    }

    // Mopub Banner Listener
    private class MopubBannerAdListener implements MoPubView.BannerAdListener {
        @Override
        public void onBannerLoaded(MoPubView moPubView) {
            Log.e(logTag, "Mopub banner ad loaded successfully. Showing ad...");
            if (listener != null) {
                // Notify XmEDiate SDK that the Mopub Banner Ad has successfully loaded
                listener.onBannerLoaded(logTag, bannerView);
            }
        }

        @Override
        public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
            Log.e(logTag, "Mopub banner ad failed to load.");
            // Destroys the adapter's own current view rather than the moPubView argument.
            if (bannerView != null) {
                bannerView.destroy();
            }
            if (listener != null) {
                // Notify XmEDiate SDK that the Mopub Banner Ad has failed to load
                String errorMessage = errorCode.getIntCode() + "::" + errorCode.toString();
                // The source string is built as logTag, "::", MoPub's integer code, "::", then the
                // code's name. Every MoPub failure is reported as NETWORK_NO_FILL.
                listener.onBannerFailedToLoad(logTag + "::" + errorMessage, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onBannerClicked(MoPubView moPubView) {
            Log.e(logTag, "Mopub banner ad clicked.");
            if (listener != null) {
                // Notify XmEDiate SDK that the Mopub Banner Ad has been clicked
                listener.onBannerClicked(logTag);
            }
        }

        /**
         * Expansion and collapse are only logged and are not relayed to the listener.
         */
        @Override
        public void onBannerExpanded(MoPubView moPubView) {
            Log.e(logTag, "Mopub banner ad expanded.");
        }

        @Override
        public void onBannerCollapsed(MoPubView moPubView) {
            Log.e(logTag, "Mopub banner ad collapsed.");
        }
    }
}
