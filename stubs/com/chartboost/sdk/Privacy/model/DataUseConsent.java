// Stand-in for the Chartboost SDK: a consent the app gives on the user's behalf, under its privacy
// standard.
package com.chartboost.sdk.Privacy.model;

public abstract class DataUseConsent
{
	private final String privacyStandard;
	private final Object consent;

	protected DataUseConsent(String privacyStandard, Object consent)
	{
		this.privacyStandard = privacyStandard;
		this.consent = consent;
	}

	public String getPrivacyStandard()
	{
		return privacyStandard;
	}

	public Object getConsent()
	{
		return consent;
	}
}
