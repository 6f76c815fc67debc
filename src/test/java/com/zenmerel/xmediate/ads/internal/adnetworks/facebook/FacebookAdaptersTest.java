/*
 * Drives each adapter in this package through load and show with a placement id per format, giving
 * each its own recorder and comparing full callback names. The recorder never clears itself, so
 * the loaded entry drained after a load heads the list drained after the show. A second test loads
 * all four formats into one shared recorder with no usable placement, then shows an interstitial
 * before its load callbacks have run.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.facebook;

import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.create;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.ads.AdView;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachFormatLoadsAndShowsThroughAudienceNetwork() {
        AdEvents banner = new AdEvents();
        // The banner reads its placement from "banner_placement_id" and is given a 320 by 50 size.
        create(CustomEventBannerFacebook.class).loadBanner(activity, banner, size(320, 50), params("banner_placement_id", "b1"), null);
        // Nothing is recorded before the drain.
        assertTrue(banner.events.isEmpty());
        assertEquals(Collections.singletonList("BannerLoaded"), banner.idle());
        assertTrue(banner.bannerView instanceof AdView);

        AdEvents interstitial = new AdEvents();
        CustomEventInterstitialFacebook inter = create(CustomEventInterstitialFacebook.class);
        inter.loadInterstitial(activity, interstitial, null, params("interstitial_placement_id", "i1"), null);
        interstitial.idle();
        inter.showInterstitial();
        assertEquals(Arrays.asList("InterstitialLoaded", "InterstitialShown", "InterstitialDismissed"),
                interstitial.idle());

        // The video is loaded once, after its settings are applied.
        AdEvents video = new AdEvents();
        CustomEventVideoFacebook vid = create(CustomEventVideoFacebook.class);
        // The only call here given a settings object rather than null.
        vid.load(activity, video, null, params("interstitial_video_placement_id", "v1"), new XmAdSettings());
        video.idle();
        vid.show();
        // This video show reports no StartedPlaying.
        assertEquals(Arrays.asList("VideoAdLoaded", "VideoAdOpened", "VideoAdComplete", "VideoAdClosed"),
                video.idle());

        AdEvents rewarded = new AdEvents();
        CustomEventRewardedVideoFacebook rwd = create(CustomEventRewardedVideoFacebook.class);
        // The rewarded format reads its placement from "instream_video_placement_id".
        rwd.load(activity, rewarded, null, params("instream_video_placement_id", "r1"), null);
        rewarded.idle();
        rwd.show();
        // Completion arrives with a null reward.
        assertEquals(Arrays.asList("RwdVideoAdLoaded", "RwdVideoAdOpened", "RwdVideoAdComplete null",
                "RwdVideoAdClosed"), rewarded.idle());
    }

    @Test
    public void loadsWithoutAPlacementAndAShowBeforeTheLoadFail() {
        // One recorder serves four adapters, so the drained entries come in load order.
        AdEvents events = new AdEvents();
        create(CustomEventBannerFacebook.class).loadBanner(activity, events, size(320, 50), params(), null);
        // A placement key present with an empty value fails like the missing keys of the other
        // three.
        create(CustomEventInterstitialFacebook.class).loadInterstitial(activity, events, null, params("interstitial_placement_id", ""), null);
        create(CustomEventVideoFacebook.class).load(activity, events, null, params(), null);
        create(CustomEventRewardedVideoFacebook.class).load(activity, events, null, params(), null);
        assertEquals(Arrays.asList("BannerFailedToLoad NETWORK_NO_FILL", "InterstitialFailedToLoad NETWORK_NO_FILL",
                "VideoAdFailedToLoad NETWORK_NO_FILL", "RwdVideoAdFailedToLoad NETWORK_NO_FILL"), events.idle());

        AdEvents early = new AdEvents();
        CustomEventInterstitialFacebook inter = create(CustomEventInterstitialFacebook.class);
        inter.loadInterstitial(activity, early, null, params("interstitial_placement_id", "i1"), null);
        // Show comes before the drain; only the failure is recorded and no Loaded follows it.
        inter.showInterstitial();
        assertEquals(Collections.singletonList("InterstitialFailedToLoad NETWORK_NO_FILL"), early.idle());
    }
}
