/*
 * Runs a non-rewarded video ad through static calls on b_2 and reports its events to the mediation
 * layer's CustomEventVideoListener, tagged with this class's simple name. load takes the zone id
 * from the video_zone_id server parameter and registers the anonymous j listener, which forwards
 * each callback while the listener is still set. onInvalidate clears that listener, and the
 * adLoaded flag keeps the loaded event to one per instance.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.maio;

import android.app.Activity;
import android.content.Context;

import b.a.a.a.b_2;
import b.a.a.a.d;
import b.a.a.a.j;
import b.a.a.a.k;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;

import java.util.Map;

public final class CustomEventVideoMaio extends CustomEventVideo {
    private final String tag = CustomEventVideoMaio.class.getSimpleName();
    private Context context;
    private CustomEventVideoListener listener;
    private String zoneId;
    private boolean adLoaded = false;

    private boolean hasZoneId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("video_zone_id");
    }

    @Override
    public void load(Context context, CustomEventVideoListener customEventVideoListener,
                     Map<String, Object> localParams, Map<String, String> serverParams, XmAdSettings adSettings) {
        // Stored before the key check so the INVALID_DATA report below can use it.
        listener = customEventVideoListener;
        this.context = context;
        if (hasZoneId(serverParams)){
            zoneId = serverParams.get("video_zone_id");
            b_2.a(true);
            // Throws ClassCastException unless the context is an Activity; the same adListener is
            // also handed to b_2.a on the next line.
            b_2.b((Activity) this.context, zoneId, adListener);
            b_2.a(adListener);
        }else if (listener != null){
            listener.onVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
        }
    }

    @Override
    public void show() {
        // No callback fires when b_2.b() returns false, so nothing reports that the ad was not
        // shown.
        if (b_2.b()) {
            b_2.m();
        }
    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void onInvalidate() {
        listener = null;
        // The cast to k picks that overload of b_2.a for the null argument; with listener already
        // null, every callback below becomes a no-op.
        b_2.a((k) null);
    }

    private j adListener = new j() {

        @Override
        public void a(String zoneId, boolean playable) {
            // Reports loaded only on the first call with playable true; false is ignored without a
            // failure report.
            if (!adLoaded && playable){
                adLoaded = true;
                if (listener != null){
                    listener.onVideoAdLoaded(tag);
                }
            }
        }

        @Override
        public void a(String zoneId) {
            if (listener != null){
                listener.onVideoAdOpened(tag);
            }
        }

        @Override
        public void b(String zoneId) {
            if (listener != null){
                listener.onVideoAdClicked(tag);
            }
        }

        @Override
        public void c(String zoneId) {
            if (listener != null){
                listener.onVideoAdClosed(tag);
            }
        }

        @Override
        public void d(String zoneId) {
            if (listener != null){
                listener.onVideoAdStartedPlaying(tag);
            }
        }

        @Override
        public void a(int playetedTimeMill, boolean skipped, int duration, String zoneId) {
            // Unlike the rewarded adapter, completion is reported whether or not playback was
            // skipped, and no reward item is involved.
            if (listener != null){
                listener.onVideoAdComplete(tag);
            }
        }

        @Override
        public void a(d reason, String zoneId) {
            // Every failure reason maps to NETWORK_NO_FILL.
            if (listener != null){
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    };
}
