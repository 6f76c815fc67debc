package com.zenmerel.xmediate.ads.internal.video;

import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

import java.util.Map;

/**
 * CustomEventVideo base class. Should be subclassed by any custom events using XMediate native video custom event support.
 */
public abstract class CustomEventVideo {

    /**
     * Load results arrive through the listener, not a return value. serverExtras carries only
     * strings, while localExtras may carry any object.
     */
    public abstract void load(final Context context,
                              final CustomEventVideoListener CustomEventVideoListener,
                              final Map<String, Object> localExtras,
                              final Map<String, String> serverExtras,
                              final XmAdSettings adSettings);
    public abstract void show();

    /**
     * destroy needs a Context, while onInvalidate takes none; subclasses implement both
     * separately.
     */
    public abstract void destroy(Context context);
    public abstract void onInvalidate();

    /*
     * Implement resume() and pause() as needed by the SDK.
     */
    public abstract void resume(Context context);
    public abstract void pause(Context context);


    /**
     * An interface for notifying XMediate of event video ad events.
     */
    public interface CustomEventVideoListener {

        /**
         * Every callback passes adNetworkId, so a single listener can tell which network raised
         * the event.
         */
        public void onVideoAdLoaded(String adNetworkId);
        /**
         * Notifies the listener that the video ad request failed. The network must provide an {@link XmErrorCode}
         * that indicates the reason for the failure.
         *
         * @param xmErrorCode An {@link XmErrorCode} that specifies the reason for the failure to load an ad.
         */
        public void onVideoAdFailedToLoad(String adNetworkId, XmErrorCode xmErrorCode);

        /**
         * Separate from a load failure: this reports an ad that loaded but could not be played.
         */
        public void onVideoAdFailedToPlay(String adNetworkId, XmErrorCode xmErrorCode);

        public void onVideoAdStartedPlaying(String adNetworkId);

        public void onVideoAdComplete(String adNetworkId);


        /**
         * Notifies the listener that the video ad is displaying a full-screen view.
         */
        public void onVideoAdOpened(String adNetworkId);

        /**
         * Notifies the listener that the video ad has been dismissed, and normal application flow has returned to the app.
         */
        public void onVideoAdClosed(String adNetworkId);

        /**
         * Notifies the listener that the user has clicked on a video ad.
         */
        public void onVideoAdClicked(String adNetworkId);

        /**
         * Notifies the listener that a user has clicked in a video ad that will take them out of the application.
         */
        public void onVideoAdLeftApplication(String adNetworkId);


        public void onVideoAdExpiring(String adNetworkId);
    }


}
