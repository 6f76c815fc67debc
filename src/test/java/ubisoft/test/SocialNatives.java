/*
 * Robolectric shadows for the callbacks that FacebookBindings, GameServicesUtils and
 * MsdkGamesCallback make toward the native engine. Each body hands an event name and its arguments
 * to Engine.heard, and tests look them up by that name. Robolectric finds a shadow method by name
 * and parameter types, so each signature here must match the real one exactly or that method is
 * not replaced.
 */
package ubisoft.test;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.Vector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import ubisoft.mobile.mobileSDK.FacebookBindings;
import ubisoft.mobile.mobileSDK.social.GameServices.GameServicesUtils;
import ubisoft.mobile.mobileSDK.social.MsdkGamesCallback;

/** The social callbacks into the native engine, recorded in Engine. */
public class SocialNatives
{
	/**
	 * The Facebook calls are recorded under their own method names.
	 */
	@Implements(FacebookBindings.class)
	public static class Facebook
	{
		@Implementation protected static void FacebookCallback(String status, String token, boolean autoconnect) { Engine.heard("FacebookCallback", status, token, autoconnect); }
		@Implementation protected static void GraphAPICallback(boolean success, String response, byte requestId) { Engine.heard("GraphAPICallback", success, response, requestId); }
		@Implementation protected static void FacebookInviteCallback(int returnCode, String message, Vector<String> ids) { Engine.heard("FacebookInviteCallback", returnCode, message, ids); }
		@Implementation protected static void FacebookRequestDialogCallback(int returnCode) { Engine.heard("FacebookRequestDialogCallback", returnCode); }
	}

	/**
	 * These names drop the Callback suffix and are often shortened, e.g.
	 * SurroundingScoresListCallback becomes "SurroundingScores", so a test must wait for the
	 * recorded name, not the method's.
	 */
	@Implements(GameServicesUtils.class)
	public static class GameServices
	{
		/**
		 * Only the status is recorded; accountId is dropped, so no test can check it.
		 */
		@Implementation protected static void ConnectionCallback(int status, String accountId) { Engine.heard("Connection", status); }
		@Implementation protected static void ScoreListCallback(int status, ArrayList<LeaderboardScore> scores) { Engine.heard("ScoreList", status, scores); }
		@Implementation protected static void SurroundingScoresListCallback(int status, ArrayList<LeaderboardScore> scores) { Engine.heard("SurroundingScores", status, scores); }
		@Implementation protected static void FriendsCallback(int status, ArrayList<Person> friends) { Engine.heard("Friends", status, friends); }
		@Implementation protected static void UserAchievementsCallback(int status, ArrayList<Achievement> achievements) { Engine.heard("UserAchievements", status, achievements); }
		@Implementation protected static void UpdateAchievementCallback(int status) { Engine.heard("UpdateAchievement", status); }
		@Implementation protected static void SubmitScoreCallback(int requestId, int result) { Engine.heard("SubmitScore", requestId, result); }
		@Implementation protected static void MsdkQuestCallBack(int success, QuestBuffer quests) { Engine.heard("Quests", success, quests); }
		@Implementation protected static void MsdkEventListCallBack(int success, EventBuffer events) { Engine.heard("Events", success, events); }
		@Implementation protected static void MsdkQuestCompletedCallBack(Quest quest) { Engine.heard("QuestCompleted", quest); }
		@Implementation protected static void OnOAuthTokenRetrieved(String token) { Engine.heard("OAuthToken", token); }
	}

	@Implements(MsdkGamesCallback.class)
	public static class GameCircle
	{
		/**
		 * Not static: the shadow covers this method on every MsdkGamesCallback instance, and the
		 * recorded call does not say which instance made it.
		 */
		@Implementation protected void MsdkGameCircleEvent(int eventNumber) { Engine.heard("GameCircle", eventNumber); }
	}
}
