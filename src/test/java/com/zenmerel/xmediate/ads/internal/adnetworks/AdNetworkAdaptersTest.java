package com.zenmerel.xmediate.ads.internal.adnetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.vungle.warren.Vungle;
import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.adnetworks.adcolony.CustomEventBannerAdColony;
import com.zenmerel.xmediate.ads.internal.adnetworks.adcolony.CustomEventRewardedVideoAdColony;
import com.zenmerel.xmediate.ads.internal.adnetworks.admob.CustomEventRewardedVideoAdmob;
import com.zenmerel.xmediate.ads.internal.adnetworks.admob.CustomEventVideoAdmob;
import com.zenmerel.xmediate.ads.internal.adnetworks.amazon.CustomEventBannerAmazon;
import com.zenmerel.xmediate.ads.internal.adnetworks.amazon.CustomEventInterstitialAmazon;
import com.zenmerel.xmediate.ads.internal.adnetworks.chartboost.CustomEventInterstitialChartboost;
import com.zenmerel.xmediate.ads.internal.adnetworks.chartboost.CustomEventRewardedVideoChartboost;
import com.zenmerel.xmediate.ads.internal.adnetworks.chartboost.CustomEventVideoChartboost;
import com.zenmerel.xmediate.ads.internal.adnetworks.maio.CustomEventRewardedVideoMaio;
import com.zenmerel.xmediate.ads.internal.adnetworks.maio.CustomEventVideoMaio;
import com.zenmerel.xmediate.ads.internal.adnetworks.mintegral.CustomEventBannerMintegral;
import com.zenmerel.xmediate.ads.internal.adnetworks.mintegral.CustomEventInterstitialMintegral;
import com.zenmerel.xmediate.ads.internal.adnetworks.mintegral.CustomEventRewardedVideoMintegral;
import com.zenmerel.xmediate.ads.internal.adnetworks.mintegral.CustomEventVideoMintegral;
import com.zenmerel.xmediate.ads.internal.adnetworks.mopub.CustomEventBannerMopub;
import com.zenmerel.xmediate.ads.internal.adnetworks.mopub.CustomEventInterstitialMopub;
import com.zenmerel.xmediate.ads.internal.adnetworks.mopub.CustomEventRewardedVideoMopub;
import com.zenmerel.xmediate.ads.internal.adnetworks.mopub.CustomEventVideoMopub;
import com.zenmerel.xmediate.ads.internal.adnetworks.startapp.CustomEventBannerStartApp;
import com.zenmerel.xmediate.ads.internal.adnetworks.startapp.CustomEventInterstitialStartApp;
import com.zenmerel.xmediate.ads.internal.adnetworks.startapp.CustomEventRewardedVideoStartApp;
import com.zenmerel.xmediate.ads.internal.adnetworks.startapp.CustomEventVideoStartApp;
import com.zenmerel.xmediate.ads.internal.adnetworks.tappx.CustomEventBannerTappx;
import com.zenmerel.xmediate.ads.internal.adnetworks.tappx.CustomEventInterstitialTappx;
import com.zenmerel.xmediate.ads.internal.adnetworks.vungle.CustomEventBannerVungle;
import com.zenmerel.xmediate.ads.internal.adnetworks.vungle.CustomEventRewardedVideoVungle;
import com.zenmerel.xmediate.ads.internal.adnetworks.vungle.CustomEventVideoVungle;
import com.zenmerel.xmediate.ads.internal.adnetworks.vungle.XmVungleInitializer;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each format of each network loads through its network's stand-in and reaches loaded; a show
 * reaches shown, (rewarded) the reward, and closed; a load without its server keys fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkAdaptersTest
{
	private static final List<String> LOADED = Arrays.asList("loaded");
	private static final List<String> SHOWN_CLOSED = Arrays.asList("shown", "closed");

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final XmAdSettings settings = new XmAdSettings();

	@Test
	public void admobFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventRewardedVideoAdmob(), keys("rewarded_video_adunit_id", "r")));
		assertEquals(Arrays.asList("shown", "started", "reward reward 1", "closed"), show());
		assertEquals(LOADED, load(new CustomEventVideoAdmob(), keys("video_adunit_id", "v")));
		assertEquals(Arrays.asList("shown", "started", "complete", "closed"), show());
	}

	@Test
	public void chartboostFormatsLoadShowAndReward()
	{
		Map<String, String> keys = keys("aNAppId", "a", "appSignature", "s");
		assertEquals(LOADED, load(new CustomEventInterstitialChartboost(), keys));
		assertEquals(SHOWN_CLOSED, show());
		assertEquals(LOADED, load(new CustomEventVideoChartboost(), keys));
		assertEquals(Arrays.asList("shown", "closed", "complete"), show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoChartboost(), keys));
		assertEquals(Arrays.asList("shown", "reward  1", "closed"), show());
	}

	@Test
	public void vunglePlacementsKeptByTheInitializerStartVungleAndEachFormatLoadsAndShows()
	{
		new XmVungleInitializer().initialize(activity, new HashMap<>(keys("aNAppId", "a", "video_placement_id", "v1", "rewarded_placement_id", "r1")));

		assertEquals(LOADED, load(new CustomEventVideoVungle(), keys("aNAppId", "a", "video_placement_id", "v1")));
		// Only Vungle.init was given the rewarded placement: the video adapter passed the kept ids.
		assertTrue(Vungle.canPlayAd("r1"));
		assertEquals(Arrays.asList("shown", "started", "complete", "closed"), show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoVungle(), keys("aNAppId", "a", "rewarded_placement_id", "r1")));
		assertEquals(Arrays.asList("shown", "started", "reward null", "closed"), show());
		assertEquals(LOADED, load(new CustomEventBannerVungle(), keys("aNAppId", "a", "banner_placement_id", "b1")));
	}

	@Test
	public void mintegralFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventBannerMintegral(), keys("aNAppId", "a", "aNAppKey", "k", "banner_placement_id", "p_u")));
		assertEquals(LOADED, load(new CustomEventInterstitialMintegral(), keys("aNAppId", "a", "aNAppKey", "k", "interstitial_placement_id", "p_u")));
		assertEquals(SHOWN_CLOSED, show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoMintegral(), keys("aNAppId", "a", "aNAppKey", "k", "rewarded_placement_id", "p_u", "aNPubId", "pub")));
		assertEquals(Arrays.asList("shown", "started", "closed", "reward reward 1"), show());
		assertEquals(LOADED, load(new CustomEventVideoMintegral(), keys("aNAppId", "a", "aNAppKey", "k", "video_placement_id", "p_u")));
		assertEquals(Arrays.asList("shown", "started", "closed"), show());
	}

	@Test
	public void maioFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventRewardedVideoMaio(), keys("rewarded_zone_id", "z")));
		assertEquals(Arrays.asList("shown", "started", "reward  0", "closed"), show());
		assertEquals(LOADED, load(new CustomEventVideoMaio(), keys("video_zone_id", "z")));
		assertEquals(Arrays.asList("shown", "started", "complete", "closed"), show());
	}

	@Test
	public void amazonFormatsLoadAndShow()
	{
		assertEquals(LOADED, load(new CustomEventBannerAmazon(), keys("aNAppId", "a")));
		assertEquals(LOADED, load(new CustomEventInterstitialAmazon(), keys("aNAppId", "a")));
		assertEquals(SHOWN_CLOSED, show());
	}

	@Test
	public void tappxFormatsLoadAndShow()
	{
		assertEquals(LOADED, load(new CustomEventBannerTappx(), keys("aNAppId", "a")));
		assertEquals(LOADED, load(new CustomEventInterstitialTappx(), keys("aNAppId", "a")));
		assertEquals(SHOWN_CLOSED, show());
	}

	@Test
	public void startAppFormatsLoadShowAndReward()
	{
		Map<String, String> keys = keys("aNAppId", "a");
		assertEquals(LOADED, load(new CustomEventBannerStartApp(), keys));
		assertEquals(LOADED, load(new CustomEventInterstitialStartApp(), keys));
		assertEquals(SHOWN_CLOSED, show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoStartApp(), keys));
		assertEquals(Arrays.asList("shown", "reward null", "closed"), show());
		assertEquals(LOADED, load(new CustomEventVideoStartApp(), keys));
		assertEquals(Arrays.asList("shown", "complete", "closed"), show());
	}

	@Test
	public void mopubFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventBannerMopub(), keys("banner_adunit_id", "b")));
		assertEquals(LOADED, load(new CustomEventInterstitialMopub(), keys("interstitial_adunit_id", "i")));
		assertEquals(SHOWN_CLOSED, show());
		assertEquals(LOADED, load(new CustomEventVideoMopub(), keys("video_adunit_id", "v")));
		assertEquals(SHOWN_CLOSED, show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoMopub(), keys("rewarded_video_adunit_id", "r")));
		assertEquals(Arrays.asList("started", "reward reward 1", "closed"), show());
	}

	@Test
	public void adColonyFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventBannerAdColony(), keys("aNAppId", "a", "banner_zone_id", "z")));
		assertEquals(LOADED, load(new CustomEventRewardedVideoAdColony(), keys("aNAppId", "a", "rewarded_video_zone_id", "z")));
		assertEquals(Arrays.asList("shown", "started", "reward reward 1", "closed"), show());
	}

	@Test
	public void aLoadWithoutItsServerKeysFails()
	{
		String invalid = "failed " + XmErrorCode.INVALID_DATA;
		String noFill = "failed " + XmErrorCode.NETWORK_NO_FILL;
		Map<String, String> none = keys();
		for (Object adapter : new Object[] {new CustomEventVideoAdmob(), new CustomEventRewardedVideoMaio(), new CustomEventVideoMaio(),
				new CustomEventBannerTappx(), new CustomEventInterstitialTappx()})
			assertEquals(adapter.getClass().getSimpleName(), Arrays.asList(invalid), load(adapter, none));
		for (Object adapter : new Object[] {new CustomEventRewardedVideoAdmob(), new CustomEventInterstitialChartboost(), new CustomEventVideoChartboost(),
				new CustomEventRewardedVideoChartboost(), new CustomEventBannerVungle(), new CustomEventVideoVungle(), new CustomEventRewardedVideoVungle(),
				new CustomEventBannerMintegral(), new CustomEventInterstitialMintegral(), new CustomEventRewardedVideoMintegral(), new CustomEventVideoMintegral(),
				new CustomEventInterstitialAmazon(), new CustomEventBannerStartApp(), new CustomEventInterstitialStartApp(), new CustomEventRewardedVideoStartApp(),
				new CustomEventVideoStartApp(), new CustomEventBannerMopub(), new CustomEventInterstitialMopub(), new CustomEventVideoMopub(),
				new CustomEventRewardedVideoMopub(), new CustomEventBannerAdColony(), new CustomEventRewardedVideoAdColony()})
			assertEquals(adapter.getClass().getSimpleName(), Arrays.asList(noFill), load(adapter, none));
	}

	@Test
	public void anAmazonBannerRefusedForItsAppKeyCanBeInvalidated()
	{
		CustomEventBannerAmazon banner = new CustomEventBannerAmazon();
		assertEquals(Arrays.asList("failed " + XmErrorCode.NETWORK_NO_FILL), load(banner, keys()));
		banner.onInvalidate();
	}

	// The events the adapters report, one word each (the tag dropped), and the banner's view.
	private final List<String> events = new ArrayList<>();
	private View bannerView;
	private Object adapter;

	private List<String> load(Object adapter, Map<String, String> serverExtras)
	{
		this.adapter = adapter;
		Map<String, Object> localExtras = new HashMap<>();
		localExtras.put("ad_width", 320);
		localExtras.put("ad_height", 50);
		Recorder recorder = new Recorder();
		if (adapter instanceof CustomEventBanner)
			((CustomEventBanner) adapter).loadBanner(activity, recorder, localExtras, serverExtras, settings);
		else if (adapter instanceof CustomEventInterstitial)
			((CustomEventInterstitial) adapter).loadInterstitial(activity, recorder, localExtras, serverExtras, settings);
		else if (adapter instanceof CustomEventRewardedVideo)
			((CustomEventRewardedVideo) adapter).load(activity, recorder, localExtras, serverExtras, settings);
		else
			((CustomEventVideo) adapter).load(activity, recorder, localExtras, serverExtras, settings);
		List<String> result = idle();
		if (result.equals(LOADED) && adapter instanceof CustomEventBanner)
			assertTrue(bannerView != null);
		return result;
	}

	private List<String> show()
	{
		if (adapter instanceof CustomEventInterstitial)
			((CustomEventInterstitial) adapter).showInterstitial();
		else if (adapter instanceof CustomEventRewardedVideo)
			((CustomEventRewardedVideo) adapter).show();
		else
			((CustomEventVideo) adapter).show();
		return idle();
	}

	private List<String> idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
		List<String> result = new ArrayList<>(events);
		events.clear();
		return result;
	}

	private static Map<String, String> keys(String... keyValues)
	{
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			map.put(keyValues[i], keyValues[i + 1]);
		return map;
	}

	private class Recorder implements CustomEventBanner.CustomEventBannerListener, CustomEventInterstitial.CustomEventInterstitialListener,
			CustomEventRewardedVideo.CustomEventRewardedVideoListener, CustomEventVideo.CustomEventVideoListener
	{
		public void onBannerLoaded(String id, View view) { bannerView = view; events.add("loaded"); }
		public void onBannerFailedToLoad(String id, XmErrorCode code) { events.add("failed " + code); }
		public void onBannerClicked(String id) { events.add("clicked"); }
		public void onBannerExpanded(String id) { events.add("expanded"); }
		public void onBannerCollapsed(String id) { events.add("collapsed"); }
		public void onLeaveApplication(String id) { events.add("left"); }

		public void onInterstitialLoaded(String id) { events.add("loaded"); }
		public void onInterstitialFailedToLoad(String id, XmErrorCode code) { events.add("failed " + code); }
		public void onInterstitialShown(String id) { events.add("shown"); }
		public void onInterstitialClicked(String id) { events.add("clicked"); }
		public void onInterstitialLeaveApplication(String id) { events.add("left"); }
		public void onInterstitialDismissed(String id) { events.add("closed"); }
		public void onInterstitialExpiring(String id) { events.add("expiring"); }

		public void onRwdVideoAdLoaded(String id) { events.add("loaded"); }
		public void onRwdVideoAdFailedToLoad(String id, XmErrorCode code) { events.add("failed " + code); }
		public void onRwdVideoAdFailedToPlay(String id, XmErrorCode code) { events.add("playFailed " + code); }
		public void onRwdVideoAdStartedPlaying(String id) { events.add("started"); }
		public void onRwdVideoAdClicked(String id) { events.add("clicked"); }
		public void onRwdVideoAdOpened(String id) { events.add("shown"); }
		public void onRwdVideoAdLeftApplication(String id) { events.add("left"); }
		public void onRwdVideoAdComplete(String id, XmRewardItem reward) { events.add(reward == null ? "reward null" : "reward " + reward.getType() + " " + reward.getAmount()); }
		public void onRwdVideoAdClosed(String id) { events.add("closed"); }
		public void onRwdVideoAdExpiring(String id) { events.add("expiring"); }

		public void onVideoAdLoaded(String id) { events.add("loaded"); }
		public void onVideoAdFailedToLoad(String id, XmErrorCode code) { events.add("failed " + code); }
		public void onVideoAdFailedToPlay(String id, XmErrorCode code) { events.add("playFailed " + code); }
		public void onVideoAdStartedPlaying(String id) { events.add("started"); }
		public void onVideoAdComplete(String id) { events.add("complete"); }
		public void onVideoAdOpened(String id) { events.add("shown"); }
		public void onVideoAdClosed(String id) { events.add("closed"); }
		public void onVideoAdClicked(String id) { events.add("clicked"); }
		public void onVideoAdLeftApplication(String id) { events.add("left"); }
		public void onVideoAdExpiring(String id) { events.add("expiring"); }
	}
}
