/*
 * Robolectric tests for the Pangle custom-event adapters, each of which needs both an aNAppId and
 * a format-specific placement key. The first test loads every format; for the full-screen ones it
 * idles, shows and idles again, comparing the AdEvents recording from load to close, where the
 * rewarded completion event carries "coins 1". The second test removes one of the two values per
 * format and expects INVALID_DATA each time, in the order the loads were made.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.pangle;

import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.create;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PangleAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachFormatLoadsAndShowsThroughPangle() {
        AdEvents banner = new AdEvents();
        create(CustomEventBannerPangle.class).loadBanner(activity, banner, null,
                params("aNAppId", "app", "banner_placement_id", "b1"), null);
        assertTrue(banner.events.isEmpty());
        assertEquals(Collections.singletonList("BannerLoaded"), banner.idle());
        // Only the presence of a view is checked for this network, not its type.
        assertNotNull(banner.bannerView);

        AdEvents interstitial = new AdEvents();
        CustomEventInterstitialPangle inter = create(CustomEventInterstitialPangle.class);
        inter.loadInterstitial(activity, interstitial, null, params("aNAppId", "app", "interstitial_placement_id", "i1"), null);
        // The recorder is idled before show so the load finishes first; the list returned here is
        // not used because the one after show still holds it.
        interstitial.idle();
        inter.showInterstitial();
        assertEquals(Arrays.asList("InterstitialLoaded", "InterstitialShown", "InterstitialDismissed"),
                interstitial.idle());

        AdEvents video = new AdEvents();
        CustomEventVideoPangle vid = create(CustomEventVideoPangle.class);
        vid.load(activity, video, null, params("aNAppId", "app", "video_placement_id", "v1"), null);
        video.idle();
        vid.show();
        assertEquals(Arrays.asList("VideoAdLoaded", "VideoAdOpened", "VideoAdComplete", "VideoAdClosed"),
                video.idle());

        AdEvents rewarded = new AdEvents();
        CustomEventRewardedVideoPangle rwd = create(CustomEventRewardedVideoPangle.class);
        rwd.load(activity, rewarded, null, params("aNAppId", "app", "rewarded_placement_id", "r1"), null);
        rewarded.idle();
        rwd.show();
        assertEquals(Arrays.asList("RwdVideoAdLoaded", "RwdVideoAdOpened", "RwdVideoAdComplete coins 1",
                "RwdVideoAdClosed"), rewarded.idle());
    }

    @Test
    public void loadsWithoutAPlacementAnswerInvalidData() {
        AdEvents events = new AdEvents();
        create(CustomEventBannerPangle.class).loadBanner(activity, events, null, params("aNAppId", "app"), null);
        create(CustomEventInterstitialPangle.class).loadInterstitial(activity, events, null, params("aNAppId", "app"), null);
        create(CustomEventVideoPangle.class).load(activity, events, null, params("aNAppId", "app"), null);
        // This load has its placement but no aNAppId, so a missing app id is rejected with the
        // same code as a missing placement.
        create(CustomEventRewardedVideoPangle.class).load(activity, events, null, params("rewarded_placement_id", "r1"), null);
        assertEquals(Arrays.asList("BannerFailedToLoad INVALID_DATA", "InterstitialFailedToLoad INVALID_DATA",
                "VideoAdFailedToLoad INVALID_DATA", "RwdVideoAdFailedToLoad INVALID_DATA"), events.idle());
    }
}
