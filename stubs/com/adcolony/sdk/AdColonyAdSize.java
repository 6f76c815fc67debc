// Stand-in for the AdColony SDK: a banner's size in dp.
package com.adcolony.sdk;

public class AdColonyAdSize
{
	public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50);

	public AdColonyAdSize(int width, int height)
	{
	}
}
