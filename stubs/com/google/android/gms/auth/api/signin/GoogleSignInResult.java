// Stand-in for Google Play services' GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult
{
	private final Status status;

	GoogleSignInResult(Status status)
	{
		this.status = status;
	}

	public Status getStatus() { return status; }

	public boolean isSuccess() { return status.isSuccess(); }
}
