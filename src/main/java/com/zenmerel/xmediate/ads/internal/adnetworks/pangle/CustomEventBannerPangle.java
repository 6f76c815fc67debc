/*
 * Adapts a Pangle native express banner to the mediation layer's banner custom-event contract.
 * loadBanner checks both ids, initializes TTAdSdk with the app id and a stored GDPR flag, then
 * requests a banner express ad. It attaches interactionListener to the first ad returned and
 * renders it. Only a successful render reports onBannerLoaded, with the rendered view.
 * onInvalidate destroys the ad and clears the shared listener field, so callbacks that arrive
 * later do nothing.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Map;

public final class CustomEventBannerPangle extends CustomEventBanner {

    /**
     * Used only to read the stored GDPR consent status.
     */
    private Activity activity;

    private CustomEventBannerListener listener;
    private final String simpleName = CustomEventBannerPangle.class.getSimpleName();
    private String appId;
    private String placementId;
    private TTNativeExpressAd expressAd;

    public CustomEventBannerPangle() {
    }

    @Override
    public void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> map, Map<String, String> map2, XmAdSettings xmAdSettings) {

        // loadBanner requires an Activity context; otherwise the cast throws ClassCastException.
        this.activity = (Activity) context;
        this.listener = customEventBannerListener;

        if (hasRequiredIds(map2)) {

            appId = map2.get("aNAppId");
            placementId = map2.get("banner_placement_id");


            // The SDK is initialized on every load, before the ad manager is used. The GDPR flag
            // is 1 when SharedPrefUtil reports consent as accepted and 0 otherwise, and coppa is
            // fixed at 0.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true)
                    .debug(true)
                    .supportMultiProcess(true)
                    .coppa(0).setGDPR(SharedPrefUtil.getWasGDPRAcceptedStatus(activity) ? 1 : 0)
                    .build());


            TTAdManager mTTAdManager = TTAdSdk.getAdManager();
            // Load results arrive asynchronously in this anonymous listener. Each path checks
            // listener for null, since onInvalidate may already have cleared it.
            mTTAdManager.createAdNative(context).loadBannerExpressAd(new AdSlot.Builder().setCodeId(placementId).build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {

                    // The SDK's error code and message are discarded; every load error maps to
                    // NETWORK_NO_FILL.
                    if (listener != null)
                        listener.onBannerFailedToLoad(simpleName, XmErrorCode.NETWORK_NO_FILL);


                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                    // A null or empty list counts as no fill.
                    if (list == null || list.size() == 0) {

                        if (listener != null)
                            listener.onBannerFailedToLoad(simpleName, XmErrorCode.NETWORK_NO_FILL);

                        return;
                    }

                    // Only the first ad in the list is kept.
                    expressAd = list.get(0);
                    // The interaction listener is attached before rendering, so render results and
                    // events from the returned view reach the listener.
                    expressAd.setExpressInteractionListener(interactionListener);

                    // render does not report success itself; the outcome arrives through
                    // onRenderSuccess or onRenderFail.
                    expressAd.render();

                }
            });


        } else {
            // If either id is missing, the load fails with INVALID_DATA and the SDK is never
            // initialized.
            if (this.listener != null)
                this.listener.onBannerFailedToLoad(simpleName, XmErrorCode.INVALID_DATA);
        }


    }

    private boolean hasRequiredIds(final Map<String, String> serverParameters) {
        // Only the keys' presence is checked, so a present key with an empty value passes.
        return serverParameters.containsKey("aNAppId") &&
                serverParameters.containsKey("banner_placement_id");
    }

    @Override
    public void onInvalidate() {
        if (this.expressAd != null)
            this.expressAd.destroy();
        // The ad is nulled even when it was already null. Clearing the listener makes later SDK
        // callbacks do nothing.
        this.expressAd = null;
        this.listener = null;
    }

    /**
     * A field initializer runs at construction, so this listener exists before any load attaches
     * it.
     */
    private TTNativeExpressAd.ExpressAdInteractionListener interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int i) {

            if (listener != null)
                listener.onBannerClicked(simpleName);


        }

        @Override
        public void onAdShow(View view, int i) {

            // The SDK's show event is reported to mediation as the banner being expanded.
            if (listener != null)
                listener.onBannerExpanded(simpleName);


        }

        @Override
        public void onRenderFail(View view, String s, int i) {

            // A render failure is reported as a load failure with NETWORK_FAILED_TO_PLAY, because
            // onBannerLoaded is never sent for this ad.
            if (listener != null)
                listener.onBannerFailedToLoad(simpleName, XmErrorCode.NETWORK_FAILED_TO_PLAY);

        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {

            // Mediation receives the rendered view to display; width and height are not used.
            if (listener != null)
                listener.onBannerLoaded(simpleName, view);

        }
    };
}
