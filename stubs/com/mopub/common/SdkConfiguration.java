// Stand-in for the MoPub SDK: the settings of its start, made by its Builder from an ad unit id.
package com.mopub.common;

public class SdkConfiguration
{
	public static class Builder
	{
		public Builder(String adUnitId)
		{
		}

		public SdkConfiguration build()
		{
			return new SdkConfiguration();
		}
	}
}
