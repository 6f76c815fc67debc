// Stand-in for Google Play services' GoogleSignIn: the signed-in player is kept in the app's
// preferences (written by the sign-in screen, SignInHubActivity).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn
{
	static SharedPreferences storage(Context context)
	{
		return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
	}

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options)
	{
		return new GoogleSignInClient(context);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context)
	{
		SharedPreferences storage = storage(context);
		String id = storage.getString("id", null);
		return id == null ? null : new GoogleSignInAccount(id, storage.getString("idToken", null));
	}
}
