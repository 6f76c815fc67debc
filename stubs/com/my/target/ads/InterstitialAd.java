// Stand-in for myTarget's InterstitialAd: a load (or a load from a bid) answers "loaded" later on
// the main looper; show answers displayed, the completed video, then dismissed. No traffic.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }

    private InterstitialAdListener listener;

    public InterstitialAd(int slotId, Context context) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String bid) {
        load();
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoad(InterstitialAd.this);
            }
        });
    }

    /** The stand-in's show ends within one main-looper turn, so there is nothing left to close. */
    public void dismiss() {
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onDisplay(InterstitialAd.this);
                listener.onVideoCompleted(InterstitialAd.this);
                listener.onDismiss(InterstitialAd.this);
            }
        });
    }
}
