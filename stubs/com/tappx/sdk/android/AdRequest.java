// Stand-in for the Tappx SDK: what an ad request asks for.
package com.tappx.sdk.android;

public class AdRequest
{
	private boolean useTestAds;

	public AdRequest useTestAds(boolean useTestAds)
	{
		this.useTestAds = useTestAds;
		return this;
	}

	public boolean isUseTestAds()
	{
		return useTestAds;
	}
}
