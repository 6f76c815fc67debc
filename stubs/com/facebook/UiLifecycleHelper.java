// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: keeps the pending native dialog call and hands the
// activity result that answers it to the dialog's Callback (an error description answers onError).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper
{
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {}

	public void onResume() {}
	public void onPause() {}
	public void onSaveInstanceState(Bundle outState) {}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) { pendingCall = call; }

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback)
	{
		FacebookDialog.PendingCall call = pendingCall;
		if (call == null || call.getRequestCode() != requestCode)
			return;
		pendingCall = null;
		Bundle result = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		String error = result.getString(FacebookDialog.EXTRA_ERROR);
		if (error != null)
			callback.onError(call, new FacebookException(error), result);
		else
			callback.onComplete(call, result);
	}
}
