// Stand-in for Mintegral's MBInterstitialHandler: preload answers "loaded" later on the main looper;
// show answers shown, then closed. No traffic.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeConstans;

import java.util.HashMap;

public class MBInterstitialHandler {
    private final MBridgeIds ids;
    private InterstitialListener listener;

    public MBInterstitialHandler(Context context, HashMap<String, Object> params) {
        ids = new MBridgeIds((String) params.get(MBridgeConstans.PLACEMENT_ID), (String) params.get("unit_id"));
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialLoadSuccess(ids);
            }
        });
    }

    /**
     * Reports shown and closed even if preload never ran, unlike Mintegral, which reports
     * onInterstitialShowFail when no ad is loaded.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onInterstitialShowSuccess(ids);
                listener.onInterstitialClosed(ids);
            }
        });
    }
}
