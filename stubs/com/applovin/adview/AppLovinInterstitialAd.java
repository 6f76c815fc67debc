// Stand-in for the AppLovin SDK (com.applovin.adview): the members the xmediate adapters call, no traffic.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/** Makes a dialog that shows an ad as watched to the end: displayed, played, hidden. */
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdVideoPlaybackListener playbackListener;

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                playbackListener = listener;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                AppLovinIncentivizedInterstitial.play(ad, null, playbackListener, displayListener);
            }
        };
    }
}
