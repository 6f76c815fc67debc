// Stand-in for Google Play services' ConnectionResult. Its resolution is the account picker
// (AccountPickerActivity): only the player's choice there makes the next connection succeed.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final Intent resolution;

	public ConnectionResult(int errorCode, Intent resolution)
	{
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() { return errorCode; }
	public boolean hasResolution() { return resolution != null; }

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		activity.startActivityForResult(resolution, requestCode);
	}
}
