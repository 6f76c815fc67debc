/*
 * Checks the GameCircle bridge against shadowed natives. Once started, init reports 6 to the
 * engine, and the static client then unlocks achievements, stores and reads scores and gives the
 * player alias. After release its calls return null.
 */
package ubisoft.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.ags.constants.LeaderboardFilter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ubisoft.mobile.mobileSDK.social.MsdkGamesCallback;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SocialNatives.GameCircle.class })
public class GameCircleTest
{
	@Test
	public void readyClientAnswersAchievementsAndLeaderboardsUntilReleased()
	{
		MsdkTest.startGame();
		Engine.calls.clear();
		MsdkGamesCallback.init();
		assertArrayEquals(new Object[] { 6 }, Engine.await("GameCircle"));

		// Updating to 100 reports a new unlock, and the first achievement listed afterwards is
		// unlocked.
		assertTrue(MsdkGamesCallback.updateAchievement("ach_boss", 100).getResponse().isNewlyUnlocked());
		assertTrue(MsdkGamesCallback.getAchievements().getResponse().getAchievementsList().get(0).isUnlocked());
		MsdkGamesCallback.submitScore("lb_time", 500);
		assertEquals(500, MsdkGamesCallback.getLocalPlayerScore("lb_time", LeaderboardFilter.GLOBAL_ALL_TIME).getResponse().getScoreValue());
		// Scores come back as longs in a list; the one submission gives exactly [500].
		assertEquals(Arrays.asList(500L), MsdkGamesCallback.getScores("lb_time", LeaderboardFilter.GLOBAL_ALL_TIME, 10, 0).getResponse().getScores());
		assertEquals("Local Player", MsdkGamesCallback.getUserInfos().getResponse().getAlias());

		MsdkGamesCallback.release();
		assertNull(MsdkGamesCallback.getAchievements());
	}
}
