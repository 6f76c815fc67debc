// Stand-in for the Facebook SDK 3.x FacebookDialog: the native share dialogs of the Facebook app. They can
// be presented when that app (com.facebook.katana) is installed; present() starts it for a result, which
// UiLifecycleHelper hands to the dialog's Callback.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.model.OpenGraphAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds a plain intent for the Facebook app, and checks nothing a builder is given.
 */
public class FacebookDialog
{
	public static final String EXTRA_DID_COMPLETE = "com.facebook.platform.extra.DID_COMPLETE";
	public static final String EXTRA_COMPLETION_GESTURE = "com.facebook.platform.extra.COMPLETION_GESTURE";
	public static final String EXTRA_ERROR = "com.facebook.platform.status.ERROR_DESCRIPTION";

	public enum ShareDialogFeature { SHARE_DIALOG, PHOTOS }
	public enum OpenGraphActionDialogFeature { OG_ACTION_DIALOG }

	public interface Callback
	{
		void onComplete(PendingCall pendingCall, Bundle data);
		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall
	{
		final int requestCode;

		PendingCall(int requestCode) { this.requestCode = requestCode; }
		public int getRequestCode() { return requestCode; }
	}

	/**
	 * The features are ignored, while the SDK also checks that the installed app's version
	 * supports each one.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) { return appInstalled(context); }
	public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features) { return appInstalled(context); }

	private static boolean appInstalled(Context context)
	{
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getNativeDialogCompletionGesture(Bundle result) { return result.getString(EXTRA_COMPLETION_GESTURE); }
	public static boolean getNativeDialogDidComplete(Bundle result) { return result.getBoolean(EXTRA_DID_COMPLETE); }

	private final Activity activity;
	private final Intent intent;
	private final int requestCode;

	private FacebookDialog(Activity activity, Intent intent, int requestCode)
	{
		this.activity = activity;
		this.intent = intent;
		this.requestCode = requestCode;
	}

	public PendingCall present()
	{
		// Unlike the SDK's, this PendingCall keeps only the request code, with no call id to match
		// the result by.
		PendingCall call = new PendingCall(requestCode);
		activity.startActivityForResult(intent, requestCode);
		return call;
	}

	private abstract static class Builder<B extends Builder<B>>
	{
		final Activity activity;
		final Intent intent;
		int requestCode = 64207;

		Builder(Activity activity, String action)
		{
			this.activity = activity;
			this.intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage("com.facebook.katana").putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", action);
		}

		@SuppressWarnings("unchecked")
		B put(String key, String value) { intent.putExtra(key, value); return (B) this; }

		public FacebookDialog build() { return new FacebookDialog(activity, intent, requestCode); }
	}

	public static class ShareDialogBuilder extends Builder<ShareDialogBuilder>
	{
		public ShareDialogBuilder(Activity activity) { super(activity, "SHARE"); }
		public ShareDialogBuilder setRequestCode(int requestCode) { this.requestCode = requestCode; return this; }
		public ShareDialogBuilder setLink(String link) { return put("link", link); }
		public ShareDialogBuilder setPicture(String picture) { return put("picture", picture); }
		public ShareDialogBuilder setName(String name) { return put("name", name); }
		public ShareDialogBuilder setCaption(String caption) { return put("caption", caption); }
		public ShareDialogBuilder setDescription(String description) { return put("description", description); }
	}

	public static class PhotoShareDialogBuilder extends Builder<PhotoShareDialogBuilder>
	{
		private final ArrayList<String> photos = new ArrayList<String>();

		public PhotoShareDialogBuilder(Activity activity) { super(activity, "SHARE_PHOTOS"); }

		public PhotoShareDialogBuilder addPhotoFiles(Collection<File> files)
		{
			for (File file : files)
				photos.add(file.getPath());
			intent.putStringArrayListExtra("photos", photos);
			return this;
		}
	}

	public static class OpenGraphActionDialogBuilder extends Builder<OpenGraphActionDialogBuilder>
	{
		public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String previewPropertyName)
		{
			super(activity, "OGACTIONPUBLISH");
			// Neither the action's type nor the preview property is checked here, while the SDK's
			// builder throws when the action lacks them.
			put("action", action.getInnerJSONObject().toString()).put("preview_property_name", previewPropertyName);
		}
	}
}
