// Stand-in for Google Play services' sign-in screen: signs the local player in (an id and an ID
// token made on the spot, kept by GoogleSignIn) and answers RESULT_OK.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class SignInHubActivity extends Activity
{
	static final String EXTRA_ACCOUNT = "account";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String id = UUID.randomUUID().toString();
		GoogleSignIn.storage(this).edit().putString("id", id).putString("idToken", UUID.randomUUID().toString()).commit();
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, id));
		finish();
	}
}
