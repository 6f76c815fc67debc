package com.zenmerel.xmediate.ads.internal.adnetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.vungle.warren.Vungle;
import com.zenmerel.xmediate.ads.XmErrorCode;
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
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AdMob, Chartboost, Vungle, Mintegral, maio, Amazon, Tappx, StartApp, MoPub and AdColony: each
 * format loads through its network's stand-in and reaches loaded; a show reaches shown, (rewarded)
 * the reward, and closed; a load without its server keys fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkAdaptersTest
{
	private static final List<String> LOADED = Arrays.asList("Loaded");
	private static final List<String> SHOWN_DISMISSED = Arrays.asList("Shown", "Dismissed");
	private static final List<String> VIDEO_SHOWN = Arrays.asList("Opened", "StartedPlaying", "Complete", "Closed");

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final XmAdSettings settings = new XmAdSettings();

	@Test
	public void admobFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventRewardedVideoAdmob(), params("rewarded_video_adunit_id", "r")));
		assertEquals(Arrays.asList("Opened", "StartedPlaying", "Complete reward 1", "Closed"), show());
		assertEquals(LOADED, load(new CustomEventVideoAdmob(), params("video_adunit_id", "v")));
		assertEquals(VIDEO_SHOWN, show());
	}

	@Test
	public void chartboostFormatsLoadShowAndReward()
	{
		Map<String, String> keys = params("aNAppId", "a", "appSignature", "s");
		assertEquals(LOADED, load(new CustomEventInterstitialChartboost(), keys));
		assertEquals(SHOWN_DISMISSED, show());
		assertEquals(LOADED, load(new CustomEventVideoChartboost(), keys));
		assertEquals(Arrays.asList("Opened", "Closed", "Complete"), show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoChartboost(), keys));
		assertEquals(Arrays.asList("Opened", "Complete  1", "Closed"), show());
	}

	@Test
	public void chartboostTakesTheStoredSaleOfDataChoiceAndTheInterstitialsLocation()
	{
		SharedPrefUtil.saveWasCCPAAcceptedStatus(activity, false);
		Map<String, String> keys = params("aNAppId", "a", "appSignature", "s", "interstitial_location", "lobby");
		for (Object adapter : new Object[] {new CustomEventInterstitialChartboost(), new CustomEventVideoChartboost(), new CustomEventRewardedVideoChartboost()})
		{
			assertEquals(LOADED, load(adapter, keys));
			assertEquals(adapter.getClass().getSimpleName(), CCPA.CCPA_CONSENT.OPT_OUT_SALE,
					Chartboost.getDataUseConsent(activity, CCPA.CCPA_STANDARD).getConsent());
		}
		assertTrue(CustomEventInterstitialChartboost.cachedLocations.contains("lobby"));
		SharedPrefUtil.saveWasCCPAAcceptedStatus(activity, true);
		assertEquals(LOADED, load(new CustomEventRewardedVideoChartboost(), keys));
		assertEquals(CCPA.CCPA_CONSENT.OPT_IN_SALE, Chartboost.getDataUseConsent(activity, CCPA.CCPA_STANDARD).getConsent());
	}

	@Test
	public void invalidatingAnOlderChartboostAdapterLeavesTheNewerOneItsLoad()
	{
		Map<String, String> keys = params("aNAppId", "a", "appSignature", "s");
		CustomEventInterstitialChartboost older = new CustomEventInterstitialChartboost();
		assertEquals(LOADED, load(older, keys));
		assertEquals(SHOWN_DISMISSED, show());
		events = new AdEvents();
		CustomEventVideoChartboost newer = new CustomEventVideoChartboost();
		newer.load(activity, events, null, keys, settings);
		older.onInvalidate();
		assertEquals(LOADED, idle());
		adapter = newer;
		assertEquals(Arrays.asList("Opened", "Closed", "Complete"), show());
	}

	@Test
	public void vunglePlacementsKeptByTheInitializerStartVungleAndEachFormatLoadsAndShows()
	{
		new XmVungleInitializer().initialize(activity, new HashMap<>(params("aNAppId", "a", "video_placement_id", "v1", "rewarded_placement_id", "r1")));

		assertEquals(LOADED, load(new CustomEventVideoVungle(), params("aNAppId", "a", "video_placement_id", "v1")));
		// Only Vungle.init was given the rewarded placement: the video adapter passed the kept ids.
		assertTrue(Vungle.canPlayAd("r1"));
		assertEquals(VIDEO_SHOWN, show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoVungle(), params("aNAppId", "a", "rewarded_placement_id", "r1")));
		assertEquals(Arrays.asList("Opened", "StartedPlaying", "Complete null", "Closed"), show());
		assertEquals(LOADED, load(new CustomEventBannerVungle(), params("aNAppId", "a", "banner_placement_id", "b1")));
	}

	@Test
	public void mintegralFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventBannerMintegral(), params("aNAppId", "a", "aNAppKey", "k", "banner_placement_id", "p_u")));
		assertEquals(LOADED, load(new CustomEventInterstitialMintegral(), params("aNAppId", "a", "aNAppKey", "k", "interstitial_placement_id", "p_u")));
		assertEquals(SHOWN_DISMISSED, show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoMintegral(), params("aNAppId", "a", "aNAppKey", "k", "rewarded_placement_id", "p_u", "aNPubId", "pub")));
		assertEquals(Arrays.asList("Opened", "StartedPlaying", "Closed", "Complete reward 1"), show());
		assertEquals(LOADED, load(new CustomEventVideoMintegral(), params("aNAppId", "a", "aNAppKey", "k", "video_placement_id", "p_u")));
		assertEquals(Arrays.asList("Opened", "StartedPlaying", "Closed"), show());
	}

	@Test
	public void maioFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventRewardedVideoMaio(), params("rewarded_zone_id", "z")));
		assertEquals(Arrays.asList("Opened", "StartedPlaying", "Complete  0", "Closed"), show());
		assertEquals(LOADED, load(new CustomEventVideoMaio(), params("video_zone_id", "z")));
		assertEquals(VIDEO_SHOWN, show());
	}

	@Test
	public void amazonFormatsLoadAndShow()
	{
		assertEquals(LOADED, load(new CustomEventBannerAmazon(), params("aNAppId", "a")));
		assertEquals(LOADED, load(new CustomEventInterstitialAmazon(), params("aNAppId", "a")));
		assertEquals(SHOWN_DISMISSED, show());
	}

	@Test
	public void tappxFormatsLoadAndShow()
	{
		assertEquals(LOADED, load(new CustomEventBannerTappx(), params("aNAppId", "a")));
		assertEquals(LOADED, load(new CustomEventInterstitialTappx(), params("aNAppId", "a")));
		assertEquals(SHOWN_DISMISSED, show());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void startAppFormatsLoadShowAndReward()
	{
		Map<String, String> keys = params("aNAppId", "a");
		assertEquals(LOADED, load(new CustomEventBannerStartApp(), keys));
		// 320x50 dp on a screen of two pixels a dp
		assertEquals(640, events.bannerView.getLayoutParams().width);
		assertEquals(100, events.bannerView.getLayoutParams().height);
		assertEquals(LOADED, load(new CustomEventInterstitialStartApp(), keys));
		assertEquals(SHOWN_DISMISSED, show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoStartApp(), keys));
		assertEquals(Arrays.asList("Opened", "Complete null", "Closed"), show());
		assertEquals(LOADED, load(new CustomEventVideoStartApp(), keys));
		assertEquals(Arrays.asList("Opened", "Complete", "Closed"), show());
	}

	@Test
	public void mopubFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventBannerMopub(), params("banner_adunit_id", "b")));
		assertEquals(LOADED, load(new CustomEventInterstitialMopub(), params("interstitial_adunit_id", "i")));
		assertEquals(SHOWN_DISMISSED, show());
		assertEquals(LOADED, load(new CustomEventVideoMopub(), params("video_adunit_id", "v")));
		assertEquals(Arrays.asList("Opened", "Closed"), show());
		assertEquals(LOADED, load(new CustomEventRewardedVideoMopub(), params("rewarded_video_adunit_id", "r")));
		assertEquals(Arrays.asList("StartedPlaying", "Complete reward 1", "Closed"), show());
	}

	@Test
	public void adColonyFormatsLoadShowAndReward()
	{
		assertEquals(LOADED, load(new CustomEventBannerAdColony(), params("aNAppId", "a", "banner_zone_id", "z")));
		assertEquals(LOADED, load(new CustomEventRewardedVideoAdColony(), params("aNAppId", "a", "rewarded_video_zone_id", "z")));
		assertEquals(Arrays.asList("Opened", "StartedPlaying", "Complete reward 1", "Closed"), show());
	}

	@Test
	public void aLoadWithoutItsServerKeysFails()
	{
		String invalid = "FailedToLoad " + XmErrorCode.INVALID_DATA;
		String noFill = "FailedToLoad " + XmErrorCode.NETWORK_NO_FILL;
		Map<String, String> none = params();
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
	public void aShowBeforeAnyLoadIsIgnored()
	{
		for (Object adapter : new Object[] {new CustomEventInterstitialMopub(), new CustomEventVideoMopub(), new CustomEventRewardedVideoMintegral(),
				new CustomEventVideoStartApp()})
		{
			this.adapter = adapter;
			events = new AdEvents();
			assertEquals(adapter.getClass().getSimpleName(), Arrays.asList(), show());
		}
	}

	@Test
	public void startAppVideoAndAdColonyRewardedTakeAnActivityPauseAndResume()
	{
		CustomEventVideo video = new CustomEventVideoStartApp();
		video.pause(activity);
		video.resume(activity);
		CustomEventRewardedVideo rewarded = new CustomEventRewardedVideoAdColony();
		rewarded.pause(activity);
		rewarded.resume(activity);
	}

	@Test
	public void anAmazonBannerRefusedForItsAppKeyCanBeInvalidated()
	{
		CustomEventBannerAmazon banner = new CustomEventBannerAmazon();
		assertEquals(Arrays.asList("FailedToLoad " + XmErrorCode.NETWORK_NO_FILL), load(banner, params()));
		banner.onInvalidate();
	}

	private AdEvents events;
	private Object adapter;

	private List<String> load(Object adapter, Map<String, String> serverExtras)
	{
		this.adapter = adapter;
		Map<String, Object> localExtras = AdEvents.size(320, 50);
		AdEvents recorder = events = new AdEvents();
		if (adapter instanceof CustomEventBanner)
			((CustomEventBanner) adapter).loadBanner(activity, recorder, localExtras, serverExtras, settings);
		else if (adapter instanceof CustomEventInterstitial)
			((CustomEventInterstitial) adapter).loadInterstitial(activity, recorder, localExtras, serverExtras, settings);
		else if (adapter instanceof CustomEventRewardedVideo)
			((CustomEventRewardedVideo) adapter).load(activity, recorder, localExtras, serverExtras, settings);
		else
			((CustomEventVideo) adapter).load(activity, recorder, localExtras, serverExtras, settings);
		List<String> result = idle();
		if (adapter instanceof CustomEventBanner && result.equals(LOADED))
			assertTrue(events.bannerView != null);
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
		// The format's prefix is dropped: BannerLoaded and RwdVideoAdLoaded are both Loaded.
		List<String> result = new ArrayList<>();
		for (String event : events.idle())
			result.add(event.replaceFirst("^(Banner|Interstitial|RwdVideoAd|VideoAd)", ""));
		events.events.clear();
		return result;
	}

}
