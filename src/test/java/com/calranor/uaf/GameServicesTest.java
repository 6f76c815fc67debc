/*
 * Drives the game-services wrapper through one session in Robolectric. Consent and age are saved
 * through the GDPR helper between AutoConnect calls, then Connect is cancelled once and retried,
 * achievements are defined, unlocked and loaded, and the player logs out. The wrapper is used only
 * through static calls whose connection state carries from step to step, so each assertion depends
 * on the calls before it.
 */
package com.calranor.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calranor.uaf.social.gameservices.GameServicesWrapper;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Connection status ordinals: SUCCESS 0, FAIL 1, USERCANCEL 2, INPROGRESS 3, LOGOUT 4; loading: Success 2. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest
{
	@Test
	public void autoConnectWaitsForConsentThenConnectSignsInAndAchievementsWork() throws Exception
	{
		// The game activity must exist before the wrapper is used, because sign-in screens are
		// read from and answered through this activity's shadow.
		GameActivity game = GameScreens.startGame();
		GdprHelper gdpr = GdprHelper.getInstance();

		// France is a GDPR country here, and no analytics or marketing choice has been saved yet
		// when AutoConnect first runs.
		gdpr.setCountryFromIP("FR");
		GameServicesWrapper.AutoConnect();
		gdpr.savePlayerAnalyticsPreference(true);
		gdpr.savePlayerMarketingPreference(true);
		// The US is a COPPA country (GdprHelperTest checks isCountryCoppa for it), so this
		// AutoConnect runs before any age has been saved.
		gdpr.setCountryFromIP("US");
		GameServicesWrapper.AutoConnect();
		gdpr.saveCoppaPlayerAge(12);
		GameServicesWrapper.AutoConnect();
		// None of the three AutoConnect calls above may have started a sign-in screen, and the
		// status is still 4 (LOGOUT).
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals(4, GameServicesWrapper.getConnectionStatus());

		GameServicesWrapper.Connect();
		// Answering the screen Connect started with RESULT_CANCELED is expected to leave the
		// status at 2 (USERCANCEL).
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, GameServicesWrapper.getConnectionStatus());
		GameServicesWrapper.Connect();
		// The retry's sign-in screen is answered, which is expected to bring the status to 0
		// (SUCCESS).
		GameScreens.answerNextScreen(game);
		assertEquals(0, GameServicesWrapper.getConnectionStatus());
		assertTrue(GameServicesWrapper.isConnected());

		// Both achievements are standard ones defined with 0; the ids filter below keeps only
		// these two if other tests defined more.
		Achievements.define("achievement_first_comic", "First comic", Achievement.TYPE_STANDARD, 0);
		Achievements.define("achievement_all_comics", "All comics", Achievement.TYPE_STANDARD, 0);
		GameServicesWrapper.UpdateAchievement("achievement_first_comic");
		GameServicesWrapper.LoadAchievements();
		// 2 is the loading status for Success, so both lists below are read only after a completed
		// load.
		assertEquals(2, GameServicesWrapper.AchievementsLoadingStatus());
		assertEquals(Arrays.asList("achievement_first_comic", "achievement_all_comics"), ids(GameServicesWrapper.GetGameAchievements()));
		// Only the achievement passed to UpdateAchievement is expected in the player's list, while
		// the game's list holds both, in definition order.
		assertEquals(Arrays.asList("achievement_first_comic"), ids(GameServicesWrapper.GetUserAchievements()));

		GameServicesWrapper.LogOut();
		// Logging out takes the status back to 4 (LOGOUT), the value seen before any Connect.
		assertEquals(4, GameServicesWrapper.getConnectionStatus());
		assertFalse(GameServicesWrapper.isConnected());
	}

	/** The ids of this test's achievements in a loaded list (other tests may define more). */
	private static List<String> ids(List<?> achievements)
	{
		// The list keeps load order, so the expected lists above also check the order the wrapper
		// returns.
		List<String> ids = new ArrayList<String>();
		for (Object achievement : achievements)
			if (((Achievement) achievement).getAchievementId().contains("comic"))
				ids.add(((Achievement) achievement).getAchievementId());
		return ids;
	}
}
