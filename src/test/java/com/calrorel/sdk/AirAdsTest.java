package com.calrorel.sdk;

import static com.calrorel.sdk.AdServer.await;
import static com.calrorel.sdk.AdServer.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calrorel.sdk.client.AirAds;
import com.calrorel.sdk.client.api.banner.AdView;
import com.calrorel.sdk.client.api.banner.AdViewListener;
import com.calrorel.sdk.client.api.fullscreen.AdFullscreen;
import com.calrorel.sdk.client.api.fullscreen.FullscreenAdListener;
import com.calrorel.sdk.client.api.rewarded.AdRewarded;
import com.calrorel.sdk.client.api.rewarded.RewardedAdListener;
import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.domain.enumeration.AdTrackingType;
import com.calrorel.sdk.domain.enumeration.COPPARegulationsType;
import com.calrorel.sdk.domain.enumeration.ContentType;
import com.calrorel.sdk.domain.enumeration.GDPRConsentType;
import com.calrorel.sdk.domain.view.vast.FullscreenVideoActivity;
import com.calrorel.sdk.domain.view.vast.RewardedVideoActivity;
import com.calrorel.sdk.domain.view.vast.VideoActivity;
import com.calrorel.sdk.domain.view.web.FullscreenImageActivity;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.facebook.ads.BidderTokenProvider;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.my.target.common.MyTargetManager;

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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AirAdsTest {
    private AdServer server;
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        AirAds.initialize((Application) RuntimeEnvironment.getApplication(), "pub-1", "app-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void bannerLoadsShowsInTheViewAndTracksImpressionAndClick() throws Exception {
        server.answer = answer(1, 1, "<html>cross promo</html>");
        AdView adView = new AdView(activity);
        adView.setAdSettings(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM));
        adView.setAdViewListener(recorder(AdViewListener.class, events));

        adView.loadAd(activity);
        await(() -> events.contains("onAdViewLoaded[]"));
        assertTrue(server.request("GET /air-ads-server/api/ads/get?").contains("formatType=1"));
        assertTrue(adView.isLoaded());

        adView.showAd();
        await(() -> adView.getChildCount() == 1);
        server.request("GET /t/impression");
        View banner = adView.getChildAt(0);
        banner.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        server.request("GET /t/click");
        assertTrue(events.contains("onAdViewClicked[onClicked]"));
        assertEquals(server.url("/landing"), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void initializeAndSettingsGoIntoTheNextRequest() throws Exception {
        AirAds.setGdprConsent(GDPRConsentType.ACCEPTED);
        AirAds.setCoppaRegulations(COPPARegulationsType.IS_SUBJECT);
        AirAds.setAdTrackingType(AdTrackingType.LIMITED);
        AirAds.setDebugMode(true);
        AirAds.setAnonId("anon-7");
        AirAds.setRequestId("req-7");
        AirAds.setRCPM("1.5");
        server.answer = "";
        try {
            AdRewarded ad = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
            ad.setAdRewardedListener(recorder(RewardedAdListener.class, events));
            ad.loadAd(activity);
            await(() -> !events.isEmpty());
            JSONObject body = body(server.request("POST /air-ads-server/api/ads/network/ad"));
            assertEquals("pub-1 app-1 1 0 1 1 1 anon-7 req-7 1.5", body.getString("publisherId") + " " + body.getString("appId")
                    + " " + body.getInt("gdprConsent") + " " + body.getInt("gdpr") + " " + body.getInt("coppa") + " " + body.getInt("lmt")
                    + " " + body.getInt("debugMode") + " " + body.getString("anonId") + " " + body.getString("aReqId")
                    + " " + body.getString("rcpm"));
        } finally {
            AirAds.setGdprConsent(GDPRConsentType.REJECTED);
            AirAds.setCoppaRegulations(COPPARegulationsType.NOT_SUBJECT);
            AirAds.setAdTrackingType(AdTrackingType.UNLIMITED);
            AirAds.setDebugMode(false);
        }
    }

    @Test
    public void fullscreenStaticOpensTheAdPageAndClosingDismissesIt() throws Exception {
        server.answer = answer(2, 1, "<html><div style=\"background:url('" + server.url("/media/ad.png") + "')\"></div></html>");
        AdFullscreen ad = new AdFullscreen(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.INTERSTITIAL);
        ad.setAdFullscreenListener(recorder(FullscreenAdListener.class, events));

        ad.loadAd(activity);
        await(() -> events.contains("onFullScreenAdLoaded[]"));
        assertTrue(server.request("GET /air-ads-server/api/ads/get?").contains("formatType=2"));
        server.request("GET /media/ad.png");

        ad.showAd();
        ActivityController<FullscreenImageActivity> page = started(FullscreenImageActivity.class).setup();
        assertTrue(page.get().getWebVto().getContent().contains("url(file://"));
        server.request("GET /t/impression");
        assertTrue(events.contains("onFullScreenAdShown[]"));

        page.get().onBackPressed();
        assertTrue(events.contains("onFullScreenAdDismissed[]"));
    }

    @Test
    public void fullscreenVastVideoPlaysTracksAndEndsOnTheEndScreen() throws Exception {
        server.answer = answer(3, 1, vast(false));
        AdFullscreen ad = new AdFullscreen(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.VIDEO);
        ad.setAdFullscreenListener(recorder(FullscreenAdListener.class, events));

        ad.loadAd(activity);
        await(() -> events.contains("onFullScreenAdLoaded[]"));
        server.request("GET /media/video.mp4");
        server.request("GET /media/end.png");

        ad.showAd();
        VideoActivity video = play(started(FullscreenVideoActivity.class));
        server.request("GET /t/impression");
        server.request("GET /t/ae_impression");
        video.videoView.performClick();
        server.request("GET /t/click");
        server.request("GET /t/ae_click");
        assertEquals(server.url("/landing"), shadowOf(video).getNextStartedActivityForResult().intent.getDataString());

        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        ViewGroup endScreen = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf((WebView) endScreen.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("url(file://"));
        video.onBackPressed();
        assertTrue(events.contains("onFullScreenAdDismissed[]"));
    }

    @Test
    public void rewardedVideoRewardsOnCompletionThenCloses() throws Exception {
        server.answer = answer(5, 2, vast(true));
        AdRewarded ad = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
        ad.setAdRewardedListener(recorder(RewardedAdListener.class, events));

        ad.loadAd(activity);
        await(() -> events.contains("onAdRewardedVideoLoaded[]"));
        assertEquals(5, body(server.request("POST /air-ads-server/api/ads/network/ad")).getInt("formatType"));

        ad.showAd();
        VideoActivity video = play(started(RewardedVideoActivity.class));
        video.onBackPressed();
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.startsWith("onAdRewardedVideoClosed")));
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(events.get(events.size() - 1).startsWith("onAdRewardedVideoComplete[, com.calrorel.sdk.model.dto.client.AReward"));
        video.onBackPressed();
        assertEquals("onAdRewardedVideoClosed[]", events.get(events.size() - 1));
    }

    @Test
    public void rewardedPartnerVideoPlaysThroughItsNetwork() throws Exception {
        server.answer = new JSONObject().put("adFormat", 5).put("sourceType", 2).put("provider", "MYTARGET").put("content", "bid").toString();
        AdRewarded ad = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
        ad.setAdRewardedListener(recorder(RewardedAdListener.class, events));

        ad.loadAd(activity);
        await(() -> events.contains("onAdRewardedVideoLoaded[]"));
        ad.showAd();
        await(() -> events.contains("onAdRewardedVideoClosed[]"));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("onAdRewardedVideoComplete[")));
    }

    @Test
    public void headerBiddingSendsTheTokensAndTheWinnerLoadsThroughItsPartner() throws Exception {
        server.answer = new JSONObject().put("adFormat", 5).put("sourceType", 2).put("partner", new JSONObject()
                .put("adNetworkName", "facebook25").put("params", new JSONObject())
                .put("content", "{\"placement\":\"fb-placement\",\"payload\":\"fb-bid\"}")).toString();
        AdRewarded ad = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
        ad.setAdRewardedListener(recorder(RewardedAdListener.class, events));

        ad.loadAd(activity);
        await(() -> events.contains("onAdRewardedVideoLoaded[]"));
        JSONObject ids = body(server.request("POST /air-ads-server/api/ads/network/ad")).getJSONObject("additionalProperties");
        assertEquals(BidManager.getBuyerUid(activity), ids.getString("mtgBuyerUID"));
        assertEquals(BidderTokenProvider.getBidderToken(activity), ids.getString("fbBuyerUID"));
        assertEquals(MyTargetManager.getBidderToken(activity), ids.getString("mtrgtBuyerUID"));
    }

    @Test
    public void failuresReachTheListenerWithTheirCode() throws Exception {
        AdFullscreen ad = new AdFullscreen(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.VIDEO);
        ad.setAdFullscreenListener(recorder(FullscreenAdListener.class, events));
        for (String answer : new String[]{"", "{\"adFormat\":", answer(3, 1, "<VAST><Ad>")}) {
            server.answer = answer;
            events.clear();
            ad.loadAd(activity);
            await(() -> !events.isEmpty());
            assertTrue(answer + " " + events, events.get(0).startsWith("onFullScreenAdFailedToLoad[") && events.get(0).endsWith(", " + AErrorCode.NO_FILL + "]"));
        }

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int requests = server.requests.size();
        events.clear();
        ad.loadAd(activity);
        assertEquals("[onFullScreenAdFailedToLoad[Internet not available. Ad failed to load., " + AErrorCode.NO_CONNECTION + "]]", events.toString());
        assertEquals(requests, server.requests.size());
    }

    private String answer(int adFormat, int sourceType, String content) throws Exception {
        return new JSONObject().put("adFormat", adFormat).put("sourceType", sourceType).put("orientation", 1)
                .put("content", content).put("targetUrl", server.url("/landing"))
                .put("impressionTrackingUrl", new JSONArray().put(server.url("/t/impression")))
                .put("clickTrackingUrl", new JSONArray().put(server.url("/t/click"))).toString();
    }

    /** A VAST answer; the end screen is the linear's icon for cross promo, a companion for self supply. */
    private String vast(boolean selfSupply) {
        String endScreen = "<StaticResource creativeType=\"text/html\"><![CDATA[<div style=\"background:url('"
                + server.url("/media/end.png") + "')\"></div>]]></StaticResource>";
        StringBuilder tracking = new StringBuilder();
        for (String event : new String[]{"impression", "ae_impression", "click", "ae_click"}) {
            tracking.append("<Tracking event=\"").append(event).append("\">").append(server.url("/t/" + event)).append("</Tracking>");
        }
        return "<VAST version=\"3.0\"><Ad id=\"ad-1\"><InLine><AdSystem>air</AdSystem><AdTitle>ad</AdTitle>"
                + "<Impression id=\"i1\">" + server.url("/t/vast_impression") + "</Impression><Creatives>"
                + "<Creative id=\"c1\" sequence=\"1\"><Linear><Duration>00:00:15</Duration><TrackingEvents>" + tracking + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + server.url("/landing") + "</ClickThrough><ClickTracking>" + server.url("/t/cp_click") + "</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\">" + server.url("/media/video.mp4") + "</MediaFile></MediaFiles>"
                + (selfSupply ? "" : "<Icons><Icon>" + endScreen + "</Icon></Icons>") + "</Linear></Creative>"
                + (selfSupply ? "<Creative id=\"c2\" sequence=\"2\"><CompanionAds><Companion width=\"320\" height=\"480\">" + endScreen
                + "<CompanionClickThrough>" + server.url("/landing") + "</CompanionClickThrough></Companion></CompanionAds></Creative>" : "")
                + "</Creatives></InLine></Ad></VAST>";
    }

    private static JSONObject body(String request) throws Exception {
        return new JSONObject(request.substring(request.indexOf('{')));
    }

    /** The activity the SDK started, built from its intent. */
    private static <A extends Activity> ActivityController<A> started(Class<A> type) {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]);
    }

    /** Creates the video activity and gives its video a length (a host VideoView has none). */
    private static VideoActivity play(ActivityController<? extends VideoActivity> controller) {
        VideoActivity video = controller.create().get();
        shadowOf(video.videoView).setDuration(15000);
        return controller.start().resume().visible().get();
    }
}
