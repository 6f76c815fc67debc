package xm.sdk.core.ads.base.request.targeting;

import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

import java.util.Map;

/**
 * Puts the targeting params of the ad settings (age, gender, keywords...) into the AdColony ad
 * options as user metadata.
 */
public class AdSettingsApplier {

    public AdColonyAdOptions apply(XmAdSettings adSettings) {
        AdColonyAdOptions options = new AdColonyAdOptions();
        if (adSettings != null) {
            AdColonyUserMetadata metadata = new AdColonyUserMetadata();
            for (Map.Entry<String, String> param : adSettings.targetingParams.entrySet()) {
                metadata.setMetadata(param.getKey(), param.getValue());
            }
            options.setUserMetadata(metadata);
        }
        return options;
    }
}
