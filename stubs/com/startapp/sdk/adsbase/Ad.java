// Stand-in for the StartApp SDK: an ad, and the kinds of ad.
package com.startapp.sdk.adsbase;

public abstract class Ad
{
	public enum AdType { INTERSTITIAL, VIDEO, REWARDED_VIDEO }

	protected String errorMessage;

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
