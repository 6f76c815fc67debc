/*
 * Robolectric tests for the myTarget custom-event adapters, where each format reads its own
 * placement key: banner_placement_id, interstitial_placement_id, video_placement_id or
 * rewarded_placement_id. Each format is loaded, full-screen formats are shown, and the callbacks
 * recorded by AdEvents are compared in order. The last test sends a non-numeric placement and a
 * missing one through one recorder, expecting INVALID_DATA from both in call order.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mytarget;

import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.create;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.my.target.ads.MyTargetView;
import com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyTargetAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachFormatLoadsAndShowsThroughMyTarget() {
        AdEvents banner = new AdEvents();
        create(CustomEventBannerMyTarget.class).loadBanner(activity, banner, null, params("banner_placement_id", "1"), null);
        // The load result is not reported synchronously; it comes once idle() runs queued work,
        // and the banner view handed over is a MyTargetView.
        assertTrue(banner.events.isEmpty());
        assertEquals(Collections.singletonList("BannerLoaded"), banner.idle());
        assertTrue(banner.bannerView instanceof MyTargetView);

        AdEvents interstitial = new AdEvents();
        CustomEventInterstitialMyTarget inter = create(CustomEventInterstitialMyTarget.class);
        inter.loadInterstitial(activity, interstitial, null, params("interstitial_placement_id", "2"), null);
        interstitial.idle();
        inter.showInterstitial();
        assertEquals(Arrays.asList("InterstitialLoaded", "InterstitialShown", "InterstitialDismissed"),
                interstitial.idle());

        AdEvents video = new AdEvents();
        CustomEventVideoMyTarget vid = create(CustomEventVideoMyTarget.class);
        vid.load(activity, video, null, params("video_placement_id", "3"), null);
        video.idle();
        vid.show();
        // Here the plain video reports StartedPlaying and Complete as well, which the IronSource
        // video does not.
        assertEquals(Arrays.asList("VideoAdLoaded", "VideoAdStartedPlaying", "VideoAdOpened",
                "VideoAdComplete", "VideoAdClosed"), video.idle());

        AdEvents rewarded = new AdEvents();
        CustomEventRewardedVideoMyTarget rwd = create(CustomEventRewardedVideoMyTarget.class);
        rwd.load(activity, rewarded, null, params("rewarded_placement_id", "4"), null);
        rewarded.idle();
        rwd.show();
        assertEquals(Arrays.asList("RwdVideoAdLoaded", "RwdVideoAdStartedPlaying", "RwdVideoAdOpened",
                "RwdVideoAdComplete  0", "RwdVideoAdClosed"), rewarded.idle());
    }

    @Test
    public void aMissingOrNonNumericPlacementAnswersInvalidData() {
        AdEvents events = new AdEvents();
        // "12a" is present but not a number, so it fails the same way as the empty parameter map
        // passed to the rewarded load below.
        create(CustomEventBannerMyTarget.class).loadBanner(activity, events, null, params("banner_placement_id", "12a"), null);
        create(CustomEventRewardedVideoMyTarget.class).load(activity, events, null, params(), null);
        assertEquals(Arrays.asList("BannerFailedToLoad INVALID_DATA", "RwdVideoAdFailedToLoad INVALID_DATA"),
                events.idle());
    }
}
