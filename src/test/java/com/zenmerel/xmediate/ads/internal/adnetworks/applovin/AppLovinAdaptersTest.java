package com.zenmerel.xmediate.ads.internal.adnetworks.applovin;

import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.create;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.adview.AppLovinAdView;
import com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final Map<String, String> server = params("aNAppId", "key", "zoneId", "zone");

    @Test
    public void eachFormatLoadsAndShowsThroughAppLovin() {
        AdEvents banner = new AdEvents();
        create(CustomEventBannerAppLovin.class).loadBanner(activity, banner, size(320, 50), server, null);
        assertTrue(banner.events.isEmpty());
        assertEquals(Collections.singletonList("BannerLoaded"), banner.idle());
        assertTrue(banner.bannerView instanceof AppLovinAdView);

        AdEvents interstitial = new AdEvents();
        CustomEventInterstitialAppLovin inter = create(CustomEventInterstitialAppLovin.class);
        inter.loadInterstitial(activity, interstitial, null, server, null);
        interstitial.idle();
        inter.showInterstitial();
        assertEquals(Arrays.asList("InterstitialLoaded", "InterstitialShown", "InterstitialDismissed"),
                interstitial.idle());

        AdEvents video = new AdEvents();
        CustomEventVideoAppLovin vid = create(CustomEventVideoAppLovin.class);
        vid.load(activity, video, null, server, null);
        video.idle();
        vid.show();
        assertEquals(Arrays.asList("VideoAdLoaded", "VideoAdOpened", "VideoAdStartedPlaying",
                "VideoAdComplete", "VideoAdClosed"), video.idle());

        AdEvents rewarded = new AdEvents();
        CustomEventRewardedVideoAppLovin rwd = create(CustomEventRewardedVideoAppLovin.class);
        rwd.load(activity, rewarded, null, server, null);
        rewarded.idle();
        rwd.show();
        assertEquals(Arrays.asList("RwdVideoAdLoaded", "RwdVideoAdOpened", "RwdVideoAdStartedPlaying",
                "RwdVideoAdComplete coins 1", "RwdVideoAdClosed"), rewarded.idle());
    }

    @Test
    public void anAdShownOnceIsNotShownAgain() {
        AdEvents video = new AdEvents();
        CustomEventVideoAppLovin vid = create(CustomEventVideoAppLovin.class);
        vid.load(activity, video, null, server, null);
        video.idle();
        vid.show();
        video.idle().clear();
        vid.show();
        assertEquals(Collections.singletonList("VideoAdFailedToLoad NETWORK_INVALID_STATE"), video.idle());

        AdEvents interstitial = new AdEvents();
        CustomEventInterstitialAppLovin inter = create(CustomEventInterstitialAppLovin.class);
        inter.loadInterstitial(activity, interstitial, null, server, null);
        interstitial.idle();
        inter.showInterstitial();
        interstitial.idle().clear();
        inter.showInterstitial();
        assertEquals(Collections.singletonList("InterstitialFailedToLoad NETWORK_INVALID_STATE"), interstitial.idle());
    }

    @Test
    public void aFullyWatchedVideoWhoseRewardHasNoAmountStillCompletes() {
        AdEvents rewarded = new AdEvents();
        CustomEventRewardedVideoAppLovin rwd = create(CustomEventRewardedVideoAppLovin.class);
        rwd.load(activity, rewarded, null, server, null);
        rewarded.idle();
        rwd.rewardListener.userRewardVerified(null, Collections.singletonMap("currency", "coins"));
        rwd.videoPlaybackListener.videoPlaybackEnded(null, 100, true);
        assertEquals(Arrays.asList("RwdVideoAdLoaded", "RwdVideoAdComplete  0"), rewarded.events);
    }

    @Test
    public void loadsWithoutAnAppIdOrWithABadSizeFailAndLoadNothing() {
        AdEvents rewarded = new AdEvents();
        create(CustomEventRewardedVideoAppLovin.class).load(activity, rewarded, null, params("zoneId", "zone"), null);
        assertEquals(Collections.singletonList("RwdVideoAdFailedToLoad INVALID_DATA"), rewarded.idle());

        AdEvents banner = new AdEvents();
        CustomEventBannerAppLovin appLovin = create(CustomEventBannerAppLovin.class);
        appLovin.loadBanner(activity, banner, new HashMap<String, Object>(), server, null);
        assertEquals(Collections.singletonList("BannerFailedToLoad INVALID_AD_SIZE"), banner.idle());
        assertEquals(null, appLovin.adView);
    }

    @Test
    public void showBeforeALoadAnswersInvalidState() {
        AdEvents interstitial = new AdEvents();
        CustomEventInterstitialAppLovin inter = create(CustomEventInterstitialAppLovin.class);
        inter.loadInterstitial(activity, interstitial, null, server, null);
        inter.showInterstitial();
        assertEquals(Arrays.asList("InterstitialFailedToLoad NETWORK_INVALID_STATE", "InterstitialLoaded"),
                interstitial.idle());
    }
}
