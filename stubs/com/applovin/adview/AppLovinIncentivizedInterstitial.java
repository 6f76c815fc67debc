// Stand-in for the AppLovin SDK (com.applovin.adview): the members the xmediate adapters call, no traffic.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded ad: preload takes an ad from the SDK's ad service; show plays it to the end on the
 * main looper and grants 1 "coins" before the ad is hidden.
 */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) {
                    listener.adReceived(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * The context and the click listener are unused, so no ad screen appears and adClicked never
     * comes, unlike the SDK, which plays the ad full screen.
     */
    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        play(shown, rewardListener, playbackListener, displayListener);
    }

    static void play(final AppLovinAd ad, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                }
                if (rewardListener != null) {
                    // This is a fixed reward of 1 coins for every ad, where the SDK passes on the
                    // reward verified for the zone.
                    Map<String, String> reward = new HashMap<>();
                    reward.put("currency", "coins");
                    reward.put("amount", "1");
                    rewardListener.userRewardVerified(ad, reward);
                }
                if (playbackListener != null) {
                    // The ad is always reported as fully watched at 100 percent, with no playback
                    // time passing in between.
                    playbackListener.videoPlaybackEnded(ad, 100, true);
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
