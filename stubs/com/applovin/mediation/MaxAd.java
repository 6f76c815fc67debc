// Stand-in for AppLovin MAX's MaxAd: an ad that loaded.
package com.applovin.mediation;

public interface MaxAd
{
}
