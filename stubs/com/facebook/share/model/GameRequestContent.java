// Stand-in for the Facebook SDK 4.x GameRequestContent: a game request to send.
package com.facebook.share.model;

public final class GameRequestContent
{
	public static final class Builder
	{
		public Builder setMessage(String message) { return this; }
		public Builder setTitle(String title) { return this; }
		public GameRequestContent build() { return new GameRequestContent(); }
	}
}
