/*
 * Shared timing values and the string keys under which ad network ids are looked up.
 */
package com.zenmerel.xmediate.ads.internal.utils;

public class Constants
{
	public static final int    MIN_INTERVAL_FOR_WATERFALL_REQUEST = 3000;
	public static final int    INTERSTITIAL_TIMEOUT = 30000; //30 seconds
    /**
     * 20*1000 gives 20000 in the same units as the 30000 interstitial timeout, so video gets 20
     * seconds against 30.
     */
    public static final long  VIDEO_TIMEOUT = 20*1000;
	
    // Keys for ad network app and publisher ids
    public static final String AD_NETWORK_APP_ID         = "aNAppId";
    public static final String AD_NETWORK_APP_KEY        = "aNAppKey";
    public static final String AD_NETWORK_PUBLISHER_ID   = "aNPubId";
}
