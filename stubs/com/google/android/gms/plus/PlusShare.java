// Stand-in for Google Play services' PlusShare: builds the Google+ share intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare
{
	public static class Builder
	{
		private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");

		public Builder(Activity activity) {}
		public Builder setType(String mimeType) { intent.setType(mimeType); return this; }
		public Builder setText(CharSequence text) { intent.putExtra(Intent.EXTRA_TEXT, text); return this; }
		public Builder setContentUrl(Uri uri) { intent.putExtra("com.google.android.apps.plus.CONTENT_URL", uri.toString()); return this; }
		public Builder setStream(Uri uri) { intent.putExtra(Intent.EXTRA_STREAM, uri); return this; }
		public Intent getIntent() { return intent; }
	}
}
