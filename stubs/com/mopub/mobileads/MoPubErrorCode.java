// Stand-in for the MoPub SDK: why an ad failed, with its number.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
	NO_FILL;

	public int getIntCode()
	{
		return ordinal();
	}
}
