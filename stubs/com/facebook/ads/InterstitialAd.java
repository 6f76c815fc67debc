// Stand-in for Facebook Audience Network's InterstitialAd: a load, from a bid or a load config,
// answers "loaded" later on the main looper; show answers displayed, then dismissed. No traffic.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAdFromBid(String bidPayload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder() {
            @Override
            public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
                adListener = listener;
                return this;
            }

            @Override
            public InterstitialLoadAdConfig build() {
                return new InterstitialLoadAdConfig() {
                };
            }
        };
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        loadAdFromBid(null);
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
                if (adListener == null) return;
                adListener.onInterstitialDisplayed(InterstitialAd.this);
                adListener.onLoggingImpression(InterstitialAd.this);
                adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialLoadAdConfig build();
    }
}
