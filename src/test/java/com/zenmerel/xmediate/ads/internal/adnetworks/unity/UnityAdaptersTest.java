package com.zenmerel.xmediate.ads.internal.adnetworks.unity;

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
public class UnityAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachFormatLoadsAndShowsThroughUnityAds() {
        AdEvents banner = new AdEvents();
        create(CustomEventBannerUnity.class).loadBanner(activity, banner, null,
                params("aNAppId", "game", "banner_placement_id", "banner"), null);
        assertTrue(banner.events.isEmpty());
        assertEquals(Collections.singletonList("BannerLoaded"), banner.idle());
        assertNotNull(banner.bannerView);

        AdEvents video = new AdEvents();
        CustomEventVideoUnity vid = create(CustomEventVideoUnity.class);
        vid.load(activity, video, null, params("aNAppId", "game", "video", "video"), null);
        video.idle();
        vid.show();
        assertEquals(Arrays.asList("VideoAdLoaded", "VideoAdOpened", "VideoAdStartedPlaying",
                "VideoAdComplete", "VideoAdClosed"), video.idle());

        AdEvents rewarded = new AdEvents();
        CustomEventRewardedVideoUnity rwd = create(CustomEventRewardedVideoUnity.class);
        rwd.load(activity, rewarded, null, params("aNAppId", "game", "rewarded_video", "rewardedVideo"), null);
        rewarded.idle();
        rwd.show();
        assertEquals(Arrays.asList("RwdVideoAdLoaded", "RwdVideoAdOpened", "RwdVideoAdStartedPlaying",
                "RwdVideoAdComplete completed 1", "RwdVideoAdClosed"), rewarded.idle());
    }

    @Test
    public void aLoadWithoutItsPlacementAnswersNoFill() {
        AdEvents events = new AdEvents();
        create(CustomEventRewardedVideoUnity.class).load(activity, events, null, params("aNAppId", "game"), null);
        create(CustomEventBannerUnity.class).loadBanner(activity, events, null, params("aNAppId", "game"), null);
        assertEquals(Arrays.asList("RwdVideoAdFailedToLoad NETWORK_NO_FILL", "BannerFailedToLoad NETWORK_NO_FILL"),
                events.idle());
    }

    @Test
    public void aLoadOnAContextThatIsNoActivityAnswersNoFill() {
        AdEvents events = new AdEvents();
        create(CustomEventRewardedVideoUnity.class).load(activity.getApplication(), events, null,
                params("aNAppId", "game", "rewarded_video", "rewardedVideo"), null);
        create(CustomEventVideoUnity.class).load(activity.getApplication(), events, null,
                params("aNAppId", "game", "video", "video"), null);
        assertEquals(Arrays.asList("RwdVideoAdFailedToLoad NETWORK_NO_FILL", "VideoAdFailedToLoad NETWORK_NO_FILL"),
                events.idle());
    }
}
