// Stand-in for the AdColony SDK: told of a banner's events; all but the fill may be left out.
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener
{
	public abstract void onRequestFilled(AdColonyAdView ad);

	public void onRequestNotFilled(AdColonyZone zone) {}

	public void onOpened(AdColonyAdView ad) {}

	public void onClosed(AdColonyAdView ad) {}

	public void onLeftApplication(AdColonyAdView ad) {}

	public void onClicked(AdColonyAdView ad) {}
}
