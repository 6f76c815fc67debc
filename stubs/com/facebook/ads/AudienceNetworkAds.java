// Stand-in for Facebook Audience Network's AudienceNetworkAds: nothing to set up, and ads never
// run in a separate process here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
