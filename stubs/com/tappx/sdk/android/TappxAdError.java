// Stand-in for the Tappx SDK: why an ad failed.
package com.tappx.sdk.android;

public enum TappxAdError
{
	NO_FILL
}
