// Stand-in for the Chartboost SDK: the CCPA consent.
package com.chartboost.sdk.Privacy.model;

public class CCPA extends DataUseConsent
{
	public enum CCPA_CONSENT { OPT_OUT_SALE, OPT_IN_SALE }

	public static final String CCPA_STANDARD = "us_privacy";

	public CCPA(CCPA_CONSENT consent)
	{
		super(CCPA_STANDARD, consent);
	}
}
