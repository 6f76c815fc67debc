// Stand-in for the AdColony SDK: what is known of the user, for targeting.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyUserMetadata
{
	private final Map<String, String> metadata = new HashMap<>();

	public AdColonyUserMetadata setMetadata(String key, String value)
	{
		metadata.put(key, value);
		return this;
	}
}
