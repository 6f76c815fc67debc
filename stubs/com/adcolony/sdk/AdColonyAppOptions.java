// Stand-in for the AdColony SDK: the app's options given to configure, with the consent strings
// kept per privacy framework.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions
{
	private final Map<String, String> consentStrings = new HashMap<>();

	public AdColonyAppOptions setUserID(String userId)
	{
		return this;
	}

	public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required)
	{
		return this;
	}

	public AdColonyAppOptions setPrivacyConsentString(String framework, String consent)
	{
		consentStrings.put(framework, consent);
		return this;
	}

	public String getPrivacyConsentString(String framework)
	{
		return consentStrings.get(framework);
	}
}
