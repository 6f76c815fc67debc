// Stand-in for Google Play services' GoogleSignInClient: silent sign-in finds the player who
// signed in before; otherwise the sign-in screen (SignInHubActivity) must be shown.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient
{
	private final Context context;

	GoogleSignInClient(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public Intent getSignInIntent()
	{
		return new Intent(context, SignInHubActivity.class);
	}

	public Task<GoogleSignInAccount> silentSignIn()
	{
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
		return account != null ? Tasks.forResult(account) : Tasks.<GoogleSignInAccount>forException(new Exception("4: SIGN_IN_REQUIRED"));
	}

	public Task<Void> signOut()
	{
		GoogleSignIn.storage(context).edit().clear().commit();
		return Tasks.forResult(null);
	}
}
