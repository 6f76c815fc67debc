// Stand-in for what Facebook Audience Network's full-screen ads (InterstitialAd, RewardedVideoAd)
// share: a load from a bid answers "loaded" later on the main looper; show, once loaded, plays the
// ad later on the main looper. No traffic.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    L adListener;
    private boolean loaded;

    public void setAdListener(L adListener) {
        this.adListener = adListener;
    }

    public void loadAdFromBid(String bidPayload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded(FullScreenAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) play(adListener);
            }
        });
        return true;
    }

    /** The listener's calls from display to close. */
    abstract void play(L listener);

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
