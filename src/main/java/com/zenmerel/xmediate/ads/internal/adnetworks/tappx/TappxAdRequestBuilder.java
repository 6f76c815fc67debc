package com.zenmerel.xmediate.ads.internal.adnetworks.tappx;

import com.tappx.sdk.android.AdRequest;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

/**
 * Builds the Tappx request from the ad settings; without settings there is none (null).
 */
public class TappxAdRequestBuilder {

    public AdRequest build(XmAdSettings adSettings) {
        if (adSettings == null) {
            return null;
        }
        return new AdRequest().useTestAds(adSettings.isTesting());
    }
}
