// Stand-in for the Facebook SDK 3.x Session. Login succeeds at once with the local player; the token is
// cached in the app's preferences, so a session built later finds it (CREATED_TOKEN_LOADED). A new
// permission is asked in a dialog (request code 64206) and granted when its result comes back OK.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs in with no dialog and no network, unlike the SDK. open() grants every permission asked for
 * at once, and only a request for new permissions starts an activity, whose OK result grants them
 * all.
 */
public class Session
{
	public static final String LOCAL_USER_ID = "100000000000001";
	static final int PERMISSION_REQUEST_CODE = 64206;

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder
	{
		private final Context context;
		private String applicationId;

		public Builder(Context context) { this.context = context; }
		public Builder setApplicationId(String applicationId) { this.applicationId = applicationId; return this; }
		public Session build() { return new Session(context, applicationId); }
	}

	public static class OpenRequest
	{
		private List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {}
		/**
		 * The login behavior is ignored here, while the SDK uses it to choose how to log in.
		 */
		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) { return this; }
		public OpenRequest setPermissions(String... permissions) { this.permissions = Arrays.asList(permissions); return this; }
	}

	public static class NewPermissionsRequest
	{
		private final Activity activity;
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) { this.activity = activity; this.permissions = permissions; }
	}

	private final SharedPreferences cache;
	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
	private volatile SessionState state;
	private String token;
	private final Set<String> permissions = new HashSet<String>();
	private List<String> asked;

	private Session(Context context, String applicationId)
	{
		cache = context.getSharedPreferences("com.facebook.Session." + applicationId, 0);
		token = cache.getString("token", null);
		permissions.addAll(cache.getStringSet("permissions", new HashSet<String>()));
		state = token != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public SessionState getState() { return state; }
	public String getAccessToken() { return token; }
	boolean isOpened() { return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED; }
	boolean hasPermission(String permission) { return permissions.contains(permission); }

	public void addCallback(StatusCallback callback) { callbacks.add(callback); }
	public void removeCallback(StatusCallback callback) { callbacks.remove(callback); }

	public void openForRead(OpenRequest request) { open(request); }
	public void openForPublish(OpenRequest request) { open(request); }

	private void open(OpenRequest request)
	{
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED)
			throw new UnsupportedOperationException("Cannot open a session in state " + state);
		state = SessionState.OPENING;
		if (token == null)
			token = "local-" + UUID.randomUUID();
		grant(request.permissions, SessionState.OPENED);
	}

	public void closeAndClearTokenInformation()
	{
		token = null;
		permissions.clear();
		cache.edit().clear().commit();
		state = SessionState.CLOSED; // closed at once; its callbacks follow on the main looper
		change(SessionState.CLOSED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		if (!isOpened())
			throw new UnsupportedOperationException("Session: no new permissions for a session that is not open");
		asked = request.permissions;
		final Activity activity = request.activity;
		final Intent dialog = new Intent("com.facebook.permission.REQUEST").putStringArrayListExtra("permissions", new ArrayList<String>(asked));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() { activity.startActivityForResult(dialog, PERMISSION_REQUEST_CODE); }
		});
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (requestCode != PERMISSION_REQUEST_CODE || asked == null)
			return false;
		if (resultCode == Activity.RESULT_OK)
			grant(asked, SessionState.OPENED_TOKEN_UPDATED);
		asked = null;
		return true;
	}

	private void grant(List<String> granted, SessionState newState)
	{
		permissions.addAll(granted);
		cache.edit().putString("token", token).putStringSet("permissions", new HashSet<String>(permissions)).commit();
		change(newState);
	}

	private void change(final SessionState newState)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				state = newState;
				for (StatusCallback callback : callbacks)
					callback.call(Session.this, newState, null);
			}
		});
	}
}
