/*
 * Runs a rewarded-video ad through static calls on b_2 and reports its events to the mediation
 * layer's CustomEventRewardedVideoListener, tagged with this class's simple name. load reads the
 * zone id from the server extras and gives that id and the anonymous j listener to b_2. That
 * listener later turns each callback into the matching listener call. show defers wholly to b_2,
 * and onInvalidate drops the listener so later callbacks do nothing. The adLoaded flag is shared
 * between load and the callbacks and allows one loaded event per instance.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.maio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import b.a.a.a.b_2;
import b.a.a.a.d;
import b.a.a.a.j;
import b.a.a.a.k;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;

import java.util.Map;

public final class CustomEventRewardedVideoMaio extends CustomEventRewardedVideo {
    private final String tag = CustomEventRewardedVideoMaio.class.getSimpleName();
    private Context context;
    private CustomEventRewardedVideoListener listener;
    private String zoneId;
    /**
     * Only ever set to true, by the availability callback, so a second playable report does not
     * fire onRwdVideoAdLoaded again.
     */
    private boolean adLoaded = false;

    private boolean hasZoneId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("rewarded_zone_id");
    }

    @Override
    public void load(Context context, CustomEventRewardedVideoListener customEventRewardedVideoListener,
                        Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {
        // The listener is stored before the key check so the INVALID_DATA failure below can reach
        // it; a null listener just means no callback is made.
        listener = customEventRewardedVideoListener;
        this.context = context;
        if (hasZoneId(serverExtras)){
            zoneId = serverExtras.get("rewarded_zone_id");
            b_2.a(true);
            // The context must be an Activity, or this cast throws ClassCastException. The same
            // adListener is passed here and again to a on the next line, so every callback lands
            // in the one anonymous instance.
            b_2.b((Activity) this.context, zoneId, adListener);
            b_2.a(adListener);
        }else if (listener != null){
            listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
        }
    }

    @Override
    public void show() {
        // When b_2.b() returns false nothing happens and no callback fires, so the caller gets no
        // signal that the ad was not shown.
        if (b_2.b()) {
            b_2.m();
        }
    }

    @Override
    public void pause(Context context) {
        Log.d(tag, "pause: Unity");
    }

    @Override
    public void resume(Context context) {
        Log.d(tag, "resume: Unity");
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void onInvalidate() {
        // Clearing the listener makes every callback below a no-op through its null check; the
        // cast to k picks that overload of b_2.a for the null argument.
        listener = null;
        b_2.a((k) null);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     *
     * Ad Listener methods
     *
     * */

    /**
     * Listener for maio ad events.
     */
    private j adListener = new j() {

        @Override
        public void a(String zoneId, boolean playable) {
            // Fires onRwdVideoAdLoaded only on the first call with playable true; calls with
            // playable false are ignored and report no failure.
            if (!adLoaded && playable){
                adLoaded = true;
                if (listener != null){
                    listener.onRwdVideoAdLoaded(tag);
                }
            }
        }

        @Override
        public void a(String zoneId) {
            if (listener != null){
                listener.onRwdVideoAdOpened(tag);
            }
        }

        @Override
        public void b(String zoneId) {
            if (listener != null){
                listener.onRwdVideoAdClicked(tag);
            }
        }

        @Override
        public void c(String zoneId) {
            if (listener != null){
                listener.onRwdVideoAdClosed(tag);
            }
        }

        @Override
        public void d(String zoneId) {
            if (listener != null){
                listener.onRwdVideoAdStartedPlaying(tag);
            }
        }

        @Override
        public void a(int playetedTimeMill, boolean skipped, int duration, String zoneId) {
            // A skipped playback grants no reward; a finished one reports an XmRewardItem built
            // with its no-argument constructor. The timing and zone arguments are not used.
            if (!skipped){
                if (listener != null){
                    listener.onRwdVideoAdComplete(tag, new XmRewardItem());
                }
            }
        }

        @Override
        public void a(d reason, String zoneId) {
            // Whatever reason is given, the failure is reported as NETWORK_NO_FILL.
            if (listener != null){
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    };
}
