// Stand-in for the Vungle SDK: how an ad is played, and the banner sizes.
package com.vungle.warren;

public class AdConfig
{
	public enum AdSize { BANNER }

	public void setBackButtonImmediatelyEnabled(boolean enabled)
	{
	}

	public void setMuted(boolean muted)
	{
	}
}
