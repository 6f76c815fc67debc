/*
 * Test code hands one instance to a load or show call as the listener, then calls idle to run
 * queued main-looper work and read what arrived. The entry list grows across calls until a caller
 * clears it, and bannerView keeps the last view a banner delivered. The static helpers build what
 * the load calls take: an instance made from its class name, server extras from key and value
 * pairs, and local extras holding a width and height.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.lib.core.ads.impl.customevent.CustomEventFactory;

/**
 * Records what a custom event tells its listener, one entry per call: the callback's name without
 * "on", then a failure's code or a reward's type and amount. Test helper for the adapter tests.
 */
public class AdEvents implements CustomEventBanner.CustomEventBannerListener,
        CustomEventInterstitial.CustomEventInterstitialListener,
        CustomEventRewardedVideo.CustomEventRewardedVideoListener,
        CustomEventVideo.CustomEventVideoListener {

    /**
     * Entries stay in call order and leave out the ad id argument; a failure appends its code's
     * string form, as in the tests' "BannerFailedToLoad INVALID_AD_SIZE".
     */
    public final List<String> events = new ArrayList<>();

    /**
     * Set only by onBannerLoaded, so it stays null until a banner loads and then keeps that view
     * even if a later load fails.
     */
    public View bannerView;

    /** Runs what the stand-ins posted to the main looper and returns the events so far. */
    public List<String> idle() {
        // Callbacks an adapter posts instead of calling directly appear only after this drain; the
        // returned list is the live field, so it keeps changing with later callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    /** Creates a custom event from its class name, as the mediation front end does. */
    public static <T> T create(Class<T> type) {
        try {
            return CustomEventFactory.create(type.getName());
        } catch (Exception e) {
            // Any exception from the factory becomes an AssertionError with it as the cause, so
            // the test fails at the line that creates the adapter.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads arguments as key, value pairs: params("aNAppId", "a", "zoneId", "zone") gives
     * {aNAppId=a, zoneId=zone}. No arguments give an empty map, a repeated key keeps its last
     * value, and an odd count throws ArrayIndexOutOfBoundsException when the last key has no
     * partner.
     */
    public static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Boxes both numbers under "ad_width" and "ad_height"; size(320, 50) gives {ad_width=320,
     * ad_height=50}, the local extras these tests pass to banner loads.
     */
    public static Map<String, Object> size(int width, int height) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_width", width);
        map.put("ad_height", height);
        return map;
    }

    /**
     * The view is stored before the entry is added, so once the loaded entry is visible the view
     * is already readable.
     */
    @Override public void onBannerLoaded(String id, View view) { bannerView = view; events.add("BannerLoaded"); }
    @Override public void onBannerFailedToLoad(String id, XmErrorCode code) { events.add("BannerFailedToLoad " + code); }
    @Override public void onBannerClicked(String id) { events.add("BannerClicked"); }
    @Override public void onBannerExpanded(String id) { events.add("BannerExpanded"); }
    @Override public void onBannerCollapsed(String id) { events.add("BannerCollapsed"); }
    /**
     * Unlike its neighbours, this entry carries no Banner prefix.
     */
    @Override public void onLeaveApplication(String id) { events.add("LeaveApplication"); }

    @Override public void onInterstitialLoaded(String id) { events.add("InterstitialLoaded"); }
    @Override public void onInterstitialFailedToLoad(String id, XmErrorCode code) { events.add("InterstitialFailedToLoad " + code); }
    @Override public void onInterstitialShown(String id) { events.add("InterstitialShown"); }
    @Override public void onInterstitialClicked(String id) { events.add("InterstitialClicked"); }
    @Override public void onInterstitialLeaveApplication(String id) { events.add("InterstitialLeaveApplication"); }
    @Override public void onInterstitialDismissed(String id) { events.add("InterstitialDismissed"); }
    @Override public void onInterstitialExpiring(String id) { events.add("InterstitialExpiring"); }

    @Override public void onRwdVideoAdLoaded(String id) { events.add("RwdVideoAdLoaded"); }
    @Override public void onRwdVideoAdFailedToLoad(String id, XmErrorCode code) { events.add("RwdVideoAdFailedToLoad " + code); }
    @Override public void onRwdVideoAdFailedToPlay(String id, XmErrorCode code) { events.add("RwdVideoAdFailedToPlay " + code); }
    @Override public void onRwdVideoAdStartedPlaying(String id) { events.add("RwdVideoAdStartedPlaying"); }
    @Override public void onRwdVideoAdClicked(String id) { events.add("RwdVideoAdClicked"); }
    @Override public void onRwdVideoAdOpened(String id) { events.add("RwdVideoAdOpened"); }
    @Override public void onRwdVideoAdLeftApplication(String id) { events.add("RwdVideoAdLeftApplication"); }
    /**
     * A null reward is written as "RwdVideoAdComplete null"; otherwise type and amount follow, one
     * space each, so an empty type leaves two spaces, as in "RwdVideoAdComplete  0".
     */
    @Override public void onRwdVideoAdComplete(String id, XmRewardItem reward) {
        events.add("RwdVideoAdComplete " + (reward == null ? null : reward.getType() + " " + reward.getAmount()));
    }
    @Override public void onRwdVideoAdClosed(String id) { events.add("RwdVideoAdClosed"); }
    @Override public void onRwdVideoAdExpiring(String id) { events.add("RwdVideoAdExpiring"); }

    /**
     * Video completion carries no reward, so its entry is the bare name.
     */
    @Override public void onVideoAdLoaded(String id) { events.add("VideoAdLoaded"); }
    @Override public void onVideoAdFailedToLoad(String id, XmErrorCode code) { events.add("VideoAdFailedToLoad " + code); }
    @Override public void onVideoAdFailedToPlay(String id, XmErrorCode code) { events.add("VideoAdFailedToPlay " + code); }
    @Override public void onVideoAdStartedPlaying(String id) { events.add("VideoAdStartedPlaying"); }
    @Override public void onVideoAdComplete(String id) { events.add("VideoAdComplete"); }
    @Override public void onVideoAdOpened(String id) { events.add("VideoAdOpened"); }
    @Override public void onVideoAdClosed(String id) { events.add("VideoAdClosed"); }
    @Override public void onVideoAdClicked(String id) { events.add("VideoAdClicked"); }
    @Override public void onVideoAdLeftApplication(String id) { events.add("VideoAdLeftApplication"); }
    @Override public void onVideoAdExpiring(String id) { events.add("VideoAdExpiring"); }
}
