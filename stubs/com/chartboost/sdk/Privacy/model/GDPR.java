// Stand-in for the Chartboost SDK: the GDPR consent.
package com.chartboost.sdk.Privacy.model;

public class GDPR extends DataUseConsent
{
	public enum GDPR_CONSENT { NON_BEHAVIORAL, BEHAVIORAL }

	public static final String GDPR_STANDARD = "gdpr";

	public GDPR(GDPR_CONSENT consent)
	{
		super(GDPR_STANDARD, consent);
	}
}
