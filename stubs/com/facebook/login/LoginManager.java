// Stand-in for the Facebook SDK 4.x LoginManager: a login shows FacebookActivity for a result;
// once the player accepts, the local player (the same id while logged in) holds a token with
// the permissions asked for.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Any OK result grants every permission asked for, plus those of the current token, under that
 * token's user id or a new random one, rather than taking them from Facebook.
 */
public class LoginManager
{
	private static final int LOGIN_REQUEST_CODE = 64206;
	private static LoginManager instance;

	private final Set<String> asked = new HashSet<String>();

	public static synchronized LoginManager getInstance()
	{
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(activity, permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(activity, permissions);
	}

	private void logIn(Activity activity, Collection<String> permissions)
	{
		asked.clear();
		asked.addAll(permissions);
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class), LOGIN_REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
	{
		((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK)
				{
					callback.onCancel();
					return;
				}
				AccessToken previous = AccessToken.getCurrentAccessToken();
				Set<String> granted = new HashSet<String>(asked);
				if (previous != null)
					granted.addAll(previous.getPermissions());
				String userId = previous != null ? previous.getUserId() : Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
				AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, granted);
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult());
			}
		});
	}

	/**
	 * Ignored here, unlike the SDK.
	 */
	public void setLoginBehavior(LoginBehavior behavior) {}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
	}
}
