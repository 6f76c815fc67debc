package com.zenmerel.xmediate.ads.internal.adnetworks.fyber;

import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.create;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import vendor.adsdk.ads.AdActivity;

@RunWith(RobolectricTestRunner.class)
public class FyberAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Runs what show started, as the system would: the wrapper, then the ad screen it starts for a result. */
    private void runAdScreens() {
        FyberActivityWrapper wrapper = Robolectric.buildActivity(FyberActivityWrapper.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(wrapper).getNextStartedActivityForResult();
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, started.intent).setup().get();
        shadowOf(wrapper).receiveResult(started.intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        assertTrue(wrapper.isFinishing());
    }

    @Test
    public void eachFormatLoadsAndShowsThroughFyber() {
        AdEvents banner = new AdEvents();
        create(CustomEventBannerFyber.class).loadBanner(activity, banner, null, params(), null);
        assertTrue(banner.events.isEmpty());
        assertEquals(Collections.singletonList("BannerLoaded"), banner.idle());
        assertNotNull(banner.bannerView);

        AdEvents interstitial = new AdEvents();
        CustomEventInterstitialFyber inter = create(CustomEventInterstitialFyber.class);
        inter.loadInterstitial(activity, interstitial, null, params(), null);
        interstitial.idle();
        inter.showInterstitial();
        runAdScreens();
        assertEquals(Arrays.asList("InterstitialLoaded", "InterstitialShown", "InterstitialDismissed"),
                interstitial.idle());

        AdEvents rewarded = new AdEvents();
        CustomEventRewardedVideoFyber rwd = create(CustomEventRewardedVideoFyber.class);
        rwd.load(activity, rewarded, null, params(), null);
        rewarded.idle();
        rwd.show();
        runAdScreens();
        assertEquals(Arrays.asList("RwdVideoAdLoaded", "RwdVideoAdOpened", "RwdVideoAdClosed",
                "RwdVideoAdComplete  0"), rewarded.idle());
    }

    @Test
    public void aLoadWithAnAdAlreadyAtHandAnswersLoadedAtOnce() {
        AdEvents interstitial = new AdEvents();
        CustomEventInterstitialFyber inter = create(CustomEventInterstitialFyber.class);
        inter.loadInterstitial(activity, interstitial, null, params(), null);
        inter.loadInterstitial(activity, interstitial, null, params(), null);
        assertEquals(Collections.singletonList("InterstitialLoaded"), interstitial.idle());

        inter.loadInterstitial(activity, interstitial, null, params(), null);
        assertEquals(Arrays.asList("InterstitialLoaded", "InterstitialLoaded"), interstitial.events);
    }
}
