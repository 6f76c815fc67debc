/*
 * Drives the four xmediate AirAds adapters, for both ssp and cross promo, through load and show
 * against the local AdServer reached through the JVM http proxy. formatsLoadAndShow runs banner,
 * interstitial, video and rewarded in that order on one shared AdEvents. It then checks the whole
 * event sequence and counts the ad requests, whose form depends on the source type. Each test gets
 * a fresh server and activity, and tearDown closes the server and clears the proxy.
 */
package com.calrorel.sdk;

import static com.calrorel.sdk.AdTestSupport.await;
import static com.calrorel.sdk.AdTestSupport.clearProxy;
import static com.calrorel.sdk.AdTestSupport.play;
import static com.calrorel.sdk.AdTestSupport.request;
import static com.calrorel.sdk.AdTestSupport.started;
import static com.calrorel.sdk.AdTestSupport.startAdServer;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.create;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

import com.calrorel.adserver.AdServer;
import com.calrorel.sdk.client.api.banner.AdView;
import com.calrorel.sdk.domain.view.vast.FullscreenVideoActivity;
import com.calrorel.sdk.domain.view.vast.RewardedVideoActivity;
import com.calrorel.sdk.domain.view.vast.VideoActivity;
import com.calrorel.sdk.domain.view.web.FullscreenImageActivity;
import com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents;
import com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.crosspromo.CustomEventBannerAirAdsSdk;
import com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.crosspromo.CustomEventInterstitialAirAdsSdk;
import com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.crosspromo.CustomEventRewardedVideoAirAdsSdk;
import com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.crosspromo.CustomEventVideoAirAdsSdk;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

/** The xmediate adapters of the in-house SDK (AirAds), ssp and cross promo, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AirAdsAdaptersTest {
    /**
     * Started per test by startAdServer, which also points the http proxy at it.
     */
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = startAdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
        // Without this the proxy properties would outlive the closed server and send later tests'
        // http requests to a dead port.
        clearProxy();
    }

    @Test
    public void sspFormatsLoadAndShowAskingTheirPartners() throws Exception {
        // Source type 2 is the ssp form: every format has its own app-id key, and partners names a
        // single partner.
        formatsLoadAndShow(2, params("aNAppIdB", "b", "aNAppIdI", "i", "aNAppIdR", "r", "aNAppIdV", "v",
                "partners", "[{\"adNetworkName\":\"facebook25\",\"params\":{}}]", "rcpm", "1.5"),
                create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventBannerAirAdsSdk.class),
                create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventInterstitialAirAdsSdk.class),
                create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventVideoAirAdsSdk.class),
                create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventRewardedVideoAirAdsSdk.class));
        // Banner, interstitial and video ask only the partner given; the rewarded adapter passes
        // none, so the SDK asks all of its own.
        assertEquals(4, server.requests().stream().filter(r -> r.contains("\"fbBuyerUID\"")).count());
        // Worked count: banner, interstitial and video each send fbBuyerUID once (3), and the
        // rewarded request sends every token (1 more), giving 4. Only that rewarded request also
        // carries mtgBuyerUID, giving 1.
        assertEquals(1, server.requests().stream().filter(r -> r.contains("\"mtgBuyerUID\"")).count());
    }

    @Test
    public void crossPromoFormatsLoadAndShow() throws Exception {
        // Cross promo takes no server parameters at all, and its ad requests use source type 1.
        formatsLoadAndShow(1, params(), create(CustomEventBannerAirAdsSdk.class), create(CustomEventInterstitialAirAdsSdk.class),
                create(CustomEventVideoAirAdsSdk.class), create(CustomEventRewardedVideoAirAdsSdk.class));
    }

    @Test
    public void sspLoadsWithoutTheirKeysFail() {
        AdEvents events = new AdEvents();
        // Video gets its app id but no partners or rcpm, and is expected to fail as INVALID_DATA.
        create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventVideoAirAdsSdk.class)
                .load(activity, events, null, params("aNAppIdV", "v"), null);
        // Rewarded gets partners and rcpm but no aNAppIdR, and is expected to fail as
        // NETWORK_NO_FILL.
        create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventRewardedVideoAirAdsSdk.class)
                .load(activity, events, null, params("partners", "", "rcpm", "1"), null);
        assertEquals(Arrays.asList("VideoAdFailedToLoad INVALID_DATA", "RwdVideoAdFailedToLoad NETWORK_NO_FILL"),
                events.idle());
        // Both failures are decided before any request reaches the ad server.
        assertTrue(server.requests().isEmpty());
    }

    /**
     * The parameter named server holds the adapter parameters and hides the field, so the AdServer
     * is reached as this.server.
     */
    private void formatsLoadAndShow(int sourceType, Map<String, String> server, CustomEventBanner banner,
                                    CustomEventInterstitial interstitial, CustomEventVideo video,
                                    CustomEventRewardedVideo rewarded) throws Exception {
        AdEvents events = new AdEvents();
        banner.loadBanner(activity, events, size(320, 50), server, null);
        await(() -> events.events.contains("BannerLoaded"));
        AdView adView = (AdView) events.bannerView;
        // One child means the creative was attached to the view; the impression request below
        // follows from that.
        await(() -> adView.getChildCount() == 1);
        request(this.server.requests(), "GET /t/impression");

        interstitial.loadInterstitial(activity, events, null, server, null);
        await(() -> events.events.contains("InterstitialLoaded"));
        interstitial.showInterstitial();
        // started waits for the intent the adapter fired, checks its target class, then builds and
        // sets up that activity.
        ActivityController<FullscreenImageActivity> page = started(FullscreenImageActivity.class).setup();
        page.get().onBackPressed();
        // Taking the page through pause, stop and destroy ends it before the next format starts
        // its own activity.
        page.pause().stop().destroy();

        video.load(activity, events, null, server, null);
        await(() -> events.events.contains("VideoAdLoaded"));
        video.show();
        watch(play(started(FullscreenVideoActivity.class)));
        await(() -> events.events.contains("VideoAdClosed"));

        rewarded.load(activity, events, null, server, null);
        await(() -> events.events.contains("RwdVideoAdLoaded"));
        rewarded.show();
        watch(play(started(RewardedVideoActivity.class)));
        await(() -> events.events.contains("RwdVideoAdClosed"));
        // The exact order matters: one events list is shared by all four formats, so a missing or
        // extra callback in any of them fails here.
        assertEquals(Arrays.asList("BannerLoaded", "BannerExpanded",
                "InterstitialLoaded", "InterstitialShown", "InterstitialDismissed",
                "VideoAdLoaded", "VideoAdOpened", "VideoAdStartedPlaying", "VideoAdClosed",
                "RwdVideoAdLoaded", "RwdVideoAdOpened", "RwdVideoAdStartedPlaying", "RwdVideoAdComplete  0",
                "RwdVideoAdClosed"), events.events);
        // Worked example: source type 1 expects "GET /air-ads-server/api/ads/get?" and anything
        // else expects the POST to network/ad. Four requests means one per format.
        String adRequest = sourceType == 1 ? "GET /air-ads-server/api/ads/get?" : "POST /air-ads-server/api/ads/network/ad ";
        assertEquals(4, this.server.requests().stream().filter(r -> r.startsWith(adRequest)).count());
    }

    /** The first frame shows, the video plays to its end, the user leaves the end screen. */
    private static void watch(VideoActivity player) {
        // The info listener is read from the VideoView's field by reflection, so the first-frame
        // notice can be sent by hand.
        MediaPlayer.OnInfoListener firstFrame = ReflectionHelpers.getField(player.videoView, "mOnInfoListener");
        // Reports rendering start, which the SDK takes as the first frame being shown.
        firstFrame.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(null);
        // Leaves the end screen that follows completion, which closes the video.
        player.onBackPressed();
    }
}
