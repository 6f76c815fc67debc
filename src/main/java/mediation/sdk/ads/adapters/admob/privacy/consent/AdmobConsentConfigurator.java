package mediation.sdk.ads.adapters.admob.privacy.consent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;

/**
 * Passes the stored GDPR/CCPA consent to AdMob. Without both consents, AdMob's requests are tagged
 * as for users under the age of consent, for whom only non-personalised ads are served.
 */
public class AdmobConsentConfigurator {

    public void applyConsent(XmAdSettings adSettings, boolean gdprAccepted, boolean ccpaAccepted) {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTagForUnderAgeOfConsent(gdprAccepted && ccpaAccepted
                        ? RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE
                        : RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .build());
    }
}
