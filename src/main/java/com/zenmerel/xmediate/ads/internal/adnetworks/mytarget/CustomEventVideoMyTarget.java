/*
 * Adapts a myTarget interstitial ad to the mediation layer's video custom-event contract. load
 * reads a numeric placement id from the server parameters, then builds and loads an
 * InterstitialAd; the adListener field turns the SDK's callbacks into calls on the stored
 * CustomEventVideoListener. show only does something after load has created the ad. destroy and
 * onInvalidate release the ad and drop the listener, so later SDK callbacks are ignored.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mytarget;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.my.target.ads.InterstitialAd;

import java.util.Map;

public final class CustomEventVideoMyTarget extends CustomEventVideo {

    /**
     * Set on each load and cleared on teardown; every callback in adListener checks it for null,
     * so events arriving after destroy or onInvalidate are dropped.
     */
    private CustomEventVideoListener listener;
    /**
     * Passed as the network tag with every listener callback.
     */
    private final String simpleName = CustomEventVideoMyTarget.class.getSimpleName();

    private InterstitialAd interstitialAd;
    private int placementId;


    public CustomEventVideoMyTarget() {
    }


    @Override
    public void load(Context context, CustomEventVideoListener customEventVideoListener, Map<String, Object> map, Map<String, String> map2, XmAdSettings adSettings) {

        listener = customEventVideoListener;

        // A missing key fails at once with INVALID_DATA, and no ad object is created.
        if (hasPlacementId(map2)) {


            // Integer.parseInt throws on a null, non-numeric or out-of-int-range value, such as
            // "abc" or "3000000000". The load then reports INVALID_DATA and stops.
            try {
                placementId = Integer.parseInt(map2.get("video_placement_id"));
            } catch (Exception e) {
                if (customEventVideoListener != null)
                    customEventVideoListener.onVideoAdFailedToLoad(this.simpleName, XmErrorCode.INVALID_DATA);
                return;
            }


            interstitialAd = new InterstitialAd(placementId, context);


            // The listener is attached before load() so that the onLoad or onNoAd result reaches
            // it.
            interstitialAd.setListener(adListener);
            interstitialAd.load();


        } else {
            if (customEventVideoListener != null)
                customEventVideoListener.onVideoAdFailedToLoad(this.simpleName, XmErrorCode.INVALID_DATA);
        }


    }

    @Override
    public void show() {

        // Before load has created an ad, or after teardown, show does nothing.
        if (interstitialAd != null) {
            interstitialAd.show();
        }

    }

    @Override
    public void pause(Context context) {
        Log.d(this.simpleName, "pause: Unity");
    }

    @Override
    public void resume(Context context) {
        Log.d(this.simpleName, "resume: Unity");
    }

    @Override
    public void destroy(Context context) {

        // dismiss runs before destroy to close any ad still on screen. Nulling the field makes
        // show a no-op and keeps repeated teardown calls harmless.
        if (interstitialAd != null) {
            interstitialAd.dismiss();
            interstitialAd.destroy();
            interstitialAd = null;
        }

        listener = null;

    }

    @Override
    public void onInvalidate() {
        if (interstitialAd != null) {
            interstitialAd.dismiss();
            interstitialAd.destroy();
            interstitialAd = null;
        }

        listener = null;
    }

    /**
     * A field initializer runs during construction, so this listener exists before load hands it
     * to setListener.
     */
    InterstitialAd.InterstitialAdListener adListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd interstitialAd1) {
            if (listener != null)
                listener.onVideoAdLoaded(simpleName);
        }

        @Override
        public void onNoAd(String reason, InterstitialAd interstitialAd2) {


            // The SDK's reason is appended after "::"; a reason "x" gives the tag
            // "CustomEventVideoMyTarget::x".
            if (listener != null)
                listener.onVideoAdFailedToLoad(simpleName + "::" + reason, XmErrorCode.NETWORK_NO_FILL);

        }

        @Override
        public void onClick(InterstitialAd interstitialAd3) {
            if (listener != null)
                listener.onVideoAdClicked(simpleName);
        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd4) {

            // One display event is reported as both started playing and opened, in that order.
            if (listener != null) {
                listener.onVideoAdStartedPlaying(simpleName);
                listener.onVideoAdOpened(simpleName);
            }

        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd5) {
            if (listener != null)
                listener.onVideoAdClosed(simpleName);
        }

        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd6) {
            if (listener != null)
                listener.onVideoAdComplete(simpleName);
        }
    };

    /**
     * Only the key's presence is checked; its value is parsed in load.
     */
    private boolean hasPlacementId(Map<String, String> serverParameters) {
        return serverParameters.containsKey("video_placement_id");
    }
}
