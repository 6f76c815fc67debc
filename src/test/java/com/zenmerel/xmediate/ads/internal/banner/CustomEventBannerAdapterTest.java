/*
 * Robolectric tests for CustomEventBannerAdapter, which walks a list of ad networks in priority
 * order until one banner loads and reports to a CustomEventBannerAdapterListener. A local HTTP
 * server receives the tracker requests, and each request path is queued so the tests can check the
 * request, impression and click URLs the adapter fills in. The main test chains a failing network,
 * a silent one that only the load timer can pass, and a loading one. The other tests check
 * activity pause and resume forwarding until invalidate, an empty list, and a network class that
 * cannot be found.
 */
package com.zenmerel.xmediate.ads.internal.banner;

import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.adnetworks.applovin.CustomEventBannerAppLovin;
import com.zenmerel.xmediate.ads.internal.common.AdTrackerType;
import com.zenmerel.xmediate.ads.internal.common.response.AdTracker;
import com.zenmerel.xmediate.ads.internal.common.response.AdTrackers;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sdk.lib.core.ads.impl.data.model.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class CustomEventBannerAdapterTest {

    /** A network that never answers, so the waterfall's timer must end its turn. */
    public static class SilentBanner extends CustomEventBanner {
        /**
         * Never calls the listener, neither loaded nor failed.
         */
        @Override
        public void loadBanner(Context context, CustomEventBannerListener listener,
                               Map<String, Object> serverExtras, Map<String, String> localExtras,
                               XmAdSettings adSettings) {
        }

        @Override
        public void onInvalidate() {
        }
    }

    /**
     * Each listener callback the tests check, as a short string, in the order heard.
     */
    private final List<String> told = new ArrayList<>();
    private View loadedView;
    /**
     * Filled by the server's handler thread, so tests poll it with a timeout instead of reading it
     * at once.
     */
    private final BlockingQueue<String> tracked = new LinkedBlockingQueue<>();
    private HttpServer server;
    private ActivityController<Activity> controller;
    private Activity activity;

    private final CustomEventBannerAdapter.CustomEventBannerAdapterListener listener =
            new CustomEventBannerAdapter.CustomEventBannerAdapterListener() {
                @Override public void onCustomEventBannerLoaded(View view, String adUnitId, AdViewCustomClick click) {
                    loadedView = view;
                    told.add("loaded " + adUnitId);
                }
                @Override public void onCustomEventBannerFailedToLoad(String adUnitId, XmErrorCode code) { told.add("failed " + code); }
                @Override public void onCustomEventBannerClicked(String adUnitId) { told.add("clicked"); }
                @Override public void onCustomEventBannerExpanded(String adUnitId) { }
                @Override public void onCustomEventBannerCollapsed(String adUnitId) { }
                @Override public void onCustomEventLeaveApplication(String adUnitId) { }
                @Override public void onAdContainingActivityPaused() { told.add("paused"); }
                @Override public void onAdContainingActivityResumed() { told.add("resumed"); }
                @Override public void sendBRInfo(int priority, String adUnitId, Map<String, String> brData) { }
            };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; tracker() reads it back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            tracked.add(exchange.getRequestURI().toString());
            // Status 200 with length -1 sends no body; closing ends the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // A fake running-task list whose top activity is this test activity, so code that reads
        // the running tasks from ActivityManager finds it in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, Activity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private AdTracker tracker(AdTrackerType type, String path) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Each tracker holds one URL on the local server; the adapter fills the values left empty
        // in its query.
        return new AdTracker(type, Collections.singletonList(base + path));
    }

    private static List<AdNetwork> networks(String json) {
        return new Gson().fromJson(json, new TypeToken<List<AdNetwork>>() { }.getType());
    }

    @Test
    public void waterfallPassesAFailureAndATimeoutThenLoadsAndTracks() throws Exception {
        // A short banner load timeout, so the silent second network's turn ends inside the 2
        // seconds the looper is advanced below.
        SharedPrefUtil.saveBannerLoadTimeoutTime(activity, 1);
        String appLovin = CustomEventBannerAppLovin.class.getName();
        // Priority 1 is AppLovin with no parameters and fails, 2 is SilentBanner and never
        // answers, and 3 is AppLovin with an aNAppId and an rcpm of 0.5, which loads.
        List<AdNetwork> adNetworks = networks("["
                + "{className:'" + appLovin + "',priority:1,type:'al',adUnitId:'u1',paramsData:{params:[]}},"
                + "{className:'" + SilentBanner.class.getName() + "',priority:2,type:'si',adUnitId:'u2',paramsData:{params:[]}},"
                + "{className:'" + appLovin + "',priority:3,type:'al',adUnitId:'u3',rcpm:'0.5',"
                + "paramsData:{params:[{key:'aNAppId',value:'key'}]}}]");
        AdTrackers trackers = new AdTrackers();
        // aNId, fANIds and ver are left empty; the assertions below show them filled, e.g.
        // aNId=al:3:... for the network that loaded.
        trackers.setAnReqsTracker(tracker(AdTrackerType.AN_REQ, "/req?x&aNId=&fANIds=&ver="));
        trackers.setImprsTracker(tracker(AdTrackerType.IMPRESSION, "/imp?x&aNId=&ver="));
        trackers.setClcksTracker(tracker(AdTrackerType.CLICK, "/clk?x&aNId="));

        CustomEventBannerAdapter adapter = new CustomEventBannerAdapter(activity, adNetworks, trackers,
                size(320, 50), new XmAdSettings(), listener);
        adapter.loadBanner();
        // The waterfall has reached no result during loadBanner itself.
        assertTrue(told.isEmpty());
        // Advances the paused main looper's clock by 2 seconds and runs posted work and timers
        // that fall due, which covers the first failure, the silent network's timeout and the
        // third load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Only the winner reaches the listener; the failure and the timeout before it are not
        // reported as failures.
        assertEquals(Collections.singletonList("loaded u3"), told);
        assertTrue(loadedView instanceof AppLovinAdView);
        // The winning network's rcpm is copied into the adapter's parameters.
        assertEquals("0.5", adapter.adParams.get("rcpm"));
        String request = tracked.poll(10, TimeUnit.SECONDS);
        // Each entry is type:priority followed by a numeric field, and fANIds lists the two passed
        // networks, al:1 then si:2, in waterfall order; the request text becomes the assertion
        // message if it does not match.
        assertTrue(request, request.matches(
                "/req\\?x&aNId=al:3:[0-9.]+&fANIds=al:1:[0-9.]+,si:2:[0-9.]+&ver=1\\.7\\.5"));

        adapter.trackImpression();
        // The impression URL carries aNId as type:priority only, al:3, without the numeric field.
        assertEquals("/imp?x&aNId=al:3&ver=1.7.5", tracked.poll(10, TimeUnit.SECONDS));
        ((CustomEventBannerAppLovin) adapter.banner).adClickListener.adClicked(null);
        // A click on the AppLovin view fires the click tracker and reaches the listener, after
        // "loaded u3" at index 0.
        assertEquals("/clk?x&aNId=al:3", tracked.poll(10, TimeUnit.SECONDS));
        assertEquals("clicked", told.get(1));
        adapter.invalidate();
    }

    @Test
    public void theActivityHoldingTheBannerIsFollowedUntilInvalidate() {
        // An adapter with no networks and null settings, used only to watch lifecycle forwarding
        // from the activity.
        CustomEventBannerAdapter adapter = new CustomEventBannerAdapter(activity, new ArrayList<AdNetwork>(),
                new AdTrackers(), size(320, 50), null, listener);
        controller.pause().resume();
        // After invalidate the adapter stops following the activity, so the second pause adds
        // nothing to told.
        adapter.invalidate();
        controller.pause();
        assertEquals(Arrays.asList("paused", "resumed"), told);
    }

    @Test
    public void anEmptyListAnswersNoFill() {
        new CustomEventBannerAdapter(activity, new ArrayList<AdNetwork>(), new AdTrackers(),
                size(320, 50), null, listener).loadBanner();
        // With nothing to try, the failure is reported during loadBanner itself, without running
        // the looper.
        assertEquals(Collections.singletonList("failed NO_FILL"), told);
    }

    @Test
    public void aMissingClassPassesToTheNextNetworkOnceOrAloneEndsTheWaterfall() {
        String missing = "{className:'no.such.Banner',priority:1,type:'x',adUnitId:'u1',paramsData:{params:[]}}";
        new CustomEventBannerAdapter(activity, networks("[" + missing + "]"), new AdTrackers(), size(320, 50), null,
                listener).loadBanner();
        // On its own, the missing class ends the waterfall at once with NO_FILL.
        assertEquals(Collections.singletonList("failed NO_FILL"), told);

        told.clear();
        CustomEventBannerAdapter adapter = new CustomEventBannerAdapter(activity, networks("[" + missing + ","
                + "{className:'" + CustomEventBannerAppLovin.class.getName() + "',priority:2,type:'al',adUnitId:'u2',"
                + "paramsData:{params:[{key:'aNAppId',value:'key'}]}}]"), new AdTrackers(), size(320, 50), null, listener);
        adapter.loadBanner();
        // Runs the tasks already queued on the main looper without moving its clock, which is
        // enough for the AppLovin load to finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("loaded u2"), told);
        adapter.invalidate();
    }
}
