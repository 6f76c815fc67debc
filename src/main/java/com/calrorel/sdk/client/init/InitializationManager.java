package com.calrorel.sdk.client.init;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.calrorel.sdk.domain.enumeration.AdTrackingType;
import com.calrorel.sdk.domain.enumeration.COPPARegulationsType;
import com.calrorel.sdk.domain.enumeration.GDPRApplicationType;
import com.calrorel.sdk.domain.enumeration.GDPRConsentType;
import com.calrorel.sdk.model.manager.bidding_ads.base.PartnersBiddingInfoRetriever;
import com.calrorel.sdk.model.util.common.DeviceUtils;
import com.calrorel.sdk.model.util.provider.PrefUtil;

import java.lang.ref.WeakReference;

/**
 * A class that is responsible for some SDK fields preinitialization.
 */

public final class InitializationManager {

    private static final String TAG = InitializationManager.class.getCanonicalName();
    private static final Object LOCKER = new Object();
    /**
     * Volatile, so that double-checked locking in getInstance() never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile InitializationManager adManager;
    private boolean isDebugMode;
    /**
     * Null until setupSdk runs. setAnonId, setRCPM and setRequestId pass it to PrefUtil as it is,
     * whether or not setup has happened.
     */
    private WeakReference<Context> context;
    /**
     * These defaults (consent rejected, GDPR not applying, COPPA not subject, unlimited tracking)
     * hold until the setters change them. None of these fields is synchronized.
     */
    private GDPRConsentType gdprConsent = GDPRConsentType.REJECTED;
    private COPPARegulationsType useCoppaRegulations = COPPARegulationsType.NOT_SUBJECT;
    private GDPRApplicationType gdprApplyingType = GDPRApplicationType.NOT_APPLY;
    private AdTrackingType adTrackingType = AdTrackingType.UNLIMITED;
    private PartnersBiddingInfoRetriever partnersBiddingInfoRetriever;

    private InitializationManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static InitializationManager getInstance() {
        if (adManager == null) {
            synchronized (LOCKER) {
                if (adManager == null) {
                    adManager = new InitializationManager();
                }
            }
        }
        return adManager;
    }

    /**
     * a_as_token is null when the three-argument setupSdk is used, and it is written as null.
     */
    private void savePublisherDetails(Context applicationContext, String xPublisherId, String xAppId, String a_as_token) {
        WeakReference referenceToApplicationContext = new WeakReference(applicationContext);
        PrefUtil.writePrefs(referenceToApplicationContext, "A_PUB_ID", xPublisherId);
        PrefUtil.writePrefs(referenceToApplicationContext, "A_APP_ID", xAppId);
        PrefUtil.writePrefs(referenceToApplicationContext, "A_SUPPLIER_TOKEN", a_as_token);
    }

    private void setupDeviceId() {

        // The device id is only resolved while the stored value is still the default one
        if (PrefUtil.readPrefs(context, "A_DEVICE_ID") == "DEFAULT_VALUE") {
            // The identifier is resolved on the thread pool, so setupSdk returns before
            // A_DEVICE_ID is written, and an immediate read may still see the default.
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    String prefDeviceId = DeviceUtils.getDeviceIdentifier(context.get());
                    PrefUtil.writePrefs(context, "A_DEVICE_ID", prefDeviceId);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns information about advertising identifier coarsening which was set via {@link #setAdTrackingType(AdTrackingType)}.
     */
    public AdTrackingType getAdTrackingType() {
        return adTrackingType;
    }

    /**
     * Returns information about COPPA regulations which was set via {@link #setCoppaRegulationsUsed(COPPARegulationsType)}.
     */
    public COPPARegulationsType getCoppaRegulationsUsed() {
        return useCoppaRegulations;
    }

    public GDPRApplicationType getGdprApplyingType() {
        return gdprApplyingType;
    }

    /**
     * Returns users' consent for personalized ads which was set via {@link #setGdprConsent(GDPRConsentType)}.
     */
    public GDPRConsentType getGdprConsent() {
        return gdprConsent;
    }

    public PartnersBiddingInfoRetriever getPartnersBiddingInfoRetriever() { return partnersBiddingInfoRetriever; };

    /**
     * Returns information about debug mode which was set via {@link #setDebugMode(boolean)}.
     */
    public boolean isDebugMode() {
        return isDebugMode;
    }

    public void setAdTrackingType(AdTrackingType adTrackingType) {
        this.adTrackingType = adTrackingType;
    }

    /**
     * A method that is responsible for storing the anonymous identifier of the app user.
     *
     */
    public void setAnonId(String anonId) {
        PrefUtil.writePrefs(context, "ANON_ID", anonId);
    }

    /**
     * A method that is responsible for indicating if COPPA regulations should be used during app user device processing.
     *
     */
    public void setCoppaRegulationsUsed(COPPARegulationsType useCoppaRegulations) {
        this.useCoppaRegulations = useCoppaRegulations;
    }

    /**
     * A method that is needed to determine if the app runs in debug mode or not.
     *
     */
    public void setDebugMode(boolean debugMode) {
        this.isDebugMode = debugMode;
    }

    public void setGdprApplyingType(GDPRApplicationType gdprApplyingType) {
        this.gdprApplyingType = gdprApplyingType;
    }

    /**
     * A method define if an app user has provided a consent for personalised ad.
     *
     */
    public void setGdprConsent(GDPRConsentType gdprConsent) {
        this.gdprConsent = gdprConsent;
    }

    public void setPartnersBiddingInfoRetriever(PartnersBiddingInfoRetriever partnersBiddingInfoRetriever) { this.partnersBiddingInfoRetriever = partnersBiddingInfoRetriever; };


    /**
     * A method that is responsible for storing the RCPM value.
     *
     */
    public void setRCPM(String RCPM) {
        PrefUtil.writePrefs(context, "rcpm", RCPM);
    }

    /**
     * A method that is responsible for storing the request id.
     */
    public void setRequestId(String requestId) {
        PrefUtil.writePrefs(context, "REQUEST_ID", requestId);
    }


    /**
     * The method that should be used on the application startup to initialize SDK.
     * Needs X-PublisherId and X-AppId parameters to be set.
     *
     * @param applicationContext context (Application must be provided)
     * @param xPublisherId       X-PublisherId
     * @param xAppId             X-AppId
     */
    public void setupSdk(Application applicationContext, String xPublisherId, String xAppId) {
        // Delegates with a null token.
        setupSdk(applicationContext, xPublisherId, xAppId, null);
    }

    /**
     * The method that should be used on the application startup to initialize SDK.
     * Needs X-PublisherId and X-AppId parameters to be set.
     *
     * @param applicationContext context (Application must be provided)
     * @param xPublisherId       X-PublisherId
     * @param xAppId             X-AppId
     * @param a_as_token         A_AS_TOKEN (may be not provided )
     */
    public void setupSdk(Application applicationContext, String xPublisherId, String xAppId, String a_as_token) {
        // Every call replaces the context and the retriever, so the last setup wins.
        context = new WeakReference<Context>(applicationContext);
        // Must run after the assignment above so the retriever receives the reference that was
        // just set.
        partnersBiddingInfoRetriever = new PartnersBiddingInfoRetriever(context);

        // setupDeviceId reads the context field, so it must come after the field is assigned.
        setupDeviceId();
        // Uses the Application passed in, not the weak field, so these writes don't depend on the
        // reference still being held.
        savePublisherDetails(applicationContext, xPublisherId, xAppId, a_as_token);
    }
}
