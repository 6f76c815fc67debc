// Stand-in for Google Play services' Plus Account API: the signed-in account is the local player's.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Account
{
	public static final String LOCAL_ACCOUNT = "local.player@localhost";

	public String getAccountName(GoogleApiClient client)
	{
		client.checkConnected();
		return LOCAL_ACCOUNT;
	}
}
