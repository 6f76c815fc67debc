package com.calrorel.sdk;

import static com.calrorel.sdk.AdTestSupport.await;
import static com.calrorel.sdk.AdTestSupport.clearProxy;
import static com.calrorel.sdk.AdTestSupport.play;
import static com.calrorel.sdk.AdTestSupport.proxyTo;
import static com.calrorel.sdk.AdTestSupport.recorder;
import static com.calrorel.sdk.AdTestSupport.request;
import static com.calrorel.sdk.AdTestSupport.started;
import static com.calrorel.sdk.AdTestSupport.startAdServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calrorel.adserver.AdServer;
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

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AirAdsTest {
    private AdServer server;
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer fixedServer;
    private volatile String fixedAnswer;
    private final List<String> fixedRequests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startAdServer();
        AirAds.initialize((Application) RuntimeEnvironment.getApplication(), "pub-1", "app-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
        if (fixedServer != null) fixedServer.stop(0);
        clearProxy();
    }

    @Test
    public void bannerLoadsShowsInTheViewAndTracksImpressionAndClick() throws Exception {
        AdView adView = new AdView(activity);
        adView.setAdSettings(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM));
        adView.setAdViewListener(recorder(AdViewListener.class, events));

        adView.loadAd(activity);
        await(() -> events.contains("onAdViewLoaded[]"));
        assertTrue(request(server.requests(), "GET /air-ads-server/api/ads/get?").contains("formatType=1"));
        assertTrue(AdTestSupport.connects.contains("CONNECT ads-server.example:443 HTTP/1.1"));
        assertTrue(adView.isLoaded());

        adView.showAd();
        await(() -> adView.getChildCount() == 1);
        request(server.requests(), "GET /t/impression");
        View banner = adView.getChildAt(0);
        banner.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        request(server.requests(), "GET /t/click");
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
        try {
            AdRewarded ad = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
            ad.setAdRewardedListener(recorder(RewardedAdListener.class, events));
            ad.loadAd(activity);
            await(() -> events.contains("onAdRewardedVideoLoaded[]"));
            JSONObject body = body(request(server.requests(), "POST /air-ads-server/api/ads/network/ad"));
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
        AdFullscreen ad = new AdFullscreen(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.INTERSTITIAL);
        ad.setAdFullscreenListener(recorder(FullscreenAdListener.class, events));

        ad.loadAd(activity);
        await(() -> events.contains("onFullScreenAdLoaded[]"));
        assertTrue(request(server.requests(), "GET /air-ads-server/api/ads/get?").contains("formatType=2"));
        request(server.requests(), "GET /media/ad.png");

        ad.showAd();
        ActivityController<FullscreenImageActivity> page = started(FullscreenImageActivity.class).setup();
        assertTrue(page.get().getWebVto().getContent().contains("url(file://"));
        request(server.requests(), "GET /t/impression");
        assertTrue(events.contains("onFullScreenAdShown[]"));

        page.get().onBackPressed();
        page.pause().stop().destroy();
        assertEquals(1, events.stream().filter("onFullScreenAdDismissed[]"::equals).count());
    }

    @Test
    public void fullscreenVastVideoPlaysTracksAndEndsOnTheEndScreen() throws Exception {
        AdFullscreen ad = new AdFullscreen(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.VIDEO);
        ad.setAdFullscreenListener(recorder(FullscreenAdListener.class, events));

        ad.loadAd(activity);
        await(() -> events.contains("onFullScreenAdLoaded[]"));
        request(server.requests(), "GET /media/video.mp4");
        request(server.requests(), "GET /media/end.png");

        ad.showAd();
        VideoActivity video = play(started(FullscreenVideoActivity.class));
        request(server.requests(), "GET /t/impression");
        request(server.requests(), "GET /t/ae_impression");
        video.videoView.performClick();
        request(server.requests(), "GET /t/click");
        request(server.requests(), "GET /t/ae_click");
        assertEquals(server.url("/landing"), shadowOf(video).getNextStartedActivityForResult().intent.getDataString());

        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        ViewGroup endScreen = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf((WebView) endScreen.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("url(file://"));
        video.onBackPressed();
        assertTrue(events.contains("onFullScreenAdDismissed[]"));
    }

    @Test
    public void rewardedVideoRewardsOnCompletionThenCloses() throws Exception {
        AdRewarded ad = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
        ad.setAdRewardedListener(recorder(RewardedAdListener.class, events));

        ad.loadAd(activity);
        await(() -> events.contains("onAdRewardedVideoLoaded[]"));
        assertEquals(5, body(request(server.requests(), "POST /air-ads-server/api/ads/network/ad")).getInt("formatType"));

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
        answerEveryRequestWith(new JSONObject().put("adFormat", 5).put("sourceType", 2).put("provider", "MYTARGET").put("content", "bid").toString());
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
        answerEveryRequestWith(new JSONObject().put("adFormat", 5).put("sourceType", 2).put("partner", new JSONObject()
                .put("adNetworkName", "facebook25").put("params", new JSONObject())
                .put("content", "{\"placement\":\"fb-placement\",\"payload\":\"fb-bid\"}")).toString());
        AdRewarded ad = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
        ad.setAdRewardedListener(recorder(RewardedAdListener.class, events));

        ad.loadAd(activity);
        await(() -> events.contains("onAdRewardedVideoLoaded[]"));
        JSONObject ids = body(request(fixedRequests, "POST /air-ads-server/api/ads/network/ad")).getJSONObject("additionalProperties");
        assertEquals(BidManager.getBuyerUid(activity), ids.getString("mtgBuyerUID"));
        assertEquals(BidderTokenProvider.getBidderToken(activity), ids.getString("fbBuyerUID"));
        assertEquals(MyTargetManager.getBidderToken(activity), ids.getString("mtrgtBuyerUID"));
    }

    @Test
    public void failuresReachTheListenerWithTheirCode() throws Exception {
        AdFullscreen ad = new AdFullscreen(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.VIDEO);
        ad.setAdFullscreenListener(recorder(FullscreenAdListener.class, events));
        for (String answer : new String[]{"", "{\"adFormat\":", "{\"adFormat\":3,\"sourceType\":1,\"content\":\"<VAST><Ad>\"}"}) {
            answerEveryRequestWith(answer);
            events.clear();
            ad.loadAd(activity);
            await(() -> !events.isEmpty());
            assertTrue(answer + " " + events, events.get(0).startsWith("onFullScreenAdFailedToLoad[") && events.get(0).endsWith(", " + AErrorCode.NO_FILL + "]"));
        }

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int requests = fixedRequests.size();
        events.clear();
        ad.loadAd(activity);
        assertEquals("[onFullScreenAdFailedToLoad[Internet not available. Ad failed to load., " + AErrorCode.NO_CONNECTION + "]]", events.toString());
        assertEquals(requests, fixedRequests.size());
    }

    @Test
    public void twoBannersEachReportTheirOwnClick() throws Exception {
        List<List<String>> heard = Arrays.asList(new CopyOnWriteArrayList<>(), new CopyOnWriteArrayList<>());
        AdView[] banners = new AdView[2];
        for (int i = 0; i < 2; i++) {
            AdView banner = banners[i] = new AdView(activity);
            List<String> own = heard.get(i);
            banner.setAdSettings(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM));
            banner.setAdViewListener(recorder(AdViewListener.class, own));
            banner.loadAd(activity);
            await(() -> own.contains("onAdViewLoaded[]"));
            banner.showAd();
            await(() -> banner.getChildCount() == 1);
        }

        banners[0].getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(heard.toString(), heard.get(0).contains("onAdViewClicked[onClicked]"));
        assertFalse(heard.toString(), heard.get(1).contains("onAdViewClicked[onClicked]"));
    }

    @Test
    public void showBeforeAnyLoadShowsNothing() {
        AdView adView = new AdView(activity);
        adView.setAdSettings(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM));
        adView.showAd();
        new AdFullscreen(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.INTERSTITIAL).showAd();
        new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM)).showAd();

        assertEquals(0, adView.getChildCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rewardedVideoStaysDoneWhenItsScreenComesBack() throws Exception {
        AdRewarded ad = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
        ad.setAdRewardedListener(recorder(RewardedAdListener.class, events));
        ad.loadAd(activity);
        await(() -> events.contains("onAdRewardedVideoLoaded[]"));

        ad.showAd();
        ActivityController<RewardedVideoActivity> screen = started(RewardedVideoActivity.class);
        VideoActivity video = play(screen);
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        screen.pause().resume();
        assertFalse(video.videoView.isPlaying());
    }

    @Test
    public void partnerWithoutBidderTokenStillGetsItsAd() throws Exception {
        AdRewarded ad = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
        ad.setAdRewardedListener(recorder(RewardedAdListener.class, events));

        ad.loadAd(activity, "[{\"adNetworkName\":\"adcolony25\",\"params\":{}},{\"adNetworkName\":\"mintegral\",\"params\":{}}]");
        await(() -> events.contains("onAdRewardedVideoLoaded[]"));
    }

    @Test
    public void videoWhoseEndScreenShowsNoImageFailsToLoad() throws Exception {
        AdRewarded rewarded = new AdRewarded(new AdSettings(AdSourceType.SELF_SUPPLY_PLATFORM));
        rewarded.setAdRewardedListener(recorder(RewardedAdListener.class, events));
        answerEveryRequestWith(new JSONObject().put("adFormat", 5).put("sourceType", 2).put("content", vastWithTextEndScreen("rewarded")).toString());
        rewarded.loadAd(activity);
        await(() -> !events.isEmpty());
        assertTrue(events.toString(), events.get(0).startsWith("onAdRewardedVideoFailedToLoad[") && events.get(0).endsWith(", " + AErrorCode.NO_FILL + "]"));

        AdFullscreen fullscreen = new AdFullscreen(new AdSettings(AdSourceType.CROSS_PROMO_PLATFORM), ContentType.VIDEO);
        fullscreen.setAdFullscreenListener(recorder(FullscreenAdListener.class, events));
        answerEveryRequestWith(new JSONObject().put("adFormat", 3).put("sourceType", 1).put("content", vastWithTextEndScreen("fullscreen")).toString());
        events.clear();
        fullscreen.loadAd(activity);
        await(() -> !events.isEmpty());
        assertTrue(events.toString(), events.get(0).startsWith("onFullScreenAdFailedToLoad[") && events.get(0).endsWith(", " + AErrorCode.NO_FILL + "]"));
    }

    /** A VAST video whose end screen, as icon and as companion, is text with no image. */
    private static String vastWithTextEndScreen(String video) {
        String endScreen = "<StaticResource creativeType=\"text/html\"><![CDATA[<p>Play now</p>]]></StaticResource>";
        return "<VAST version=\"3.0\"><Ad id=\"ad-1\"><InLine><Creatives><Creative><Linear>"
                + "<TrackingEvents><Tracking event=\"impression\">http://ads-server.example/t</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>http://ads-server.example/landing</ClickThrough><ClickTracking>http://ads-server.example/t</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile>http://ads-server.example/media/" + video + "-text-end.mp4</MediaFile></MediaFiles>"
                + "<Icons><Icon>" + endScreen + "</Icon></Icons></Linear></Creative>"
                + "<Creative><CompanionAds><Companion>" + endScreen + "</Companion></CompanionAds></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
    }

    /**
     * Answers every request with the given body from then on, through a server of its own: for
     * answers no ad server gives (empty, malformed, a VAST that does not parse) and for the wins of
     * bidding partners, which the ad server stand-in can't decide from a request.
     */
    private void answerEveryRequestWith(String answer) throws IOException {
        fixedAnswer = answer;
        if (fixedServer != null) return;
        fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedServer.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            fixedRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] out = fixedAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        fixedServer.start();
        proxyTo(fixedServer.getAddress().getPort());
    }

    private static JSONObject body(String request) throws Exception {
        return new JSONObject(request.substring(request.indexOf('{')));
    }
}
