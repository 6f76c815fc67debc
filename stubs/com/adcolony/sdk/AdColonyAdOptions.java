// Stand-in for the AdColony SDK: the options of an ad request.
package com.adcolony.sdk;

public class AdColonyAdOptions
{
	private AdColonyUserMetadata userMetadata;

	public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata)
	{
		userMetadata = metadata;
		return this;
	}
}
