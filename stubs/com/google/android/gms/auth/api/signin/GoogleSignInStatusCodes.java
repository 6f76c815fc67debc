// Stand-in for Google Play services' GoogleSignInStatusCodes: the sign-in status codes read here.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes
{
	/** Status code of a sign-in the player left. */
	public static final int SIGN_IN_CANCELLED = 12501;
}
