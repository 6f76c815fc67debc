package com.zenmerel.xmediate.ads.adsettings;

import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.create;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.params;
import static com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.calrorel.sdk.client.init.InitializationManager;
import com.calrorel.sdk.domain.enumeration.COPPARegulationsType;
import com.calrorel.sdk.AdTestSupport;
import com.sun.net.httpserver.HttpServer;
import com.zenmerel.xmediate.ads.internal.adnetworks.AdEvents;
import com.zenmerel.xmediate.ads.internal.adnetworks.adcolony.CustomEventBannerAdColony;
import com.zenmerel.xmediate.ads.internal.adnetworks.airsdk.crosspromo.CustomEventInterstitialAirAdsSdk;
import com.zenmerel.xmediate.ads.internal.adnetworks.applovin.CustomEventBannerAppLovin;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class XmAdSettingsTest {

    @Test
    public void targetingValuesComeBackAsItsJson() throws Exception {
        XmAdSettings settings = new XmAdSettings();
        settings.setAge(30);
        settings.setGender(XmGender.FEMALE);
        settings.setDateOfBirth(2001, 3, 7);
        settings.setExtraParameterSet(Collections.singletonMap("size", "large"));

        JSONObject json = settings.getTargetingParams();
        assertEquals("30 F 2001-3-7 large", json.getString(XmTargetingParams.AGE) + " "
                + json.getString(XmTargetingParams.GENDER) + " " + json.getString(XmTargetingParams.DOB) + " "
                + json.getJSONObject(XmTargetingParams.EXTRA_PARAMS).getString("size"));
        assertEquals(4, json.length());
    }

    @Test
    public void consentKeptBySharedPrefUtilReachesTheNetworks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPrefUtil.saveGDPRCountryStatus(activity, true);
        SharedPrefUtil.saveWasGDPRAcceptedStatus(activity, true);
        SharedPrefUtil.saveCCPACountryStatus(activity, true);
        SharedPrefUtil.saveWasCCPAAcceptedStatus(activity, false);
        SharedPrefUtil.saveIsSubjectOfCoppaRegulations(activity, true);

        AdEvents events = new AdEvents();
        create(CustomEventBannerAppLovin.class).loadBanner(activity, events, size(320, 50), params("aNAppId", "key"), null);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));

        create(CustomEventBannerAdColony.class).loadBanner(activity, events, null,
                params("aNAppId", "app", "banner_zone_id", "zone"), null);
        assertEquals("1", AdColony.getAppOptions().getPrivacyConsentString("GDPR"));
        assertEquals("0", AdColony.getAppOptions().getPrivacyConsentString("CCPA"));

        // The in-house SDK asks its ad server, here a local one through the JVM's proxies.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        AdTestSupport.proxyTo(server.getAddress().getPort());
        try {
            AdEvents airAds = new AdEvents();
            create(CustomEventInterstitialAirAdsSdk.class).loadInterstitial(activity, airAds, null, params(), null);
            assertEquals(COPPARegulationsType.IS_SUBJECT, InitializationManager.getInstance().getCoppaRegulationsUsed());
            long end = System.currentTimeMillis() + 15000;
            while (airAds.idle().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals(Collections.singletonList("InterstitialFailedToLoad NETWORK_NO_FILL"), airAds.events);
        } finally {
            server.stop(0);
            AdTestSupport.clearProxy();
        }
    }
}
