package ubisoft.mobile.mobileSDK.social.GameServices;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import ubisoft.mobile.mobileSDK.Utils;

/**
 * Signs the player in to Google Play Games (and Google+) for GameServicesUtils: builds the GoogleApiClient,
 * connects on start, resolves a failure that has a resolution when the sign-in was asked by the user, and
 * reports succeeded, failed or cancelled to its listener.
 */
public class MobilesdkGameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public interface MobilesdkGameHelperListener
	{
		void onSignInFailed();
		void onSignInSucceeded();
		void onSignInCancelled();
	}

	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = GameServicesUtils.CLIENT_PLUS;

	private Activity m_Activity;
	private final int m_Clients;
	private boolean m_DebugLog = false;
	private GoogleApiClient m_Client = null;
	private MobilesdkGameHelperListener m_Listener = null;
	// Only a sign-in the user asked for may show the resolution (the account picker).
	private boolean m_UserInitiated = false;

	public MobilesdkGameHelper(Activity activity, int clientsToUse)
	{
		m_Activity = activity;
		m_Clients = clientsToUse;
	}

	public void enableDebugLog(boolean enabled)
	{
		m_DebugLog = enabled;
	}

	private void debugLog(String message)
	{
		if (m_DebugLog)
			Utils.LogT("MobilesdkGameHelper", Utils.MSDK_LOG_DBG, message);
	}

	public void setup(MobilesdkGameHelperListener listener)
	{
		m_Listener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(m_Activity, this, this);
		if ((m_Clients & CLIENT_GAMES) != 0)
			builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
		if ((m_Clients & CLIENT_PLUS) != 0)
			builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
		m_Client = builder.build();
	}

	public GoogleApiClient getApiClient()
	{
		return m_Client;
	}

	public boolean isSignedIn()
	{
		return m_Client != null && m_Client.isConnected();
	}

	public void onStart(Activity activity)
	{
		if (m_Client == null)
			throw new IllegalStateException("MobilesdkGameHelper: onStart called before setup");
		m_Activity = activity;
		debugLog("onStart: connecting");
		m_Client.connect();
	}

	public void onStop()
	{
		debugLog("onStop: disconnecting");
		if (m_Client != null)
			m_Client.disconnect();
	}

	public void beginUserInitiatedSignIn()
	{
		if (isSignedIn()) {
			m_Listener.onSignInSucceeded();
			return;
		}
		m_UserInitiated = true;
		m_Client.connect();
	}

	public void signOut()
	{
		if (!isSignedIn())
			return;
		debugLog("signOut");
		Games.signOut(m_Client);
		m_Client.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		debugLog("onConnected");
		m_UserInitiated = false;
		m_Listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		debugLog("onConnectionSuspended: " + cause);
		m_Client.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		debugLog("onConnectionFailed: " + result.getErrorCode());
		if (m_UserInitiated && result.hasResolution()) {
			// The answer comes back through onActivityResult with REQUEST_RESOLVE.
			try {
				result.startResolutionForResult(m_Activity, Utils.REQUEST_RESOLVE);
				return;
			} catch (IntentSender.SendIntentException e) {
				debugLog("onConnectionFailed: could not start resolution: " + e.getMessage());
			}
		}
		m_UserInitiated = false;
		m_Listener.onSignInFailed();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != Utils.REQUEST_RESOLVE)
			return;
		m_UserInitiated = false;
		if (resultCode == Activity.RESULT_OK)
			m_Client.connect();
		else if (resultCode == Activity.RESULT_CANCELED)
			m_Listener.onSignInCancelled();
		else
			m_Listener.onSignInFailed();
	}
}
