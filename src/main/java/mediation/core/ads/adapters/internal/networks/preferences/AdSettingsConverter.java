package mediation.core.ads.adapters.internal.networks.preferences;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.model.AdPreferences;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

/**
 * Turns the ad settings into StartApp's request preferences for one kind of ad.
 */
public class AdSettingsConverter {

    public AdPreferences convert(XmAdSettings adSettings, Ad.AdType adType) {
        AdPreferences preferences = new AdPreferences().setType(adType);
        if (adSettings != null) {
            preferences.setTestMode(adSettings.isTesting());
        }
        return preferences;
    }
}
