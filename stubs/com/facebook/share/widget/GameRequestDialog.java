// Stand-in for the Facebook SDK 4.x GameRequestDialog: shows FacebookActivity for a result; the
// player accepting it is the request sent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

/**
 * Nothing is sent: the content is dropped, and Result lacks the SDK's request id and recipients.
 */
public class GameRequestDialog
{
	private static final int REQUEST_CODE = 64213;

	public static class Result
	{
	}

	private final Activity activity;

	public GameRequestDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback)
	{
		((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK)
					callback.onSuccess(new Result());
				else
					callback.onCancel();
			}
		});
	}

	public void show(GameRequestContent content)
	{
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
	}
}
