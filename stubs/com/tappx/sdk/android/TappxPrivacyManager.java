// Stand-in for the Tappx SDK: the user's consent to personal data.
package com.tappx.sdk.android;

public interface TappxPrivacyManager
{
	void grantPersonalInfoConsent();

	void denyPersonalInfoConsent();
}
