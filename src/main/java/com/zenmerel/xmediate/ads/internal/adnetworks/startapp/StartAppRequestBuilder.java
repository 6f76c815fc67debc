/*
 * Exposes the converter's StartApp preferences under the build name that the adapters call.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.startapp;

import mediation.core.ads.adapters.internal.networks.preferences.AdSettingsConverter;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.model.AdPreferences;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

/**
 * The video adapter's name for AdSettingsConverter, which does the work.
 */
public class StartAppRequestBuilder extends AdSettingsConverter {

    /**
     * Forwards unchanged to convert: the ad type is always set, and test mode only when settings
     * are given, so null settings yield preferences that carry only the type.
     */
    public AdPreferences build(XmAdSettings adSettings, Ad.AdType adType) {
        return convert(adSettings, adType);
    }
}
