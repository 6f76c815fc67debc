// Stand-in for the AdColony SDK: what is known of the user, for targeting.
package com.adcolony.sdk;

public class AdColonyUserMetadata
{
	public AdColonyUserMetadata setMetadata(String key, String value)
	{
		return this;
	}
}
