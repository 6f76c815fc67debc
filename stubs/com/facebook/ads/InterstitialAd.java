// Stand-in for Facebook Audience Network's InterstitialAd: a load, from a bid or a load config,
// answers "loaded" later on the main looper; show answers displayed, then dismissed. No traffic.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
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

    @Override
    void play(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialLoadAdConfig build();
    }
}
