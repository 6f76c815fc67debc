// Stand-in for the Facebook SDK 4.x ShareLinkContent: a link to share, keeping its URL.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent
{
	private final Uri contentUrl;

	private ShareLinkContent(Uri contentUrl)
	{
		this.contentUrl = contentUrl;
	}

	public Uri getContentUrl() { return contentUrl; }

	public static final class Builder
	{
		private Uri contentUrl;

		public Builder setContentTitle(String title) { return this; }
		public Builder setContentDescription(String description) { return this; }
		public Builder setContentUrl(Uri url) { contentUrl = url; return this; }
		public ShareLinkContent build() { return new ShareLinkContent(contentUrl); }
	}
}
