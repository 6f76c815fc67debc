/*
 * Checks that the interstitial manager loads on creation, reports each ad callback to the listener
 * it was given, and loads a fresh ad after the shown one is hidden. It also checks that a load
 * failure while offline leaves it not ready until the network returns. Ad callbacks arrive through
 * posted main-looper tasks, so every check follows an explicit run of the looper.
 */
package com.calranor.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMediateInterstitialManagerTest
{
	/**
	 * Each listener callback appends one word here, so the list holds the exact order of callbacks
	 * across the whole test.
	 */
	private final List<String> events = new ArrayList<String>();
	private final MaxAdListener listener = new MaxAdListener() {
		public void onAdLoaded(MaxAd ad) { events.add("loaded"); }
		public void onAdDisplayed(MaxAd ad) { events.add("displayed"); }
		public void onAdHidden(MaxAd ad) { events.add("hidden"); }
		public void onAdClicked(MaxAd ad) { events.add("clicked"); }
		public void onAdLoadFailed(String adUnitId, MaxError error) { events.add("loadFailed"); }
		public void onAdDisplayFailed(MaxAd ad, MaxError error) { events.add("displayFailed"); }
	};

	@Test
	public void loadsShowsAndLoadsAgainAfterAHideOrAFailure()
	{
		GameActivity game = GameScreens.startGame();
		XMediateInterstitialManager interstitial = new XMediateInterstitialManager(game, listener);
		assertFalse(interstitial.isReadyToShow());
		// Readiness is false right after construction and true only after the looper runs, so
		// loading finishes in posted tasks and not inside the constructor.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(interstitial.isReadyToShow());

		interstitial.show();
		shadowOf(Looper.getMainLooper()).idle();
		// The second "loaded" shows that hiding the shown ad starts a new load, which is why the
		// manager is ready again straight away.
		assertEquals(Arrays.asList("loaded", "displayed", "hidden", "loaded"), events);
		assertTrue(interstitial.isReadyToShow());

		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored after the offline part.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		interstitial.show();
		// Running exactly two tasks, instead of idling, stops the looper before later posted work,
		// so the failed, not-ready state can still be observed.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("loadFailed", events.get(events.size() - 1));
		assertFalse(interstitial.isReadyToShow());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Idling with the network back runs the remaining work, and readiness returning shows the
		// manager loads again without another call.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(interstitial.isReadyToShow());
	}
}
