// Stand-in for Google Play services' account picker, the resolution of a SIGN_IN_REQUIRED
// connection: the player chooses the local player's account, which clears the mark Games.signOut
// left, and it answers RESULT_OK. A player who backs out answers RESULT_CANCELED and chooses nothing.
package com.google.android.gms.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public class AccountPickerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GoogleApiClient.accountSignedOut = false;
		setResult(RESULT_OK);
		finish();
	}
}
