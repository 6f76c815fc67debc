// Stand-in for Google Play services' GoogleSignInApi: reads the answer of the sign-in screen
// (SignInHubActivity) from its result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi
{
	public GoogleSignInResult getSignInResultFromIntent(Intent data)
	{
		String id = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT);
		return new GoogleSignInResult(new Status(id != null ? 0 : GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
	}
}
