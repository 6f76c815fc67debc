// Stand-in for the Google Mobile Ads SDK: the settings that every request carries.
package com.google.android.gms.ads;

public class RequestConfiguration
{
	public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
	public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

	private final int tagForUnderAgeOfConsent;

	private RequestConfiguration(int tagForUnderAgeOfConsent)
	{
		this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
	}

	public static class Builder
	{
		private int tagForUnderAgeOfConsent = TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE;

		public Builder setTagForUnderAgeOfConsent(int tag)
		{
			tagForUnderAgeOfConsent = tag;
			return this;
		}

		public RequestConfiguration build() { return new RequestConfiguration(tagForUnderAgeOfConsent); }
	}
}
