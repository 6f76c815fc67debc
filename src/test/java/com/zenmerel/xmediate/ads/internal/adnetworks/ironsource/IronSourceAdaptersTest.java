package com.zenmerel.xmediate.ads.internal.adnetworks.ironsource;

import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.create;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The advertiser id is fetched in an AsyncTask: run its background part at once. */
    @Before
    public void runBackgroundWorkAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void eachFormatLoadsAndShowsThroughIronSource() {
        // The banner reports its load, not a failure ahead of it.
        AdEvents banner = new AdEvents();
        create(CustomEventBannerIronSource.class).loadBanner(activity, banner, null, params("aNAppId", "app", "instanceId", "0"), null);
        assertTrue(banner.events.isEmpty());
        assertEquals(Collections.singletonList("BannerLoaded"), banner.idle());
        assertTrue(banner.bannerView instanceof IronSourceBannerLayout);

        AdEvents interstitial = new AdEvents();
        CustomEventInterstitialIronSource inter = create(CustomEventInterstitialIronSource.class);
        inter.loadInterstitial(activity, interstitial, null, params("aNAppId", "app", "instanceId", "1"), null);
        interstitial.idle();
        inter.showInterstitial();
        assertEquals(Arrays.asList("InterstitialLoaded", "InterstitialShown", "InterstitialDismissed"),
                interstitial.idle());

        AdEvents video = new AdEvents();
        CustomEventVideoIronSource vid = create(CustomEventVideoIronSource.class);
        vid.load(activity, video, null, params("aNAppId", "app", "instanceId", "2"), null);
        video.idle();
        vid.show();
        assertEquals(Arrays.asList("VideoAdLoaded", "VideoAdOpened", "VideoAdClosed"), video.idle());

        AdEvents rewarded = new AdEvents();
        CustomEventRewardedVideoIronSource rwd = create(CustomEventRewardedVideoIronSource.class);
        rwd.load(activity, rewarded, null, params("aNAppId", "app", "instanceId", "3"), null);
        rewarded.idle();
        rwd.show();
        assertEquals(Arrays.asList("RwdVideoAdLoaded", "RwdVideoAdStartedPlaying", "RwdVideoAdOpened",
                "RwdVideoAdComplete  0", "RwdVideoAdClosed"), rewarded.idle());
    }

    @Test
    public void aShowBeforeTheAdIsReadyFailsToPlayAndIsDroppedOnceInvalidated() {
        AdEvents video = new AdEvents();
        CustomEventVideoIronSource vid = create(CustomEventVideoIronSource.class);
        vid.load(activity, video, null, params("aNAppId", "app", "instanceId", "4"), null);
        vid.show();
        assertEquals(Arrays.asList("VideoAdFailedToPlay NETWORK_FAILED_TO_PLAY", "VideoAdLoaded"), video.idle());

        // Invalidated before the failure of its show is told: nothing is told, nothing throws.
        AdEvents events = new AdEvents();
        CustomEventInterstitialIronSource inter = create(CustomEventInterstitialIronSource.class);
        inter.loadInterstitial(activity, events, null, params("aNAppId", "app", "instanceId", "5"), null);
        inter.showInterstitial();
        inter.onInvalidate();
        CustomEventVideoIronSource vid2 = create(CustomEventVideoIronSource.class);
        vid2.load(activity, events, null, params("aNAppId", "app", "instanceId", "6"), null);
        vid2.show();
        vid2.onInvalidate();
        CustomEventRewardedVideoIronSource rwd = create(CustomEventRewardedVideoIronSource.class);
        rwd.load(activity, events, null, params("aNAppId", "app", "instanceId", "7"), null);
        rwd.show();
        rwd.onInvalidate();
        assertTrue(events.idle().isEmpty());
    }

    @Test
    public void loadsWithoutAnAppKeyAnswerInvalidDataAndABannerWithoutAnInstanceNoFill() {
        AdEvents events = new AdEvents();
        create(CustomEventInterstitialIronSource.class).loadInterstitial(activity, events, null, params("aNAppId", ""), null);
        create(CustomEventVideoIronSource.class).load(activity, events, null, params("instanceId", "2"), null);
        create(CustomEventRewardedVideoIronSource.class).load(activity, events, null, params("instanceId", "3"), null);
        create(CustomEventBannerIronSource.class).loadBanner(activity, events, null, params("aNAppId", "app"), null);
        assertEquals(Arrays.asList("InterstitialFailedToLoad INVALID_DATA", "VideoAdFailedToLoad INVALID_DATA",
                "RwdVideoAdFailedToLoad INVALID_DATA", "BannerFailedToLoad NETWORK_NO_FILL"), events.idle());
    }
}
