// Stand-in for the AdColony SDK: the app's options given to configure.
package com.adcolony.sdk;

public class AdColonyAppOptions
{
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
		return this;
	}
}
