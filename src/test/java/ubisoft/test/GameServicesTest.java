/*
 * Exercises the Google Play Games bridge under Robolectric with shadowed natives. Achievements,
 * events, quests and people are seeded through static define calls. Every bridge call is paired
 * with an await on the engine callback of its kind, which heard wraps. Before every test,
 * startGame sets the static GoogleApiClient.accountSignedOut flag back to false. In the callbacks,
 * the status comes first except where an echoed id leads, and 0 marks success.
 */
package ubisoft.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calranor.uaf.GameActivity;
import com.google.android.gms.common.AccountPickerActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ubisoft.mobile.mobileSDK.Utils;
import ubisoft.mobile.mobileSDK.social.GameServices.GameServicesUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SocialNatives.GameServices.class })
public class GameServicesTest
{
	// Used by the sign-in test to see the resolution activity the bridge starts.
	private GameActivity game;

	@Before
	public void startGame()
	{
		game = MsdkTest.startGame();
		GoogleApiClient.accountSignedOut = false;
		Engine.calls.clear();
	}

	/** Calls the bridge and returns what the engine hears back under that name. */
	private static Object[] heard(String name, Runnable call)
	{
		// Clearing first makes the await below answer for this call only.
		Engine.calls.clear();
		call.run();
		return Engine.await(name);
	}

	// Defines three achievements, one event and a quest whose milestone needs 5 of ev_coins. It
	// then walks one signed-in session through each kind of call and logs out at the end.
	@Test
	public void signedInPlayerUsesAchievementsScoresQuestsEventsFriendsAndToken()
	{
		// The last argument is the step total, 0 for standard achievements.
		Achievements.define("ach_first", "First steps", Achievement.TYPE_STANDARD, 0);
		Achievements.define("ach_coins", "Collector", Achievement.TYPE_INCREMENTAL, 10);
		Achievements.define("ach_boss", "Boss", Achievement.TYPE_STANDARD, 0);
		Events.define("ev_coins");
		Quests.define("q_rush", "m_rush", "ev_coins", 5);

		assertArrayEquals(new Object[] { 0 }, heard("Connection", GameServicesUtils::Connect));
		assertTrue(GameServicesUtils.IsConnected());
		assertEquals(Players.LOCAL_PLAYER, GameServicesUtils.GetCurrentPlayer());

		assertArrayEquals(new Object[] { 0 }, heard("UpdateAchievement", () -> GameServicesUtils.CallUpdateAchievement("ach_first", 0)));
		// An update of 30 on the 10-step ach_coins is read back below as 3 current steps.
		assertArrayEquals(new Object[] { 0 }, heard("UpdateAchievement", () -> GameServicesUtils.CallUpdateAchievement("ach_coins", 30)));
		List<String> earned = new ArrayList<String>();
		for (Achievement achievement : (List<Achievement>) heard("UserAchievements", GameServicesUtils::CallUserAchievements)[1])
			earned.add(achievement.getAchievementId() + "=" + achievement.getCurrentSteps());
		// Passing through a TreeSet makes the check independent of list order; ach_boss is absent
		// because it was never updated.
		assertEquals(java.util.Arrays.asList("ach_coins=3", "ach_first=0"), new ArrayList<String>(new java.util.TreeSet<String>(earned)));

		// The score is passed as a string, and the callback echoes the caller's id 7 before its
		// status 0.
		assertArrayEquals(new Object[] { 7, 0 }, heard("SubmitScore", () -> GameServicesUtils.CallSubmitScore("lb_time", "1200", 7)));
		Object[] top = heard("ScoreList", () -> GameServicesUtils.CallScoreList("lb_time", 2, 0));
		LeaderboardScore score = ((List<LeaderboardScore>) top[1]).get(0);
		assertEquals(1200, score.getRawScore());
		assertEquals(Players.LOCAL_PLAYER.getPlayerId(), score.getScoreHolder().getPlayerId());
		// Around the player there is just the one score submitted above.
		assertEquals(1, ((List<?>) heard("SurroundingScores", () -> GameServicesUtils.CallSurroundingScoresList("lb_time", 0))[1]).size());

		assertEquals("ev_coins", ((EventBuffer) heard("Events", () -> GameServicesUtils.queryEventList(true))[1]).get(0).getEventId());
		assertEquals("q_rush", ((QuestBuffer) heard("Quests", () -> GameServicesUtils.queryQuest(new int[] { Quest.STATE_OPEN }, 0, true))[1]).get(0).getQuestId());
		GameServicesUtils.acceptQuest("q_rush");
		// Incrementing the event by 5 meets the quest's milestone, and QuestCompleted hands over
		// the quest itself as its first element.
		Quest done = (Quest) heard("QuestCompleted", () -> GameServicesUtils.incrementEvent("ev_coins", 5))[0];
		assertEquals(Quest.STATE_COMPLETED, done.getState());
		// Claiming with the quest and milestone ids marks that same milestone object claimed.
		GameServicesUtils.claimQuest("q_rush", "m_rush");
		assertEquals(Milestone.STATE_CLAIMED, done.getCurrentMilestone().getState());

		People.define("p_ann", "Ann");
		People.define("p_bob", "Bob");
		Object[] friends = heard("Friends", GameServicesUtils::CallFriendsList);
		assertEquals(0, friends[0]);
		List<String> names = new ArrayList<String>();
		for (Person person : (List<Person>) friends[1])
			names.add(person.getId() + "=" + person.getDisplayName());
		assertEquals(java.util.Arrays.asList("p_ann=Ann", "p_bob=Bob"), names);
		// Only the token's prefix is checked.
		assertTrue(((String) heard("OAuthToken", GameServicesUtils::FetchOAuthToken)[0]).startsWith("ya29."));

		GameServicesUtils.LogOut();
		assertFalse(GameServicesUtils.IsConnected());
	}

	// Initialize runs without connecting. A load answers 2 with no data, and a numeric score
	// answers 1 while a non-numeric one answers 2, both echoing id 8. The token request gives
	// null.
	@Test
	public void withoutSignInLoadsAskForItSubmitsFailAndNoTokenComes()
	{
		GameServicesUtils.Initialize();
		assertArrayEquals(new Object[] { 2, null }, heard("ScoreList", () -> GameServicesUtils.CallScoreList("lb_time", 0, 1)));
		assertArrayEquals(new Object[] { 8, 1 }, heard("SubmitScore", () -> GameServicesUtils.CallSubmitScore("lb_time", "5", 8)));
		assertArrayEquals(new Object[] { 8, 2 }, heard("SubmitScore", () -> GameServicesUtils.CallSubmitScore("lb_time", "five", 8)));
		assertArrayEquals(new Object[] { null }, heard("OAuthToken", GameServicesUtils::FetchOAuthToken));
	}

	// AutoConnect succeeds once but reports 1 after LogOut. Connect then starts an activity with
	// REQUEST_RESOLVE: cancelling it reports 2 and leaves no player, while passing back the
	// picker's result reports 0.
	@Test
	public void afterLogOutAutoConnectFailsAndConnectAsksTheAccountUntilTheUserChoosesOne()
	{
		assertArrayEquals(new Object[] { 0 }, heard("Connection", GameServicesUtils::AutoConnect));
		GameServicesUtils.LogOut();
		assertArrayEquals(new Object[] { 1 }, heard("Connection", GameServicesUtils::AutoConnect));

		Engine.calls.clear();
		GameServicesUtils.Connect();
		// Idling lets the bridge start the resolution activity before it is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Utils.REQUEST_RESOLVE, shadowOf(game).getNextStartedActivityForResult().requestCode);
		assertArrayEquals(new Object[] { 2 }, heard("Connection", () -> GameServicesUtils.onActivityResult(Utils.REQUEST_RESOLVE, Activity.RESULT_CANCELED, null)));
		assertNull(GameServicesUtils.GetCurrentPlayer());

		GameServicesUtils.Connect();
		shadowOf(Looper.getMainLooper()).idle();
		// The picker is built from the started intent, so its own result code, not a hard-coded
		// one, is passed back.
		Activity picker = Robolectric.buildActivity(AccountPickerActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
		assertArrayEquals(new Object[] { 0 }, heard("Connection", () -> GameServicesUtils.onActivityResult(Utils.REQUEST_RESOLVE, shadowOf(picker).getResultCode(), null)));
		assertEquals(Players.LOCAL_PLAYER, GameServicesUtils.GetCurrentPlayer());
	}
}
