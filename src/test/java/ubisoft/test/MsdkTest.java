/*
 * Covers the core bridge. startGame builds the game activity and registers it with Utils, and the
 * other test classes use it as their setup. One test drives an activity controller through a full
 * lifecycle and checks that each step reaches the engine, in order. The other checks what a
 * registered game gets from Utils: device info, proxy settings, a copied file, the ad view, an
 * error popup and the pause state.
 */
package ubisoft.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.calranor.uaf.GameActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import ubisoft.mobile.mobileSDK.Utils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Engine.MsdkNatives.class })
public class MsdkTest
{
	/** The game's activity, registered with the bridge as the engine does at its start. */
	static GameActivity startGame()
	{
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// After this call Utils.msdkState is MSDK_RUNNING and GetGameActivity returns this
		// activity.
		Utils.SetGameActivity(game, Utils.MSDK_LOG_DBG);
		return game;
	}

	@Test
	public void theGameActivitysLifecycleReachesTheEngine()
	{
		// Cleared before building so the recorded names start at OnCreate.
		Engine.calls.clear();
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// restart, start and resume follow a stop, so OnRestart comes before the second OnResume;
		// start is not among the names the engine hears.
		game.pause().saveInstanceState(new Bundle()).stop().restart().start().resume().newIntent(new Intent());
		// The result below is delivered for the same intent that was started, which is how the
		// shadow matches it to request 8004.
		game.get().startActivityForResult(new Intent("pick"), 8004);
		shadowOf(game.get()).receiveResult(new Intent("pick"), Activity.RESULT_CANCELED, null);
		game.pause().stop().destroy();

		assertEquals(Arrays.asList("OnCreate", "OnResume", "OnPause", "OnSaveInstanceState", "OnStop", "OnRestart",
				"OnResume", "OnNewIntent", "OnActivityResult", "OnPause", "OnStop", "OnDestroy"), Engine.names());
		// The engine gets the request and result codes only, not the data.
		assertEquals(Arrays.asList(8004, Activity.RESULT_CANCELED), Arrays.asList(Engine.await("OnActivityResult")));
	}

	@Test
	public void registeredGameGetsDeviceInfoFilesAdViewAndPopups() throws Exception
	{
		GameActivity game = startGame();
		assertSame(game, Utils.GetGameActivity());
		assertEquals(Utils.MsdkState.MSDK_RUNNING, Utils.msdkState);
		assertSame(GameActivity.class, Utils.GetGameActivityClass(game.getApplicationContext()));
		assertEquals("com/calranor/uaf/GameActivity", Utils.GetGameActivityJniPath());

		assertEquals(TimeZone.getDefault().getID(), Utils.getTimezone());
		assertEquals(Locale.getDefault().getLanguage(), Utils.getLanguage());
		assertEquals(Locale.getDefault().getCountry(), Utils.getCountry());
		assertEquals("1.0", Utils.getDeviceGameVersion());
		// The path is the canonical external files dir with a trailing slash.
		assertEquals(game.getExternalFilesDir(null).getCanonicalPath() + "/", Utils.getExternalStoragePath());
		System.setProperty("http.proxyHost", "proxy.local");
		System.setProperty("http.proxyPort", "3128");
		try {
			assertEquals("proxy.local", Utils.getProxyName());
			assertEquals(3128, Utils.getProxyPort());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// With the properties cleared, the port falls back to -1.
		assertEquals(-1, Utils.getProxyPort());

		File copy = new File(game.getFilesDir(), "copy.properties");
		// The source is a resource name with a leading slash; the copy must contain a line from
		// it.
		Utils.PrepareFile("/game.properties", copy.getPath());
		assertTrue(new String(Files.readAllBytes(copy.toPath()), "UTF-8").contains("play_licensing.enable=true"));

		ViewGroup adView = Utils.GetAdView();
		// The ad view is attached to the window's decor view, and a second call returns that same
		// view.
		assertSame(game.getWindow().getDecorView(), adView.getParent());
		assertSame(adView, Utils.GetAdView());

		Utils.msdk_PopupError("No network");
		// The popup is showing only after the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Utils.OnMsdkPause();
		assertEquals(Utils.MsdkState.MSDK_PAUSED, Utils.msdkState);
		Utils.OnMsdkResume();
		assertEquals(Utils.MsdkState.MSDK_RUNNING, Utils.msdkState);
	}
}
