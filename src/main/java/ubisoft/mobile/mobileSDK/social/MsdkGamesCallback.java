/*
 * Wraps the Amazon GameCircle client for the game. A static client reference is filled in when the
 * service reports ready, and each achievement, leaderboard and player request is forwarded to that
 * client only while it is set; otherwise the request returns null. Both init and resume post a
 * message to the game activity's main looper, so initialization runs on the main thread. init
 * reports readiness and failures to native code through MsdkGameCircleEvent, while resume only
 * logs and restores the client. release drops the client, so later requests return null until a
 * ready callback sets it again.
 */
package ubisoft.mobile.mobileSDK.social;

import android.os.Handler;
import android.os.Message;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.api.achievements.GetAchievementsResponse;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.GetPlayerScoreResponse;
import com.amazon.ags.api.leaderboards.GetScoresResponse;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.player.RequestPlayerResponse;
import com.amazon.ags.constants.LeaderboardFilter;

import java.util.EnumSet;

import ubisoft.mobile.mobileSDK.Utils;

//@formatter:off
// Java part of Amazon Game Service

public class MsdkGamesCallback implements AmazonGamesCallback
{
	/**
	 * Only these two features are requested, in both init and resume.
	 */
	static final EnumSet<AmazonGamesFeature> agsGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards);
	/**
	 * Shared by every static method. Either onServiceReady callback sets it, and release clears
	 * it. While it is null, each request method returns null instead of a handle.
	 */
	static AmazonGamesClient agsGameClient = null;

	/**
	 * Implemented in native code. The numbers sent are 4, 5 and 9 for the not-ready states handled
	 * below, and 6 when the service is ready.
	 */
	public native void MsdkGameCircleEvent( int eventNumber );

	/**
	 * @category Achievements
	 */
	public static AGResponseHandle<GetAchievementsResponse> getAchievements()
	{
		// Null tells the caller that no client was ready, so no request was made.
		AGResponseHandle<GetAchievementsResponse> response = null;

		if ( agsGameClient != null )
		{
			Utils.LogT("MSDK", 2, "Getting achievements");
			response = agsGameClient.getAchievementsClient().getAchievements();
		}

		return response;
	}

	/**
	 * @category Leaderboards
	 */
	public static AGResponseHandle<GetPlayerScoreResponse> getLocalPlayerScore(String leaderboardId, LeaderboardFilter filter)
	{
		AGResponseHandle<GetPlayerScoreResponse> response = null;

		if ( agsGameClient != null )
		{
			// filter.name() is only reached when the client is set, so a null filter throws only
			// in that case.
			Utils.LogT("MSDK", 1, "Getting local player score: (" + leaderboardId + ", " + filter.name() + ")" );
			response = agsGameClient.getLeaderboardsClient().getLocalPlayerScore(leaderboardId, filter);
		}

		return response;
	}

	/**
	 * @category Leaderboards
	 */
	public static AGResponseHandle<GetScoresResponse> getScores(String leaderboardId, LeaderboardFilter filter, int limit, int offset)
	{
		AGResponseHandle<GetScoresResponse> response = null;

		if ( agsGameClient != null )
		{
			Utils.LogT("MSDK", 1, "Getting scores of leaderboard: (" + leaderboardId + ", "+ filter.name() + ", " + limit + ", " + offset + ")");
			response = agsGameClient.getLeaderboardsClient().getScores(leaderboardId, filter, limit, offset);
		}

		return response;
	}

	/**
	 * @category Infos
	 */
	public static AGResponseHandle<RequestPlayerResponse> getUserInfos()
	{
		AGResponseHandle<RequestPlayerResponse> response = null;

		if ( agsGameClient != null )
		{
			Utils.LogT("MSDK", 1, "Getting user infos");
			response = agsGameClient.getPlayerClient().getLocalPlayer();
		}

		return response;
	}

	public static void init()
	{
		// The handler is bound to the main looper, so initialize runs on the main thread whichever
		// thread calls init. Utils.GetGameActivity() must not be null here, or this line throws.
		Handler handler = new Handler(Utils.GetGameActivity().getMainLooper())
		{
            public void handleMessage(Message message)
            {
                // A fresh callback instance is passed, and its onServiceReady stores the client in
                // the shared static field.
                AmazonGamesClient.initialize(Utils.GetGameActivity(), new MsdkGamesCallback(), agsGameFeatures);
            }
        };
        // The message carries no data; it only schedules handleMessage on the main thread.
        handler.sendMessage(handler.obtainMessage());
	}

	public void onServiceNotReady(AmazonGamesStatus status)
	{
		Utils.LogT("MSDK", 1, "Java: onServiceNotReady(" + status.name()+ ")");

        switch (status) {
        case NOT_AUTHENTICATED:
            // The player is not authenticated with Amazon GameCircle.
        	MsdkGameCircleEvent(4);
        	break;

        case NOT_AUTHORIZED:
            // The player did not authorize the use of Amazon GameCircle.
        	MsdkGameCircleEvent(5);
        	break;

        case CANNOT_INITIALIZE:
        	// The Amazon GameCircle service could not initialize on this device.
        	MsdkGameCircleEvent(9);
        	break;

        default:
        	// Any other status is only logged, so native code receives no event for it.
        	Utils.LogT("MSDK", 4, "MsdkGamesCallback.onServiceNotReady reach default case in switch statement: " + status.toString());
        	break;
        }
	}

	public void onServiceReady(AmazonGamesClient client)
	{
		Utils.LogT("MSDK", 1, "Java onServiceReady");

		// The client is stored before native code is notified, so requests made in reaction to
		// event 6 find it set.
		agsGameClient = client;
		MsdkGameCircleEvent(6);
	}

	public static void release()
	{
		if ( agsGameClient != null )
		{
            // The null check makes repeated release calls do nothing after the first.
            AmazonGamesClient.release();
            agsGameClient = null;
		}
	}

	public static void resume()
	{
		Utils.LogT("MSDK", 0, "Java enter MsdkGamesCallback.resume()");

		Handler handler = new Handler(Utils.GetGameActivity().getMainLooper())
        {
            public void handleMessage(Message message)
            {
            	// Unlike init, this callback sends no native event. A not-ready status only logs
            	// and leaves agsGameClient as it was.
            	AmazonGamesClient.initialize(Utils.GetGameActivity(), new AmazonGamesCallback() {
                	public void onServiceNotReady(AmazonGamesStatus status)
					{
						Utils.LogT("MSDK", 4, "Java MsdkGamesCallback.resume() onServiceNotReady");
					}

					public void onServiceReady(AmazonGamesClient client)
					{
						Utils.LogT("MSDK", 2, "Java MsdkGamesCallback.resume() onServiceReady");
		                agsGameClient = client;
					}
				}, agsGameFeatures);
            }
        };
        handler.sendMessage(handler.obtainMessage());

		// The message is only queued at this point, so this can be logged before initialize has
		// run.
		Utils.LogT("MSDK", 0, "Java leave MsdkGamesCallback.resume");
	}

	/**
	 * @category Achievements
	 */
	public static AGResponseHandle<RequestResponse> showAchievementsOverlay()
	{
		AGResponseHandle<RequestResponse> response = null;

		if ( agsGameClient != null )
		{
			Utils.LogT("MSDK", 1, "Showing achievements overlay");
			response = agsGameClient.getAchievementsClient().showAchievementsOverlay();
		}

		return response;
	}

	/**
	 * @category Leaderboards
	 */
	public static AGResponseHandle<RequestResponse> showLeaderboardsOverlay(String leaderboardName)
	{
		AGResponseHandle<RequestResponse> response = null;

		// A null name opens the overlay for all leaderboards, and a non-null name opens that
		// single leaderboard. With no client, neither branch runs and the method returns null.
		if ( agsGameClient != null && leaderboardName == null )
		{
			Utils.LogT("MSDK", 1, "Showing leaderboards overlay");
			response = agsGameClient.getLeaderboardsClient().showLeaderboardsOverlay();
		}
		else if ( agsGameClient != null && leaderboardName != null )
		{
			Utils.LogT("MSDK", 1, "Showing leaderboards overlay : " + leaderboardName);
			response = agsGameClient.getLeaderboardsClient().showLeaderboardOverlay(leaderboardName);
		}

		return response;
	}

	/**
	 * @category Leaderboards
	 */
	public static AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardName, long score)
	{
		AGResponseHandle<SubmitScoreResponse> response = null;

		if ( agsGameClient != null )
		{
			Utils.LogT("MSDK", 1, "Submitting player score(" + score + ") to leaderboard: " + leaderboardName );
			response = agsGameClient.getLeaderboardsClient().submitScore(leaderboardName, score );
		}

		return response;
	}

	/**
	 * @category Achievements
	 */
	public static AGResponseHandle<UpdateProgressResponse> updateAchievement(String achievementId, int progress)
	{
		AGResponseHandle<UpdateProgressResponse> response = null;

		if ( agsGameClient != null )
		{
			Utils.LogT("MSDK", 1, "Updating achievement: " + achievementId + "to: " + progress + "%" );
			response = agsGameClient.getAchievementsClient().updateProgress(achievementId, progress);
		}

		return response;
	}
}
