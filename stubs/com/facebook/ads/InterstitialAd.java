// Stand-in for Facebook Audience Network's InterstitialAd: a load answers "loaded" later on the main
// looper. No traffic.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAdFromBid(String bidPayload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }
}
