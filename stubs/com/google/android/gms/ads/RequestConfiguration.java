// Stand-in for the Google Mobile Ads SDK: the settings that every request carries.
package com.google.android.gms.ads;

public class RequestConfiguration
{
	public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
	public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

	public static class Builder
	{
		public Builder setTagForUnderAgeOfConsent(int tag)
		{
			return this;
		}

		public RequestConfiguration build() { return new RequestConfiguration(); }
	}
}
