package com.zenmerel.xmediate.ads.internal.adnetworks.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Map;

/**
 * Mopub Interstitial Class
 */

public final class CustomEventInterstitialMopub extends CustomEventInterstitial {

    /**
     * The simple class name is the log tag and the source name for every listener callback.
     */
    private final String logTag = CustomEventInterstitialMopub.class.getSimpleName();

    private MoPubInterstitial interstitial;
    private CustomEventInterstitialListener listener;
    private Context context;
    private Activity activity;
    private static  boolean gdprAccepted;

    /**
     * An earlier interstitial is destroyed before the field is replaced. The context
     * must be an Activity because it is cast.
     */
    @Override
    public void loadInterstitial(Context context,
                                    CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras,
                                    XmAdSettings adSettings) {

        this.context = context;
        this.listener = customEventInterstitialListener;

        // Only the key's presence is checked. The listener is called without a null check, so it
        // must be non-null.
        if (!hasAdUnitId(serverExtras)) {
            listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            return;
        }

        final String adUnitId = serverExtras.get("interstitial_adunit_id");
        activity = (Activity)context;

        SharedPrefUtil.getGDPRCountryStatus(context).booleanValue();
        // Consent is kept in a static field shared by all interstitial instances and re-read on
        // each load.
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(context);
        MoPub.initializeSdk(activity,
                new SdkConfiguration.Builder(adUnitId)
                        .build(),
                null);

        // When the consent manager is null, consent is left as it was.
        PersonalInfoManager sdkPrInf = MoPub.getPersonalInformationManager();
        if(sdkPrInf!=null) {
            if(gdprAccepted)
                sdkPrInf.grantConsent();
            else
                sdkPrInf.revokeConsent();
        }

        // The interstitial is built with the Activity rather than the plain context.
        onInvalidate();
        interstitial = new MoPubInterstitial(activity, adUnitId);
        interstitial.setInterstitialAdListener(new MopubInterstitialAdListener());

        // Only NoClassDefFoundError is caught, so any other exception propagates to the caller.
        try {
            interstitial.load();
        } catch (NoClassDefFoundError e) {
            listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    /**
     * When no load built an interstitial or the ad is not ready, this only logs and the listener
     * is not told.
     */
    @Override
    public void showInterstitial() {
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
        } else {
            Log.e(logTag, "Tried to show a Mopub interstitial ad before it finished loading. Please try again.");
        }
    }

    @Override
    public void onInvalidate() {
        if (interstitial != null) {
            // The listener is detached before destroy so that no later MoPub callback reaches this
            // adapter.
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
        }
    }

    private boolean hasAdUnitId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("interstitial_adunit_id");
    }

    // Mopub Interstitial Listener
    private class MopubInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial moPubInterstititial) {
            Log.d(logTag, "Mopub interstitial ad loaded successfully.");
            if (listener != null) {
                // Notify XmEDiate SDK that the Mopub Interstitial Ad has successfully loaded
                listener.onInterstitialLoaded(logTag);
            }
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
            Log.e(logTag, "Mopub interstitial ad failed to load.");
            // This destroys the instance MoPub passes in, which may be null, not the field.
            if (moPubInterstitial != null) {
                moPubInterstitial.destroy();
            }
            // The message reads as the log tag followed by "::intCode::name" of the MoPub error.
            if (listener != null) {
                // Notify XmEDiate SDK that the Mopub Interstitial Ad has failed to load
                String errorMessage = errorCode.getIntCode() + "::" + errorCode.toString();
                listener.onInterstitialFailedToLoad(logTag + "::" + errorMessage, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
            Log.d(logTag, "Showing Mopub interstitial ad.");
            if (listener != null) {
                // Notify XmEDiate SDK that the Mopub Interstitial Ad is currently being displayed
                listener.onInterstitialShown(logTag);
            }
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
            Log.d(logTag, "Mopub interstitial ad clicked.");
            if (listener != null) {
                // Notify XmEDiate SDK that the Mopub Interstitial Ad has been clicked
                listener.onInterstitialClicked(logTag);
            }
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
            Log.d(logTag, "Mopub interstitial ad closed.");
            if (listener != null) {
                // Notify XmEDiate SDK that the Mopub Interstitial Ad has been dismissed by the end user
                listener.onInterstitialDismissed(logTag);
            }
        }
    }
}
