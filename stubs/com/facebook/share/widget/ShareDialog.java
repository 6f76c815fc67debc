// Stand-in for the Facebook SDK 4.x ShareDialog: shows FacebookActivity for a result; the
// player accepting it is a share done.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog
{
	private final Activity activity;
	private int requestCode = 64207;

	public ShareDialog(Activity activity)
	{
		this.activity = activity;
	}

	public static boolean canShow(Class<? extends ShareContent> contentType) { return true; }

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode)
	{
		this.requestCode = requestCode;
		((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK)
					callback.onSuccess(new Sharer.Result());
				else
					callback.onCancel();
			}
		});
	}

	public void show(ShareContent content)
	{
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class), requestCode);
	}
}
