/*
 * Static front for the InitializationManager singleton. initialize hands over the application and
 * ids through setupSdk, and each other method forwards one setting to a matching setter: GDPR
 * applicability and consent, ad tracking, COPPA, debug mode, and the anon, request and RCPM
 * values. The class keeps no state of its own, and every call looks the singleton up again.
 */
package com.calrorel.sdk.client;

import android.app.Application;

import com.calrorel.sdk.client.init.InitializationManager;
import com.calrorel.sdk.domain.enumeration.AdTrackingType;
import com.calrorel.sdk.domain.enumeration.COPPARegulationsType;
import com.calrorel.sdk.domain.enumeration.GDPRApplicationType;
import com.calrorel.sdk.domain.enumeration.GDPRConsentType;

/**
 * The SDK's entry point: set it up once with the publisher and app ids, and give the user's
 * privacy and tracking settings, which go into every ad request.
 */
public final class AirAds {

    /**
     * The publisher and app ids go to setupSdk exactly as given, with no checks here.
     */
    public static void initialize(Application application, String publisherId, String appId) {
        InitializationManager.getInstance().setupSdk(application, publisherId, appId);
    }

    public static void setGDPRApplying(GDPRApplicationType gdprApplyingType) {
        InitializationManager.getInstance().setGdprApplyingType(gdprApplyingType);
    }

    public static void setGdprConsent(GDPRConsentType gdprConsent) {
        InitializationManager.getInstance().setGdprConsent(gdprConsent);
    }

    public static void setAdTrackingType(AdTrackingType adTrackingType) {
        InitializationManager.getInstance().setAdTrackingType(adTrackingType);
    }

    public static void setCoppaRegulations(COPPARegulationsType coppaRegulations) {
        InitializationManager.getInstance().setCoppaRegulationsUsed(coppaRegulations);
    }

    public static void setDebugMode(boolean debugMode) {
        InitializationManager.getInstance().setDebugMode(debugMode);
    }

    public static void setAnonId(String anonId) {
        InitializationManager.getInstance().setAnonId(anonId);
    }

    public static void setRequestId(String requestId) {
        InitializationManager.getInstance().setRequestId(requestId);
    }

    public static void setRCPM(String rcpm) {
        InitializationManager.getInstance().setRCPM(rcpm);
    }
}
