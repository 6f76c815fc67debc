package ubisoft.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calranor.uaf.GameActivity;
import com.flurry.android.FlurryAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ubisoft.mobile.mobileSDK.MsdkFlurryAdListener;
import ubisoft.mobile.mobileSDK.ads.trialpay.OfferwallActivity;
import ubisoft.mobile.mobileSDK.ads.trialpay.TrialPay;
import ubisoft.mobile.mobileSDK.webview.WebviewUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Engine.WebViewNatives.class, Engine.TrialPayNatives.class, Engine.OfferwallNatives.class, Engine.FlurryNatives.class })
public class AdsAndWebTest
{
	/** A web view whose address the test sets, as a page load would; it records what it is told to load. */
	static class Page extends WebView
	{
		String url;
		String originalUrl;
		final List<String> loaded = new ArrayList<String>();

		Page(GameActivity game)
		{
			super(game);
		}

		@Override public String getUrl() { return url; }
		@Override public String getOriginalUrl() { return originalUrl; }
		@Override public void loadUrl(String url) { loaded.add(url); }
	}

	@Test
	public void webViewReportsLoadsAndRunsQueuedScriptsInOrder()
	{
		Engine.calls.clear();
		Page page = new Page(MsdkTest.startGame());
		WebviewUtils.MsdkWebViewClient client = new WebviewUtils.MsdkWebViewClient(42);
		page.setWebViewClient(client);
		client.ExecuteScript("first()");
		client.ExecuteScript("second()");
		assertTrue(page.loaded.isEmpty());

		client.shouldOverrideUrlLoading(page, "https://news.example/");
		page.url = page.originalUrl = "https://news.example/";
		client.onPageFinished(page, page.url);
		assertEquals(Arrays.asList(42L, "https://news.example/"), Arrays.asList(Engine.await("UrlLoading")));
		assertEquals(Arrays.asList(42L, "https://news.example/"), Arrays.asList(Engine.await("UrlLoaded")));
		assertEquals(Arrays.asList("javascript: first()", "javascript: second()"), page.loaded);

		client.ExecuteScript("third()");
		assertEquals("javascript: third()", page.loaded.get(2));
		Engine.calls.clear();
		page.url = "https://news.example/#top";
		client.onPageFinished(page, page.url);
		assertEquals(Arrays.asList(42L, "#top"), Arrays.asList(Engine.await("UrlLoading")));
	}

	@Test
	public void trialPayTouchpointsAndOfferwallReportTheirEvents()
	{
		Engine.calls.clear();
		GameActivity game = MsdkTest.startGame();
		TrialPay.m_offerwallId = "vic-1";
		TrialPay.Init();
		TrialPay.DisplayOfferwall();
		TrialPay.DisplayIntersticial(); // no interstitial campaign was registered
		assertEquals(Arrays.asList("TrialPay", "TrialPay"), Engine.names());
		assertEquals(2, Engine.calls.get(0)[1]);
		assertEquals(1, Engine.calls.get(1)[1]);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		OfferwallActivity.m_campaignID = "camp-7";
		OfferwallActivity.Preload("device-1");
		OfferwallActivity.StartActivity();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(OfferwallActivity.class.getName(), started.getComponent().getClassName());
		OfferwallActivity wall = Robolectric.buildActivity(OfferwallActivity.class, started).setup().get();
		assertEquals(Arrays.asList(2), Arrays.asList(Engine.await("Offerwall")));

		// Robolectric's web view fetches nothing: the page's load results are played to its client
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://www.trialpay.com/dispatch/camp-7?sid=device-1&appver=1.0"));
		Engine.calls.clear();
		shadowOf(web).getWebViewClient().onPageFinished(web, url + "&tp_base_page=1");
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url);
		assertEquals(Arrays.asList("Offerwall", "Offerwall"), Engine.names());
		assertEquals(Arrays.asList(3, 4), Arrays.asList(Engine.calls.get(0)[1], Engine.calls.get(1)[1]));
		Engine.calls.clear();
		wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList(1), Arrays.asList(Engine.await("Offerwall")));
		OfferwallActivity.DeleteAd();
	}

	/** The preloaded offerwall opens a second time, and a key other than back leaves it open. */
	@Test
	public void offerwallOpensAgainAndOnlyBackClosesIt()
	{
		GameActivity game = MsdkTest.startGame();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		OfferwallActivity.Preload("device-1");
		OfferwallActivity.StartActivity();
		Robolectric.buildActivity(OfferwallActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		OfferwallActivity.StartActivity();
		OfferwallActivity wall = Robolectric.buildActivity(OfferwallActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		Engine.calls.clear();
		wall.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(Engine.calls.isEmpty());
		OfferwallActivity.DeleteAd();
	}

	@Test
	public void flurryAdSpaceEventsReachTheEngine()
	{
		Engine.calls.clear();
		GameActivity game = MsdkTest.startGame();
		FlurryAds.setAdListener(new MsdkFlurryAdListener()); // as the engine does when it starts Flurry
		MsdkFlurryAdListener.displayFlurryAd("level_end", new FrameLayout(game));
		assertEquals(Arrays.asList("level_end", 1), Arrays.asList(Engine.await("Flurry")));
		assertEquals(Arrays.asList("Flurry", "FlurryEvent", "FlurryEvent"), Engine.names());
		assertEquals(Arrays.asList(2, "level_end"), Arrays.asList(Engine.calls.get(1)).subList(1, 3));
		assertEquals(Arrays.asList(1, "level_end"), Arrays.asList(Engine.calls.get(2)).subList(1, 3));
	}
}
