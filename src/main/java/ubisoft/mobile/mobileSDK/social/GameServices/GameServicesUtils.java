/*
 * Connects native game code to Google Play Games Services and Google+ through one static
 * MobilesdkGameHelper. Each public static method is a request from native code. Its outcome comes
 * back through a matching native callback, either at once or from a ResultCallback when the
 * pending result completes. Initialize must run before the other calls, either directly or through
 * Connect or AutoConnect, because most requests read m_Helper's API client. The three achievement
 * calls share the AchievementBuffer cache, which the first successful load fills and later calls
 * answer from. Activities are started with request codes that onActivityResult turns back into
 * native callbacks; any other code goes to the helper.
 */
package ubisoft.mobile.mobileSDK.social.GameServices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import ubisoft.mobile.mobileSDK.Utils;

/*
 * The class GameServicesUtils defines the use of GooglePlayGameServices using
 * some specific feature from the GooglePlayServices SDK or using the MobilesdkGameHelper class
 */

public class GameServicesUtils
{
	private final static String TAG = "[MSDK GameServicesUtils]";
	/**
	 * Read only inside Initialize, so EnableLogs must be called before Initialize to change the
	 * helper's debug logging.
	 */
	private static boolean m_logsEnabled = false;

	/**
	 * ++++++++++++++++++++++++ Play Services String Constants +++++++++++++++++++++++++++
	 */
	private static int m_RequestedClients = 3; // Games|Plus
	private static String[] m_AdditionalScopes = null;

	/**
	 * ++++++++++++++++++++++++ Game Helper Class +++++++++++++++++++++++++++
	 */
	private static MobilesdkGameHelper m_Helper = null;
	/**
	 * These are bit flags: CLIENT_ALL is 7, the OR of 1, CLIENT_PLUS (2) and CLIENT_APPSTATE (4).
	 * The default m_RequestedClients of 3 is 1|2, and Initialize passes that value to the helper.
	 */
	public static final int CLIENT_ALL = 7;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_APPSTATE = 4;

	/**
	 * ++++++++++++++++++++++++++++++++Connection Callback +++++++++++++++++++++++++++++++++++
	 */
	enum ConnectionResult
	{
        /**
         * Only ordinal() of these values is used, as the int status given to ConnectionCallback:
         * SUCCESS is 0, FAIL is 1 and USERCANCEL is 2. Reordering the constants changes the
         * numbers native code receives.
         */
        MSDK_GAME_SERVICES_SUCCESS,
        MSDK_GAME_SERVICES_FAIL,
        MSDK_GAME_SERVICES_USERCANCEL

	}

	/**
	 * Implemented in native code. Every call in this class passes a ConnectionResult ordinal as
	 * status and null as accountId.
	 */
	public static native void ConnectionCallback(int status, String accountId); // called on the connection passed or failed

	public static native void DeconnectionCallback(); // called when a call fails because the session is no longer valid

	/**
	 * Setup hands this listener to the helper in Initialize. It turns the three sign-in outcomes
	 * into ConnectionCallback status codes.
	 */
	private static class MsdkGameHelperListener implements MobilesdkGameHelper.MobilesdkGameHelperListener
	{
		@Override
		public void onSignInFailed()
		{
			Utils.Log(3, "MsdkGameHelperListener.onSignInFailed: " + ConnectionResult.MSDK_GAME_SERVICES_FAIL.ordinal());
			ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_FAIL.ordinal(), null);
		}

		@Override
		public void onSignInCancelled()
		{
			Utils.Log(3, "MsdkGameHelperListener.onSignInFailed: " + ConnectionResult.MSDK_GAME_SERVICES_USERCANCEL.ordinal());
			ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_USERCANCEL.ordinal(), null);
		}

		@Override
		public void onSignInSucceeded()
		{
			Utils.Log(2, "MsdkGameHelperListener.onSignInSucceeded: " + ConnectionResult.MSDK_GAME_SERVICES_SUCCESS.ordinal());
			// The quest listener is registered on every successful sign-in, before native code
			// hears of the success. MsdkQuestCompletedCallBack can then fire for quests completed
			// in the new session.
			Games.Quests.registerQuestUpdateListener(m_Helper.getApiClient(), new MsdkQuestUpdateListener());
			ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_SUCCESS.ordinal(), null);
		}
	}

	/**
	 * The score-list callbacks get status 0 with a list on success, or a nonzero code from 1 to 4
	 * with null, as mapped in CallScoreList.
	 */
	public static native void SurroundingScoresListCallback(int status, ArrayList<LeaderboardScore> scores);

	/**
	 * Status is 0 when the people load succeeded and 1 otherwise; on failure the list is empty
	 * rather than null.
	 */
	public static native void FriendsCallback(int status, ArrayList<Person> friends);

	public static native void ScoreListCallback(int status, ArrayList<LeaderboardScore> scores);

	/**
	 * Status 0 comes with the list, 1 means a failed load or an unexpected exception, and 2 means
	 * a SecurityException.
	 */
	public static native void UserAchievementsCallback(int status, ArrayList<Achievement> achievementes);

	public static native void GameAchievementsCallback(int status, ArrayList<Achievement> achievements);

	/**
	 * @brief Show the leaderboard, user functionality include sharing, profile page, rating ...
	 * @param p_id : id of the looked at leaderboard. Null for all leaderboard
	 */
	public static void ShowLeaderboardInterface(final String p_id)
	{
		try
		{
			Intent toDisplayLeaderboard = null;
			if (p_id == null)
				toDisplayLeaderboard = Games.Leaderboards.getAllLeaderboardsIntent(m_Helper.getApiClient());
			else
				toDisplayLeaderboard = Games.Leaderboards.getLeaderboardIntent(m_Helper.getApiClient(), p_id);

			// Request code 8001 is matched in onActivityResult, which reports
			// LeaderboardInterfaceCallback(0) when the screen closes.
			Utils.GetGameActivity().startActivityForResult(toDisplayLeaderboard, 8001);
		}
		catch (SecurityException e)
		{
			// No LeaderboardInterfaceCallback is sent from either catch; a SecurityException also
			// raises DeconnectionCallback.
			Utils.LogT(TAG, 4, "ShowLeaderboardInterface SecurityException : " + e.getMessage());
			DeconnectionCallback();
		}
		catch (Exception e)
		{
			Utils.LogT(TAG, 4, "ShowLeaderboardInterface Exception [" + e.getClass().getName() + "] : " + e.getMessage());
		}
	}

	public static native void LeaderboardInterfaceCallback(int status);

	/**
	 * @brief Show the achievements interface of the game
	 */
	public static void ShowAchievementInterface()
	{
		try
		{
			Intent toDisplayAchievement = null;
			toDisplayAchievement = Games.Achievements.getAchievementsIntent(m_Helper.getApiClient());

			// Request code 8005 sends the close of this screen through onActivityResult to
			// AchievementInterfaceCallback(0).
			Utils.GetGameActivity().startActivityForResult(toDisplayAchievement, 8005);
		}
		catch (SecurityException e)
		{
			Utils.LogT(TAG, 4, "Java ShowAchievementInterface SecurityException : " + e.getMessage());
			// Failure also reports status 0, the same value sent on close, so native code gets one
			// AchievementInterfaceCallback per call either way.
			AchievementInterfaceCallback(0);
			DeconnectionCallback();
		}
		catch (Exception e)
		{
			Utils.LogT(TAG, 4, "Java ShowAchievementInterface Exception : " + e.getMessage());
			AchievementInterfaceCallback(0);
		}
	}

	public static native void AchievementInterfaceCallback(int status);

	/**
	 * @brief Log in using the player's account; the result is reported through ConnectionCallback.
	 */
	public static void Connect()
	{
		try
		{
            // Initialize stops and replaces any existing helper, so each Connect starts from a new
            // helper and listener.
            Initialize();

			m_Helper.beginUserInitiatedSignIn(); // launch the connection to panel
		}
		catch (Exception e)
		{
			Utils.Log(4, "GameServicesUtils.Connect Exection : " + e.getMessage());
			// An exception from setup or from starting sign-in is reported as FAIL (1) rather than
			// thrown to the caller.
			ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_FAIL.ordinal(), null);
		}
	}

	/**
	 * @brief Unlink the callback to the lifecycle.
	 */
	public static void onStop()
	{
		// m_Helper starts as null, so Initialize must have run first or this throws
		// NullPointerException.
		m_Helper.onStop();
	}

    public static void AutoConnect()
    {
        Utils.LogT("Social", 1, "-> AutoConnect");

        // Initialize builds a new helper here as well, so the isSignedIn check below looks at that
        // new instance and its result is only logged.
        Initialize();
        if(m_Helper.isSignedIn())
        {
            Utils.LogT("Social", 1, "Already logged !!");
        }
        else
        {
            Utils.LogT("Social", 1, "Not logged !!");
        }
        try
        {
            // Sign-in results from this start reach native code through MsdkGameHelperListener.
            m_Helper.onStart(Utils.GetGameActivity()); // (rem: for now assuming it won't be called twice)
        }
        catch (IllegalStateException e)
        {
            // Only IllegalStateException is caught and reported as FAIL; any other exception from
            // onStart goes up to the caller.
            Utils.LogT("MSDK", 3, "GameServices.AutoConnect IllegalStateException: " + e.getMessage());
            ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_FAIL.ordinal(), null);
        }

        Utils.LogT("Social", 1, "<- AutoConnect");
    }

	/**
	 * @brief Dispatch activity results: wall post, achievement and leaderboard interfaces, everything else goes to the helper.
	 */
	public static void onActivityResult(int p_request, int p_response, Intent p_lastData)
	{
		// 8006 is the request code PostWall uses to start the share dialog.
		if (p_request == 8006) // if its postwall
		{
			// Get the complete data returned by the post
			if (p_lastData != null)
			{
				// The returned extras are only logged at level 2 and do not affect the result sent
				// to native code.
				Bundle b = p_lastData.getExtras();
				if (b != null)
				{
					Utils.Log(2, "Intent Data:");
					for (String key : b.keySet())
					{
						Utils.Log(2, "[" + key + "]: " + b.get(key));
					}
				}
			}

			// Test if the post went well or not.
			if (p_response == Activity.RESULT_OK)
			{
				// 0 means posted and 1 means cancelled; any other response code sends no
				// WallPostCallback at all.
				WallPostCallback(0);
			}
			if (p_response == Activity.RESULT_CANCELED)
			{
				WallPostCallback(1);
			}
		}
		else if (p_request == 8005) // achievement interface closed
		{
			Utils.LogT("MSDK", 0, "onActivityResult : call after display achievement interface");
			AchievementInterfaceCallback(0);
		}
		else if (p_request == 8001) // leaderboard interface closed
		{
			Utils.LogT("MSDK", 0, "onActivityResult : call after display leaderboard interface");
			LeaderboardInterfaceCallback(0);
		}
		else // for case that is not about postwall but about Oauth maybe other case.
		{
			// Every other request code is forwarded to the helper, including 8008 from
			// showQuestInterface and 5000 from GetOauth2Token.
			m_Helper.onActivityResult(p_request, p_response, p_lastData);
		}
	}

	/*
	 * @brief Function to use when you want to log out
	 */
	public static void LogOut()
	{
		try
		{
			// Errors are only logged; no callback tells native code whether sign-out took place.
			m_Helper.signOut();
		}
		catch (SecurityException e)
		{
			Utils.LogT(TAG, 4, "LogOut SecurityException : " + e.getMessage());
		}
		catch (Exception e)
		{
			Utils.LogT(TAG, 4, "LogOut Exception [" + e.getClass().getName() + "] : " + e.getMessage());
		}
	}

	/**
	 * @brief Ask if we are connected to the server
	 * @return true if we are connected, false otherwise
	 */
	public static boolean IsConnected()
	{
		boolean val = false;
		Utils.LogT(TAG, 1, "Java GameServicesUtils.IsConnected()");

		// This dereferences m_Helper directly, so Initialize has to run first.
		val = m_Helper.isSignedIn();

		Utils.LogT(TAG, 1, "Java GameServicesUtils.IsConnected: " + val);
		return val;
	}

	public static void EnableLogs(boolean value)
	{
		m_logsEnabled = value;
	}

	/**
	 * @brief Create the game helper and set it up with the sign-in listener
	 */
	public static void Initialize()
	{
		Utils.Log(1, "Enter java GameServicesUtils.Initialize()");
		Activity activity = Utils.GetGameActivity();
		// Calling Initialize again stops the previous helper and drops its listener.
		// m_RequestedClients and m_logsEnabled are read at this point, so changing either later
		// needs another Initialize.
		if (m_Helper != null)
			m_Helper.onStop();
		m_Helper = new MobilesdkGameHelper(activity, m_RequestedClients);

		m_Helper.enableDebugLog(m_logsEnabled);

		m_Helper.setup(new MsdkGameHelperListener());
		Utils.Log(1, "Leave java GameServicesUtils.Initialize");
	}

	/**
	 * @brief Obtain the currently signed in player. May return NULL if the connection failed
	 * @return A Player object
	 */
	public static Player GetCurrentPlayer()
	{
		Player result = null;

		Utils.Log(0, "Enter java GameServicesUtils.GetCurrentPlayer()");

		// Both guards return null instead of throwing, unlike most methods here, which use
		// m_Helper without a check.
		if (m_Helper == null)
		{
			Utils.Log(4, "Java GameServicesUtils.GetCurrentPlayer: m_Helper == null");
		}
		else if (m_Helper.getApiClient() == null)
		{
			Utils.Log(4, "Java GameServicesUtils.GetCurrentPlayer: m_Helper.getApiClient() == null");
		}
		else
		{
			result = Games.Players.getCurrentPlayer(m_Helper.getApiClient());
		}

		if (result != null)
			Utils.Log(0, "Leave java GameServicesUtils.GetCurrentPlayer: " + result.getPlayerId());
		else
			Utils.Log(0, "Leave java GameServicesUtils.GetCurrentPlayer: null");

		return (result);
	}

	/**
	 * @brief Obtain the currently signed in user as a person. May return NULL if the connection failed
	 * @return A Person object
	 */
	public static Person GetCurrentPerson()
	{
		Person result = null;

		Utils.Log(0, "Enter java GameServicesUtils.GetCurrentPerson()");

		if (m_Helper == null)
		{
			Utils.Log(4, "Java GameServicesUtils.GetCurrentPerson: m_Helper == null");
		}
		else if (m_Helper.getApiClient() == null)
		{
			Utils.Log(4, "Java GameServicesUtils.GetCurrentPerson: m_Helper.getApiClient() == null");
		}
		else
		{
			// Uses the same guard pattern as GetCurrentPlayer, with the Plus people API on the
			// same client.
			result = Plus.PeopleApi.getCurrentPerson(m_Helper.getApiClient());
		}

		if (result != null)
			Utils.Log(0, "Leave java GameServicesUtils.GetCurrentPerson: " + result.getId());
		else
			Utils.Log(0, "Leave java GameServicesUtils.GetCurrentPerson: null");

		return (result);
	}

	/**
	 * Standard achievements ignore p_percentage and are unlocked outright; incremental ones get
	 * setSteps with a share of their total. UpdateAchievementCallback(0) is sent as soon as the
	 * request is issued, without waiting for the server's reply.
	 */
	private static void InternalUpdateAchievement(Achievement p_achievement, int p_percentage)
	{
		Utils.Log(1, "java enter InternalUpdateAchievement(" + p_achievement.getAchievementId() + ", " + p_percentage + ")");
		if (p_achievement.getType() == Achievement.TYPE_STANDARD)
		{
			Games.Achievements.unlock(m_Helper.getApiClient(), p_achievement.getAchievementId());
			UpdateAchievementCallback(0);
		}
		else
		{
			int target = p_achievement.getTotalSteps();
			// The step count is computed in float and then truncated. For example, 10 total steps
			// at 55 percent gives 10 * 0.55 = 5.5, which becomes 5; 100 percent gives the full
			// total and 0 gives 0.
			int value = (int)(target * (p_percentage / 100.0f));

			Games.Achievements.setSteps(m_Helper.getApiClient(), p_achievement.getAchievementId(), value);
			UpdateAchievementCallback(0);
		}
	}

	public static void CallFriendsList()
	{
		// Get all connected player, not only the one play this game just all connected people part of this account.
		Plus.PeopleApi.loadVisible(m_Helper.getApiClient(), null).setResultCallback(new ResultCallback<People.LoadPeopleResult>()
		{
			@Override
			public void onResult(People.LoadPeopleResult p_peopleData)
			{
				Utils.Log(1, "Enter onPeopleLoaded(" + p_peopleData.getStatus() + ", " + p_peopleData.getNextPageToken() + ")");
				ArrayList<Person> personList = new ArrayList<Person>();

				// Debug tips, to be removed
				Utils.Log(1, "------------- ");
				// Status code 0 is success, and people are copied only in that case.
				if (p_peopleData.getStatus().getStatusCode() == 0)
				{
					for (Person person : p_peopleData.getPersonBuffer())
					{
						Utils.Log(1, "java: userid: " + person.getId());
						Utils.Log(1, "java: birthday: " + person.getBirthday());
						Utils.Log(1, "java: displayName: " + person.getDisplayName());
						Utils.Log(1, "java: gender: " + person.getGender());
						Utils.Log(1, "java: language: " + person.getLanguage());
						Utils.Log(1, "java: nickname: " + person.getNickname());
						Utils.Log(1, "java: +1Count: " + person.getPlusOneCount());
						Utils.Log(1, "java: url: " + person.getUrl());
						Utils.Log(1, "java: url image: " + (person.getImage() == null ? "null" : person.getImage().getUrl()));
						Utils.Log(1, "------------- ");
						// freeze() makes a standalone copy, so each Person stays usable after
						// release() frees the buffer below.
						personList.add(person.freeze());
					}
				}

				// Send back the return callback type
				int result = 0;
				// Any nonzero status becomes result 1, sent with the empty list built above.
				if (p_peopleData.getStatus().getStatusCode() != 0)
				{
					result = 1;
				}

				FriendsCallback(result, personList);
				// The buffer is released only after the callback has received the frozen copies.
				p_peopleData.release();
			}
		});
	}

	public static void CallSubmitScore(String p_leaderboardID, String p_stringScore, int p_requestID)
	{
		try
		{
			// A string that Long.parseLong rejects, such as "12a", an empty string or a value
			// beyond the long range, gives result 2 without contacting the server.
			long scoreValue = Long.parseLong(p_stringScore);
			Games.Leaderboards.submitScore(m_Helper.getApiClient(), p_leaderboardID, scoreValue);
			// submitScore returns nothing here, so result 0 only means the call did not throw; the
			// server outcome is not observed.
			SubmitScoreCallback(p_requestID, 0);
		}
		catch (java.lang.NumberFormatException e)
		{
			Utils.Log(4, "java CallSubmitScore NumberFormatException error: " + e.getMessage());
			SubmitScoreCallback(p_requestID, 2);
		}
		catch (SecurityException e)
		{
			Utils.LogT(TAG, 4, "CallSubmitScore SecurityException : " + e.getMessage());
			// Result 1 covers a SecurityException and any other exception; only the
			// SecurityException also signals a lost session.
			SubmitScoreCallback(p_requestID, 1);
			DeconnectionCallback();
		}
		catch (Exception e)
		{
			Utils.LogT(TAG, 4, "CallSubmitScore Exception [" + e.getClass().getName() + "] : " + e.getMessage());
			SubmitScoreCallback(p_requestID, 1);
		}
	}

	public static native void SubmitScoreCallback(int p_requestID, int p_result); // use the request ID to find the calling
																				  // submit score
																				  // request

	/**
	 * @brief Ask to the server the n first score per leaderboard
	 * @param p_LeaderboardID
	 * @param p_span [0-1-2] : DAILY, WEEKLY, ALL_TIME
	 * @param p_collection [0-1] : PUBLIC, SOCIAL
	 */
	public static void CallScoreList(String p_LeaderboardID, int p_span, int p_collection)
	{
		Utils.Log(1, "Java enter CallScoreList(" + p_LeaderboardID + ", " + p_span + ", " + p_collection + ")");

		// Span mapping: 0 is daily, 1 is weekly, and any other value, such as 2 or 7, falls back
		// to all-time.
		int span = LeaderboardVariant.TIME_SPAN_ALL_TIME;
		if (p_span == 0)
			span = LeaderboardVariant.TIME_SPAN_DAILY;
		else if (p_span == 1)
			span = LeaderboardVariant.TIME_SPAN_WEEKLY;

		int collection = LeaderboardVariant.COLLECTION_PUBLIC;
		// Collection mapping: 0 is public and any other value is social.
		if (p_collection == 0)
			collection = LeaderboardVariant.COLLECTION_PUBLIC;
		else
			collection = LeaderboardVariant.COLLECTION_SOCIAL;

		// At most 25 top scores are requested; the answer arrives in the ResultCallback below.
		Games.Leaderboards.loadTopScores(m_Helper.getApiClient(), p_LeaderboardID, span, collection, 25).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>()
		{
			@Override
			public void onResult(final Leaderboards.LoadScoresResult scoreResult)
			{
				Utils.Log(2, "Enter onLeaderboardScoresLoaded");
				// Status mapping for native code: code 0 gives 0 with the list. Codes 7, 4 and 11
				// give 1, 2 and 3, and any other code gives 4; every failure comes with a null
				// list.
				if (scoreResult.getStatus().getStatusCode() == 0)
				{
					ArrayList<LeaderboardScore> list = new ArrayList<LeaderboardScore>();
					for (LeaderboardScore score : scoreResult.getScores())
					{
						Utils.Log(1, "Score retrieved : " + score.getRank() + " from: " + score.getScoreHolder().getDisplayName());
						list.add(score);
					}

					Utils.Log(3, "onLeaderboardScoresLoaded SUCCESS");

					ScoreListCallback(0, list);
				}
				else
				{
					if (scoreResult.getStatus().getStatusCode() == 7) // network error
					{
						Utils.Log(3, "onLeaderboardScoresLoaded NETWORK_ERROR");
						ScoreListCallback(1, null);
					}
					else
						if (scoreResult.getStatus().getStatusCode() == 4) // sign in required
						{
							Utils.Log(3, "onLeaderboardScoresLoaded SIGN_IN_REQUIRED");
							ScoreListCallback(2, null);
						}
						else
							if (scoreResult.getStatus().getStatusCode() == 11) // license check failed
							{
								Utils.Log(3, "onLeaderboardScoresLoaded LICENSE_CHECK_FAILED");
								ScoreListCallback(3, null);
							}
							else
							{
								Utils.Log(3, "onLeaderboardScoresLoaded unknown error");
								ScoreListCallback(4, null);
							}
				}
				Utils.Log(2, "Leave onLeaderboardScoresLoaded");
			}
		});
	}

	public static void CallSurroundingScoresList(String p_LeaderboardID, int p_span)
	{
		int span = LeaderboardVariant.TIME_SPAN_ALL_TIME;
		if (p_span == 0)
			span = LeaderboardVariant.TIME_SPAN_DAILY;
		else if (p_span == 1)
			span = LeaderboardVariant.TIME_SPAN_WEEKLY;

		// Uses the same span mapping as CallScoreList, but always the public collection, asking
		// for 25 scores around the signed-in player.
		Games.Leaderboards.loadPlayerCenteredScores(m_Helper.getApiClient(), p_LeaderboardID, span, LeaderboardVariant.COLLECTION_PUBLIC, 25).setResultCallback(
			new ResultCallback<Leaderboards.LoadScoresResult>()
		{
			@Override
			public void onResult(final Leaderboards.LoadScoresResult scoreResult)
			{
				// Status codes map to results exactly as in CallScoreList: 0, or 1 to 4 with null.
				if (scoreResult.getStatus().getStatusCode() == 0)
				{
					ArrayList<LeaderboardScore> list = new ArrayList<LeaderboardScore>();
					for (LeaderboardScore score : scoreResult.getScores())
					{
						Utils.Log(1, "Score retrieved : " + score.getRank() + " from: " + score.getScoreHolder().getDisplayName());
						list.add(score);
					}
					SurroundingScoresListCallback(0, list);
				}
				else
				{
					if (scoreResult.getStatus().getStatusCode() == 7) // network error
					{
						SurroundingScoresListCallback(1, null);
					}
					else
						if (scoreResult.getStatus().getStatusCode() == 4) // sign in required
						{
							SurroundingScoresListCallback(2, null);
						}
						else
							if (scoreResult.getStatus().getStatusCode() == 11) // license check failed
							{
								SurroundingScoresListCallback(3, null);
							}
							else
							{
								SurroundingScoresListCallback(4, null);
							}
				}
			}
		});
	}

	public static void CallUserAchievements()
	{
		try
		{
			// An empty cache starts a server load that fills AchievementBuffer; once it is filled,
			// calls are answered from the cache at once.
			if (AchievementBuffer.isEmpty()) // this is should really be done once
			{
				Games.Achievements.load(m_Helper.getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
				{
					@Override
					public void onResult(final Achievements.LoadAchievementsResult achResult)
					{
						if (achResult.getStatus().getStatusCode() == 0)
						{
							// The cache is cleared before it is refilled so a reload never mixes
							// old entries with new ones; entries are keyed by achievement id.
							AchievementBuffer.clear();
							ArrayList<Achievement> list = new ArrayList<Achievement>();
							for (Achievement ach : achResult.getAchievements())
							{
								AchievementBuffer.put(ach.getAchievementId(), ach);
								Utils.Log(0, "Game achievement id: " + ach.getAchievementId());
								Utils.Log(0, "     ach name : " + ach.getName());
								Utils.Log(0, "     ach type : " + ach.getType());
								Utils.Log(0, "     ach desc : " + ach.getDescription());
								Utils.Log(0, "     ach revealed uri : " + ach.getRevealedImageUri());

								// Only progress the player has made is reported: unlocked standard
								// achievements, and incremental ones with at least one step. For
								// example, incremental at 0 of 10 steps is left out and 3 of 10 is
								// included.
								if ((ach.getType() == Achievement.TYPE_STANDARD && ach.getState() == Achievement.STATE_UNLOCKED)
								|| (ach.getType() == Achievement.TYPE_INCREMENTAL && ach.getCurrentSteps() > 0)) // send
								{
									list.add(ach);
								}
							}
							UserAchievementsCallback(0, list);
						}
						else
						{
							Utils.Log(3, "CallUserAchievements onAchievementsLoaded status code: " + achResult.getStatus().getStatusCode());
							UserAchievementsCallback(1, null);
						}
					}
				});
			}
			else // buffer already talk to the server, don't send back more than what you need to the other side.
			{
				// Applies the same progress filter as the load path, this time to the cached
				// entries.
				ArrayList<Achievement> list = new ArrayList<Achievement>();
				for (Achievement ach : AchievementBuffer.values())
				{
					if ((ach.getType() == Achievement.TYPE_STANDARD && ach.getState() == Achievement.STATE_UNLOCKED)
					|| (ach.getType() == Achievement.TYPE_INCREMENTAL && ach.getCurrentSteps() > 0)) // send
					{
						list.add(ach);
					}
				}
				UserAchievementsCallback(0, list);
			}
		}
		catch (SecurityException e)
		{
			Utils.LogT(TAG, 4, "CallUserAchievements SecurityException : " + e.getMessage());
			// Result 2 marks a SecurityException and also fires DeconnectionCallback; result 1
			// covers other exceptions.
			UserAchievementsCallback(2, null);
			DeconnectionCallback();
		}
		catch (Exception e)
		{
			Utils.LogT(TAG, 4, "CallUserAchievements Exception [" + e.getClass().getName() + "] : " + e.getMessage());
			UserAchievementsCallback(1, null);
		}
	}

	/**
	 * The three achievement calls share this cache; empty means no load has succeeded yet. Each
	 * Hashtable method is synchronized on its own, and the map is written inside ResultCallback
	 * handlers and read by the calling methods.
	 */
	static Hashtable<String, Achievement> AchievementBuffer = new Hashtable<String, Achievement>();

	public static void CallUpdateAchievement(final String p_achievementId, final int p_percentage)
	{
		try
		{
			// With an empty cache, the update waits until the load completes and then looks the id
			// up in the fresh results.
			if (AchievementBuffer.size() == 0) // in case of the achievement where not already loaded
			{
				Games.Achievements.load(m_Helper.getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
				{
					@Override
					public void onResult(final Achievements.LoadAchievementsResult achResult)
					{
						if (achResult.getStatus().getStatusCode() == 0)
						{
							AchievementBuffer.clear();
							Achievement ach = null;
							for (Achievement achItem : achResult.getAchievements())
							{
								AchievementBuffer.put(achItem.getAchievementId(), achItem);
								if (achItem.getAchievementId().equals(p_achievementId))
									ach = achItem;
							}
							// Result 1 means the id is not among the loaded achievements; result 2
							// means the load failed.
							if (ach != null)
								InternalUpdateAchievement(ach, p_percentage);
							else
								UpdateAchievementCallback(1);

						}
						else
						{
							Utils.Log(3, "CallUpdateAchievement onAchievementsLoaded status code: " + achResult.getStatus().getStatusCode());
							UpdateAchievementCallback(2);
						}
					}
				});
			}
			else
			{
				Achievement ach = null;
				// A cache hit applies the update at once, with no server load first.
				if (AchievementBuffer.containsKey(p_achievementId))
					ach = AchievementBuffer.get(p_achievementId);

				if (ach != null)
					InternalUpdateAchievement(ach, p_percentage);
				else
					UpdateAchievementCallback(1);
			}
		}
		catch (SecurityException e)
		{
			Utils.LogT(TAG, 4, "CallUpdateAchievement SecurityException : " + e.getMessage());
			UpdateAchievementCallback(2);
			DeconnectionCallback();
		}
		catch (Exception e)
		{
			Utils.LogT(TAG, 4, "CallUpdateAchievement Exception [" + e.getClass().getName() + "] : " + e.getMessage());
			// Every exception gives result 2, and only a SecurityException also fires
			// DeconnectionCallback.
			UpdateAchievementCallback(2);
		}
	}

	public static void CallGameAchievements()
	{
		try
		{
			// Unlike CallUserAchievements, every achievement is returned, whatever its state or
			// progress.
			if (AchievementBuffer.isEmpty())
			{
				Games.Achievements.load(m_Helper.getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
				{
					@Override
					public void onResult(final Achievements.LoadAchievementsResult achResult)
					{
						if (achResult.getStatus().getStatusCode() == 0)
						{
							AchievementBuffer.clear();
							ArrayList<Achievement> list = new ArrayList<Achievement>();
							for (Achievement ach : achResult.getAchievements())
							{
								AchievementBuffer.put(ach.getAchievementId(), ach);
								Utils.Log(0, "Game achievement id: " + ach.getAchievementId());
								Utils.Log(0, "     ach name : " + ach.getName());
								Utils.Log(0, "     ach type : " + ach.getType());
								Utils.Log(0, "     ach desc : " + ach.getDescription());
								Utils.Log(0, "     ach revealed uri : " + ach.getRevealedImageUri());

								list.add(ach);
							}
							GameAchievementsCallback(0, list);
						}
						else
						{
							Utils.Log(3, "GameAchievements onAchievementsLoaded status code: " + achResult.getStatus().getStatusCode());
							GameAchievementsCallback(1, null);
						}
					}
				});
			}
			else
			{
				ArrayList<Achievement> list = new ArrayList<Achievement>();
				for (Achievement ach : AchievementBuffer.values())
				{
					list.add(ach);
				}
				// The cached list comes from Hashtable.values(), so its order need not match the
				// order of the server load.
				GameAchievementsCallback(0, list);
			}
		}
		catch (SecurityException e)
		{
			Utils.LogT(TAG, 4, "CallUserAchievements SecurityException : " + e.getMessage());
			// Result 2 marks a SecurityException and result 1 any other exception, matching
			// CallUserAchievements.
			GameAchievementsCallback(2, null);
			DeconnectionCallback();
		}
		catch (Exception e)
		{
			Utils.LogT(TAG, 4, "CallUserAchievements Exception [" + e.getClass().getName() + "] : " + e.getMessage());
			GameAchievementsCallback(1, null);
		}
	}

	/**
	 * Status 0 means the update was issued, 1 means the id is unknown, and 2 means a load failure
	 * or an exception.
	 */
	public static native void UpdateAchievementCallback(int status);

	/**
	 * ++++++++++++++++++++++++++++++ Wall posting ++++++++++++++++++
	 * 
	 * @brief Share a text, a link and an image through Google+; the result is reported in onActivityResult.
	 */
	public static void PostWall(final String p_text, final String p_link, String p_imagePath)
	{
		Utils.Log(1, "Java Enter PostWall(" + p_text + ", " + p_link + ", " + p_imagePath + ")");

		// Without a game activity nothing happens, and no WallPostCallback is sent.
		if (Utils.GetGameActivity() != null)
			try
			{
				PlusShare.Builder builder = new com.google.android.gms.plus.PlusShare.Builder(Utils.GetGameActivity());
				builder.setType("text/plain");

				if (p_text != null)
					builder.setText(p_text);

				if (p_link != null)
					builder.setContentUrl(Uri.parse(p_link));

				if (p_imagePath != null)
				{
					if (!p_imagePath.startsWith("content://"))
					{
						File file = new File(p_imagePath);
						try
						{
						    builder.setStream(Uri.parse(MediaStore.Images.Media.insertImage(Utils.GetGameActivity().getContentResolver(), file.getAbsolutePath(), null, null)));
						}
						catch( FileNotFoundException fnf)
						{
						    // If the file is missing, the post still goes ahead without an image.
						    Utils.Log(3, "Java PostWall can't create an image in the mediastore");
						}
					}
					else
						builder.setStream(Uri.parse(p_imagePath));
				}
				final Intent shareIntent = builder.getIntent();
				try
				{
					// Request code 8006 lets onActivityResult map the dialog's result to
					// WallPostCallback.
					Utils.GetGameActivity().startActivityForResult(shareIntent, 8006);
				}
				catch (ActivityNotFoundException e)
				{
					Utils.Log(4, "Java PostWall error: " + e.getMessage());
					// 1 is the failure or cancel code for WallPostCallback, used by all the error
					// paths here.
					WallPostCallback(1);
				}
			}
			catch (SecurityException e)
			{
				Utils.LogT(TAG, 4, "PostWall SecurityException : " + e.getMessage());
				WallPostCallback(1);
				DeconnectionCallback();
			}
			catch (Exception e)
			{
				Utils.LogT(TAG, 4, "PostWall Exception [" + e.getClass().getName() + "] : " + e.getMessage());
				WallPostCallback(1);
			}
	}

	public static native void WallPostCallback(int p_result);

	public static void OpenWall(String p_profileID)
	{
		try
		{
			Utils.Log(1, "Enter OpenWall(" + p_profileID + ")");
			// p_profileID is parsed as a URI and opened with ACTION_VIEW, so it must be a full URI
			// rather than a bare id. Failures are only logged and no callback is sent.
			Utils.GetGameActivity().startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(p_profileID)));
		}
		catch (SecurityException e)
		{
			Utils.LogT(TAG, 4, "OpenWall SecurityException : " + e.getMessage());
		}
		catch (Exception e)
		{
			Utils.LogT(TAG, 4, "OpenWall Exception [" + e.getClass().getName() + "] : " + e.getMessage());
		}
	}

	/********************************************************************************
	 * QUEST
	 ********************************************************************************/
	public static void queryQuest(int[] questStates, final int defaultQuestMilestoneExpirationTime, final boolean forceReload)
	{
		Utils.LogT(TAG, 1, "->queryQuest(" + Arrays.toString(questStates) + ", " + defaultQuestMilestoneExpirationTime + ", " + forceReload + ")");
		MsdkQuestCallback callback = new MsdkQuestCallback();
		// The quest states, expiration time and reload flag go to the API unchanged; the result
		// arrives in MsdkQuestCallback.
		PendingResult<Quests.LoadQuestsResult> reader = Games.Quests.load(m_Helper.getApiClient(), questStates, defaultQuestMilestoneExpirationTime, forceReload);
		reader.setResultCallback(callback);

		Utils.LogT(TAG, 1, "<-queryQuest");
	}

	public static void queryEventList(final boolean forceReload)
	{
		MsdkEventCallback callback = new MsdkEventCallback();
		// The result arrives in MsdkEventCallback, which maps the status to the codes
		// MsdkEventListCallBack expects.
		PendingResult<Events.LoadEventsResult> reader = Games.Events.load(m_Helper.getApiClient(), forceReload);
		reader.setResultCallback(callback);
	}

	public static native void MsdkQuestCallBack(int success, QuestBuffer p_result);

	public static native void MsdkEventListCallBack(int success, EventBuffer p_result);

	public static void acceptQuest(String p_questID)
	{
		// The returned pending result is not observed, so native code gets no confirmation of the
		// accept.
		Games.Quests.accept(m_Helper.getApiClient(), p_questID);
	}

	public static void claimQuest(final String p_questID, final String p_milestoneID)
	{
		// Like acceptQuest, this ignores the pending result and sends no callback.
		Games.Quests.claim(m_Helper.getApiClient(), p_questID, p_milestoneID);
	}

	public static void showQuestInterface(int[] p_questStateArray)
	{
		Utils.LogT(TAG, 1, "->showQuestInterface(" + Arrays.toString(p_questStateArray) + ")");

		Intent toDisplayLeaderboard = null;
		toDisplayLeaderboard = Games.Quests.getQuestsIntent(m_Helper.getApiClient(), p_questStateArray);
		// onActivityResult has no branch for request code 8008, so the close of the quest screen
		// goes to the helper's handler.
		Utils.GetGameActivity().startActivityForResult(toDisplayLeaderboard, 8008);

		Utils.LogT(TAG, 1, "<-showQuestInterface()");
	}

	public static void incrementEvent(String p_eventID, int amount)
	{
		Utils.LogT(TAG, 2, "-> Java incrementQuestEvent(" + p_eventID + ", " + amount + ")");
		// The increment is not confirmed; nothing here reports success or failure to native code.
		Games.Events.increment(m_Helper.getApiClient(), p_eventID, amount);
	}

	public static native void MsdkQuestCompletedCallBack(Quest p_quest);

	private static class MsdkQuestCallback implements ResultCallback<Quests.LoadQuestsResult>
	{
		@Override
		public void onResult(final Quests.LoadQuestsResult p_questLoaded)
		{
			Utils.LogT(TAG, 2, "-> Java MsdkQuestCallback.onResult(...)");
			Status retStatus = p_questLoaded.getStatus();
			// Status codes for native code: 0 with the quest buffer on success, -1 when cancelled,
			// -2 when interrupted, and -3 for any other failure, each failure with null.
			if (retStatus.isSuccess())
			{
				MsdkQuestCallBack(0, p_questLoaded.getQuests());
			}
			else
				if (retStatus.isCanceled())
				{
					MsdkQuestCallBack(-1, null);
				}
				else
					if (retStatus.isInterrupted())
					{
						MsdkQuestCallBack(-2, null);
					}
					else
					{
						MsdkQuestCallBack(-3, null);
					}
		}
	}

	private static class MsdkQuestUpdateListener implements QuestUpdateListener
	{
		/**
		 * MsdkGameHelperListener registers a new instance on every successful sign-in; each
		 * completed quest is passed straight to native code.
		 */
		public void onQuestCompleted(Quest p_quest)
		{
			Utils.LogT(TAG, 2, "-> Java MsdkQuestUpdateListener.onQuestCompleted(...)");
			MsdkQuestCompletedCallBack(p_quest);
		}
	}

	private static class MsdkEventCallback implements ResultCallback<Events.LoadEventsResult>
	{
		@Override
		public void onResult(final Events.LoadEventsResult p_eventLoaded)
		{
			Utils.LogT(TAG, 2, "-> Java MsdkEventCallback.onResult(...)");
			Status retStatus = p_eventLoaded.getStatus();
			// Uses the same status mapping as MsdkQuestCallback: 0 with the event buffer, then -1,
			// -2 or -3 with null.
			if (retStatus.isSuccess())
			{
				MsdkEventListCallBack(0, p_eventLoaded.getEvents());
			}
			else
				if (retStatus.isCanceled())
				{
					MsdkEventListCallBack(-1, null);
				}
				else
					if (retStatus.isInterrupted())
					{
						MsdkEventListCallBack(-2, null);
					}
					else
					{
						MsdkEventListCallBack(-3, null);
					}
		}
	}

	////////////////////////////////////////////
	// PART GetTokenAuthentification
	/////////////////////////////////////////////////

	static public native void OnOAuthTokenRetrieved(String token);

	/**
	 * A null token in OnOAuthTokenRetrieved signals failure; a token comes only when
	 * GetOauth2Token succeeds.
	 */
	public static void FetchOAuthToken()
	{
		/*
		 * This simply calls GetOauthInBackground.doInBackground (which works with the class android.os.AsyncTask).
		 */
		new GetOauthInBackground().execute();
	}

	/**
	 * OnOAuthTokenRetrieved is called inside doInBackground, so native code is notified on the
	 * background thread, not on the UI thread.
	 */
	private static class GetOauthInBackground extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params)
		{
			try
			{
				String token = GetOauth2Token();
				OnOAuthTokenRetrieved(token);
			}
			catch (Exception exception)
			{
				Utils.Log(4, "GetOauthInBackground.doInBackground: " + exception.getMessage());
				// Any exception that escapes GetOauth2Token, such as from a null helper, is
				// reported as a null token.
				OnOAuthTokenRetrieved(null);
			}

			return null;
		}
	}

	public static String GetOauth2Token()
	{
		// This method can only be called on the background.
		String email = Plus.AccountApi.getAccountName(m_Helper.getApiClient());

		Utils.Log(2, "GetOauth2Token email " + email);
		String token = null;
		// GoogleAuthUtil.getToken blocks on network I/O, which is why this must run off the UI
		// thread; the scope string requests a Google+ login token.
		String SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login";
		try
		{
			token = GoogleAuthUtil.getToken(Utils.GetGameActivity(), email, SCOPE);
			Utils.Log(2, "GetOauth2Token token " + (token != null ? "retrieved" : "null"));
		}
		catch (UserRecoverableAuthException userAuthEx)
		{
			// The recovery activity uses request code 5000, which onActivityResult passes to the
			// helper; the token stays null for this call.
			Utils.Log(3, "GetOauth2Token UserRecoverableAuthException " + userAuthEx.getMessage());
			// Start the user recoverable action using the intent returned by
			// getIntent()
			Utils.GetGameActivity().startActivityForResult(userAuthEx.getIntent(), 5000);
		}
		catch (IOException transientEx)
		{
			// network or server error, the call is expected to succeed if you
			// try again later.
			// Don't attempt to call again immediately - the request is likely to
			// fail, you'll hit quotas or back-off.
			Utils.Log(3, "GetOauth2Token IOException " + transientEx.getMessage());
		}
		catch (GoogleAuthException authEx)
		{
			// Failure. The call is not expected to ever succeed so it should not be retried.
			Utils.Log(3, "GetOauth2Token GoogleAuthException " + authEx.getMessage());
		}

		// The token is null after any of the caught failures, so the caller cannot tell which one
		// occurred.
		return token;
	}
}
