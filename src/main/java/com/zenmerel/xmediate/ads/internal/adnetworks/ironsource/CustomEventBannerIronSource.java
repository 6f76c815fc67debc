/*
 * Connects an IronSource demand-only banner to the mediation layer's CustomEventBanner contract.
 * loadBanner reads instanceId and aNAppId from the server extras, applies the stored GDPR consent,
 * initializes the IronSource SDK when needed, then creates a 320 by 50 banner layout and requests
 * an ad for instanceId. The inner BannerAdListener forwards load, failure and click events to the
 * listener held in the outer instance. After onInvalidate clears that listener, those events
 * report nothing. Every failure the adapter reports itself uses NETWORK_NO_FILL.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.ironsource;

import android.app.Activity;
import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.util.Map;

public final class CustomEventBannerIronSource extends CustomEventBanner {


	/**
	 * Static, so it is shared by every banner instance in the process. loadBanner sets it before
	 * calling init and combines it with the stored preference flag.
	 */
	public static boolean initialized;
	public Context context;
	public Activity activity;
	public CustomEventBannerListener listener;
	public IronSourceBannerLayout bannerLayout;
	/**
	 * Overwritten on each load from the stored GDPR answer and passed straight to
	 * IronSource.setConsent.
	 */
	public static boolean gdprAccepted;
    /**
     * Evaluates to "IronSource". It serves as both the log tag and the network label in listener
     * callbacks.
     */
    public final String tag = IronSource.class.getSimpleName();
    public String appId;
    public Map<String, String> extras;

    /**
     * Checks only that the key exists, so a key holding null or an empty string still passes. A
     * null map throws NullPointerException.
     */
    public final boolean hasInstanceId(Map<String, String> extras){

        return extras.containsKey("instanceId");
    }
    
    @Override
    public void loadBanner(final Context context, CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras,
                              Map<String, String> serverInstanceId,
                              XmAdSettings adSettings) {

        this.context = context;
        this.listener = customEventBannerListener;
        // The extras field is what hasInstanceId checks on the next line.
        this.extras = serverInstanceId;

        if (hasInstanceId(extras)) {

            final String instanceId = serverInstanceId.get("instanceId");
            appId = serverInstanceId.get("aNAppId");
            // The context must be an Activity. Any other context throws ClassCastException here,
            // before the listener hears anything.
            activity = (Activity)this.context;
            // Fixed size; adSettings does not change it.
            ISBannerSize bannerSize = new ISBannerSize(320, 50);
            // The init flag is read from preferences on every load, so it is shared with the
            // interstitial adapter, which writes the same flag. The stored flag outlives the
            // process, so it counts only once init has also run in this process.
            initialized = initialized && SharedPrefUtil.getIronsourceInitStatus(this.context);

            boolean countryGDPR = SharedPrefUtil.getGDPRCountryStatus(this.context).booleanValue();
            gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);

            if(gdprAccepted){
                IronSource.setConsent(true);
            }else{
                IronSource.setConsent(false);
            }

            // The mediation type string is sent only when the stored flag says XMediate is not
            // next to show.
            if (!SharedPrefUtil.getIsXMediateNextToShow(this.context)) {

                final String adNetworksIronSourceMediation = ("ironsource,adcolony,admob,amazon,applovin,chartboost,facebook,inmobi,maio,tapjoy,unity,vungle");
                IronSource.setMediationType(adNetworksIronSourceMediation);
            }
            // One init registers banner, interstitial and rewarded units, and the flag is saved,
            // so later banner loads in this process skip init.
            if(!initialized) {
                initialized = true;
                IronSource.initISDemandOnly(this.context, appId, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
                SharedPrefUtil.saveIronsourceInitStatus(this.context, true);

            }
            // The layout is kept in a field so the listener can hand it to onBannerLoaded and
            // onInvalidate can destroy it.
            bannerLayout = IronSource.createBanner(activity, bannerSize);
            bannerLayout.setBannerListener(new BannerAdListener());
            // Only exceptions thrown synchronously by loadBanner land here. Asynchronous failures
            // arrive through onBannerAdLoadFailed.
            try {
                IronSource.loadBanner(bannerLayout, instanceId);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                }
            }
        } else {

            if (listener != null) {
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public void onInvalidate() {
        XMCELog.d(tag, "onInvalidate");
        // Clearing the layout and listener after destroy makes any late SDK callback find a null
        // listener and stay silent.
        IronSource.destroyBanner(bannerLayout);
        bannerLayout = null;
        listener = null;
    }

    /**
     * A non-static inner class, so it reads the outer listener and bannerLayout at callback time,
     * not at registration time.
     */
    public class BannerAdListener implements BannerListener {


        @Override
        public void onBannerAdLoaded() {

            XMCELog.d(tag, "IronSource banner ad loaded successfully. Showing ad...");
            if (listener != null){

                listener.onBannerLoaded(tag, bannerLayout);
            }
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

            XMCELog.d(tag, "IronSource banner ad failed to load.");
            if (listener != null){

                // The label joins tag, error code and message with "::". For example, code 7 with
                // message "x" gives "IronSource::7::x".
                listener.onBannerFailedToLoad(tag + "::" + ironSourceError.getErrorCode() + "::" + ironSourceError.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onBannerAdClicked() {
            XMCELog.d(tag, "IronSource banner ad clicked.");
            if (listener != null){

                listener.onBannerClicked(tag);
            }
        }

        /**
         * Screen-presented, screen-dismissed and left-application events are not forwarded.
         */
        @Override
        public void onBannerAdScreenPresented() {

        }

        @Override
        public void onBannerAdScreenDismissed() {

        }

        @Override
        public void onBannerAdLeftApplication() {

        }
    }

}
