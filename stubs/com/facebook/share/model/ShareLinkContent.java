// Stand-in for the Facebook SDK 4.x ShareLinkContent: a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent
{
	public static final class Builder
	{
		public Builder setContentTitle(String title) { return this; }
		public Builder setContentDescription(String description) { return this; }
		public Builder setContentUrl(Uri url) { return this; }
		public ShareLinkContent build() { return new ShareLinkContent(); }
	}
}
