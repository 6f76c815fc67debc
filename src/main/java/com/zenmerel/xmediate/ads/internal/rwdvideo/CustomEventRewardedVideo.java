/*
 * Base for an adapter that loads and plays a rewarded video from an ad network. Loading passes in
 * a listener through which the implementation reports each stage, from load through playback and
 * reward to close or expiry. Pause, resume and destroy each take a context.
 */
package com.zenmerel.xmediate.ads.internal.rwdvideo;

import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

import java.util.Map;

public abstract class CustomEventRewardedVideo {
    /**
     * The listener given here is the channel for all later events of this load.
     */
    abstract public void load(Context context, CustomEventRewardedVideoListener customEventRewardedListener, Map<String,Object> localExtras, Map<String,String> serverExtras, XmAdSettings adSettings);

    abstract public void show();

    abstract public void pause(Context context);

    abstract public void resume(Context context);

    abstract public void destroy(Context context);

    abstract public void onInvalidate();

    public interface CustomEventRewardedVideoListener {
        public void onRwdVideoAdLoaded(String requestId);

        public void onRwdVideoAdFailedToLoad(String requestId, XmErrorCode errorCode);

        /**
         * Playback failure is reported apart from load failure, so an ad can load and still fail
         * when shown.
         */
        public void onRwdVideoAdFailedToPlay(String requestId, XmErrorCode errorCode);

        public void onRwdVideoAdStartedPlaying(String requestId);

        public void onRwdVideoAdClicked(String requestId);

        public void onRwdVideoAdOpened(String requestId);

        public void onRwdVideoAdLeftApplication(String requestId);

        /**
         * Completion is the only event that carries a reward item.
         */
        public void onRwdVideoAdComplete(String requestId, XmRewardItem xmRewardItem);

        public void onRwdVideoAdClosed(String requestId);

        public void onRwdVideoAdExpiring(String requestId);
    }
}
