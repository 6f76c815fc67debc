// Stand-in for Google Play services' GoogleAuthUtil: the local player's account gets a token made on the
// spot for the scope asked; any other account is refused.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.plus.Account;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil
{
	public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException
	{
		if (!Account.LOCAL_ACCOUNT.equals(accountName))
			throw new GoogleAuthException("BadUsername");
		return "ya29.local-" + UUID.randomUUID();
	}
}
