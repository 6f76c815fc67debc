// Stand-in for the StartApp SDK: what an ad request asks for.
package com.startapp.sdk.adsbase.model;

import com.startapp.sdk.adsbase.Ad;

public class AdPreferences
{
	private Ad.AdType type;
	private boolean testMode;

	public AdPreferences setType(Ad.AdType type)
	{
		this.type = type;
		return this;
	}

	public AdPreferences setTestMode(boolean testMode)
	{
		this.testMode = testMode;
		return this;
	}
}
