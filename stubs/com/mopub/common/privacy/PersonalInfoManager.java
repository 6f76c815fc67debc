// Stand-in for the MoPub SDK: holds the user's consent to personal data.
package com.mopub.common.privacy;

public class PersonalInfoManager
{
	public void grantConsent()
	{
	}

	public void revokeConsent()
	{
	}
}
