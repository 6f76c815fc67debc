// Stand-in for what Facebook Audience Network's full-screen ads (InterstitialAd, RewardedVideoAd)
// share: a load, from a bid or a load config, answers "loaded" later on the main looper; show
// plays the loaded ad on the main looper. No traffic.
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
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) play(adListener);
        });
        return true;
    }

    /** Tells the listener what the ad does from being displayed to its end. */
    abstract void play(L listener);

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
