// Stand-in for Google Play services' Auth: the older entry point to sign-in results.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth
{
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
