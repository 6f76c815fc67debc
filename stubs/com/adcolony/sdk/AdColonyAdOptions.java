// Stand-in for the AdColony SDK: the options of an ad request.
package com.adcolony.sdk;

public class AdColonyAdOptions
{
	public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata)
	{
		return this;
	}
}
