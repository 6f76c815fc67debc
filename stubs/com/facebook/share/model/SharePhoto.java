// Stand-in for the Facebook SDK 4.x SharePhoto: one photo to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto
{
	public static final class Builder
	{
		public Builder setBitmap(Bitmap bitmap) { return this; }
		public SharePhoto build() { return new SharePhoto(); }
	}
}
