// Stand-in for the Facebook SDK 4.x ShareDialog: content with nothing to share (a photo without
// its image, a link without its URL) is refused through the callback's onError, as the SDK's
// content check does; other content shows FacebookActivity for a result, and the player accepting
// it is a share done.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog
{
	private final Activity activity;
	private int requestCode = 64207;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity)
	{
		this.activity = activity;
	}

	public static boolean canShow(Class<? extends ShareContent> contentType) { return true; }

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode)
	{
		this.requestCode = requestCode;
		this.callback = callback;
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
		if (!hasSomethingToShare(content))
		{
			callback.onError(new FacebookException("Nothing to share in " + content.getClass().getSimpleName()));
			return;
		}
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class), requestCode);
	}

	private static boolean hasSomethingToShare(ShareContent content)
	{
		if (content instanceof ShareLinkContent)
			return ((ShareLinkContent) content).getContentUrl() != null;
		if (content instanceof SharePhotoContent)
		{
			if (((SharePhotoContent) content).getPhotos().isEmpty())
				return false;
			for (SharePhoto photo : ((SharePhotoContent) content).getPhotos())
				if (photo.getBitmap() == null)
					return false;
		}
		return true;
	}
}
