package com.calrorel.sdk;

import static com.calrorel.sdk.AdServer.await;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.create;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

/** The xmediate adapters of the in-house SDK (AirAds), ssp and cross promo, against its ad server. */
@RunWith(RobolectricTestRunner.class)
public class AirAdsAdaptersTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void sspFormatsLoadAndShow() throws Exception {
        formatsLoadAndShow(2, params("aNAppIdB", "b", "aNAppIdI", "i", "aNAppIdR", "r", "aNAppIdV", "v",
                "partners", "", "rcpm", "1.5"),
                create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventBannerAirAdsSdk.class),
                create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventInterstitialAirAdsSdk.class),
                create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventVideoAirAdsSdk.class),
                create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventRewardedVideoAirAdsSdk.class));
    }

    @Test
    public void crossPromoFormatsLoadAndShow() throws Exception {
        formatsLoadAndShow(1, params(), create(CustomEventBannerAirAdsSdk.class), create(CustomEventInterstitialAirAdsSdk.class),
                create(CustomEventVideoAirAdsSdk.class), create(CustomEventRewardedVideoAirAdsSdk.class));
    }

    @Test
    public void sspLoadsWithoutTheirKeysFail() {
        AdEvents events = new AdEvents();
        create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventVideoAirAdsSdk.class)
                .load(activity, events, null, params("aNAppIdV", "v"), null);
        create(com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.ssp.CustomEventRewardedVideoAirAdsSdk.class)
                .load(activity, events, null, params("partners", "", "rcpm", "1"), null);
        assertEquals(Arrays.asList("VideoAdFailedToLoad INVALID_DATA", "RwdVideoAdFailedToLoad NETWORK_NO_FILL"),
                events.idle());
        assertTrue(server.requests.isEmpty());
    }

    private void formatsLoadAndShow(int sourceType, Map<String, String> server, CustomEventBanner banner,
                                    CustomEventInterstitial interstitial, CustomEventVideo video,
                                    CustomEventRewardedVideo rewarded) throws Exception {
        AdEvents events = new AdEvents();
        this.server.answer = answer(1, sourceType, "<html>ad</html>");
        banner.loadBanner(activity, events, size(320, 50), server, null);
        await(() -> events.events.contains("BannerLoaded"));
        AdView adView = (AdView) events.bannerView;
        await(() -> adView.getChildCount() == 1);
        this.server.request("GET /t/impression");

        this.server.answer = answer(2, sourceType, image());
        interstitial.loadInterstitial(activity, events, null, server, null);
        await(() -> events.events.contains("InterstitialLoaded"));
        interstitial.showInterstitial();
        ActivityController<FullscreenImageActivity> page = started(FullscreenImageActivity.class).setup();
        page.get().onBackPressed();
        await(() -> events.events.contains("InterstitialDismissed"));

        this.server.answer = answer(3, sourceType, vast(sourceType == 2));
        video.load(activity, events, null, server, null);
        await(() -> events.events.contains("VideoAdLoaded"));
        video.show();
        watch(play(started(FullscreenVideoActivity.class)));
        await(() -> events.events.contains("VideoAdClosed"));

        this.server.answer = answer(5, sourceType, vast(sourceType == 2));
        rewarded.load(activity, events, null, server, null);
        await(() -> events.events.contains("RwdVideoAdLoaded"));
        rewarded.show();
        watch(play(started(RewardedVideoActivity.class)));
        await(() -> events.events.contains("RwdVideoAdClosed"));
        assertEquals(Arrays.asList("BannerLoaded", "BannerExpanded",
                "InterstitialLoaded", "InterstitialShown", "InterstitialDismissed",
                "VideoAdLoaded", "VideoAdOpened", "VideoAdStartedPlaying", "VideoAdClosed",
                "RwdVideoAdLoaded", "RwdVideoAdOpened", "RwdVideoAdStartedPlaying", "RwdVideoAdComplete  0",
                "RwdVideoAdClosed"), events.events);
    }

    private String answer(int adFormat, int sourceType, String content) throws Exception {
        return new JSONObject().put("adFormat", adFormat).put("sourceType", sourceType).put("orientation", 1)
                .put("content", content).put("targetUrl", server.url("/landing"))
                .put("impressionTrackingUrl", new JSONArray().put(server.url("/t/impression")))
                .put("clickTrackingUrl", new JSONArray().put(server.url("/t/click"))).toString();
    }

    /** A VAST answer; the end screen is the linear's icon for cross promo, a companion for self supply. */
    private String vast(boolean selfSupply) {
        String endScreen = "<StaticResource creativeType=\"text/html\"><![CDATA[" + image() + "]]></StaticResource>";
        return "<VAST version=\"3.0\"><Ad id=\"ad-1\"><InLine><AdSystem>air</AdSystem><AdTitle>ad</AdTitle><Creatives>"
                + "<Creative id=\"c1\" sequence=\"1\"><Linear><Duration>00:00:15</Duration><TrackingEvents><Tracking event=\"impression\">"
                + server.url("/t/video") + "</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + server.url("/landing") + "</ClickThrough><ClickTracking>" + server.url("/t/click")
                + "</ClickTracking></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\">" + server.url("/media/video.mp4") + "</MediaFile></MediaFiles>"
                + (selfSupply ? "" : "<Icons><Icon>" + endScreen + "</Icon></Icons>") + "</Linear></Creative>"
                + (selfSupply ? "<Creative id=\"c2\" sequence=\"2\"><CompanionAds><Companion width=\"320\" height=\"480\">"
                + endScreen + "</Companion></CompanionAds></Creative>" : "")
                + "</Creatives></InLine></Ad></VAST>";
    }

    private String image() {
        return "<html><div style=\"background:url('" + server.url("/media/ad.png") + "')\"></div></html>";
    }

    private static <A extends Activity> ActivityController<A> started(Class<A> type) {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]);
    }

    /** The first frame shows, the video plays to its end, the user leaves the end screen. */
    private static void watch(VideoActivity player) {
        MediaPlayer.OnInfoListener firstFrame = ReflectionHelpers.getField(player.videoView, "mOnInfoListener");
        firstFrame.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(null);
        player.onBackPressed();
    }

    private static VideoActivity play(ActivityController<? extends VideoActivity> controller) {
        VideoActivity video = controller.create().get();
        shadowOf(video.videoView).setDuration(15000);
        return controller.start().resume().visible().get();
    }
}
