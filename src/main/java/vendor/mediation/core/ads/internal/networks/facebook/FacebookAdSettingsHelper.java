package vendor.mediation.core.ads.internal.networks.facebook;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

import java.util.Arrays;

/**
 * Hands the mediation's ad settings to Audience Network: its test mode and test devices.
 */
public class FacebookAdSettingsHelper {

    public void applySettings(Context context, XmAdSettings adSettings) {
        if (adSettings == null)
            return;
        AdSettings.setTestMode(adSettings.isTesting());
        AdSettings.addTestDevices(Arrays.asList(adSettings.getDevices()));
    }
}
