// Stand-in for the StartApp SDK: what an ad request asks for.
package com.startapp.sdk.adsbase.model;

import com.startapp.sdk.adsbase.Ad;

public class AdPreferences
{
	public AdPreferences setType(Ad.AdType type)
	{
		return this;
	}

	public AdPreferences setTestMode(boolean testMode)
	{
		return this;
	}
}
