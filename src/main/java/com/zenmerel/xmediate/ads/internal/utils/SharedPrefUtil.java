/*
 * Persists the SDK's settings and identifiers as key-value pairs in one private SharedPreferences
 * file named "XM_PREF". Each getter opens that file through the supplied Context and reads one
 * key, falling back to a fixed default when the key was never written. Each saver writes through
 * an Editor and calls apply(). The in-memory map updates at once and the disk write happens in the
 * background, so a getter called right after a save in the same process sees the new value. The
 * file is the only state shared between calls. The banner-refresh savers are reachable only
 * through one entry point, which lets values marked as coming from the server override local ones.
 */
package com.zenmerel.xmediate.ads.internal.utils;

import sdk.lib.core.ads.impl.util.AdLog;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenmerel.xmediate.ads.internal.common.request.PublisherDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Static-only helper with no fields, so every call goes back to the Context. Android caches the
 * SharedPreferences instance per file name within a process, which keeps these repeated
 * getSharedPreferences lookups cheap. MODE_PRIVATE limits the file to this app.
 */
public class SharedPrefUtil {

    /**
     * Builds a fresh PublisherDetails on every call instead of caching one. When
     * savePubIdAppIdInSharedPref has never run, both ids come back as empty strings rather than
     * null. Both values are logged before they are copied into the result.
     */
    public static PublisherDetails getPublisherDetails(Context context) {
        PublisherDetails publisherDetails = new PublisherDetails();
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String appId = pref.getString("XM_APP_ID", "");
        String pubId = pref.getString("XM_PUB_ID", "");
        AdLog.log("XmSharedPref get( pubId = " + pubId + " and appId = " + appId + " )");
        publisherDetails.setAppId(appId);
        publisherDetails.setPublisherId(pubId);
        return publisherDetails;
    }

    /**
     * Puts both ids into one Editor, so the single apply() publishes the pair together. A reader
     * never sees a new publisher id next to an old app id.
     */
    public static void savePubIdAppIdInSharedPref(Context context, String pubId, String appId) {
        AdLog.log("XmSharedPref set - pubId = " + pubId + " and appId = " + appId);
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("XM_PUB_ID", pubId);
        edit.putString("XM_APP_ID", appId);
        edit.apply();
    }

    /**
     * Returns 0L when no time has been saved. A fresh install therefore reads as the earliest
     * possible time. The unit is whatever the caller passed to saveLastWaterfallRequestTime; this
     * class does not convert it.
     */
    public static long getLastWaterfallRequestTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        return pref.getLong("LAST_WATERFALL_REQUEST_TIME", 0L);

    }

    /**
     * Overwrites the previous timestamp unconditionally. No check is made that the new time is
     * later than the stored one.
     */
    public static void saveLastWaterfallRequestTime(Context context, long time) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putLong("LAST_WATERFALL_REQUEST_TIME", time);
        edit.apply();

    }

    /**
     * getBoolean returns a primitive that is boxed into Boolean, so the result is never null and
     * callers can unbox it directly. It is false until a save has happened.
     */
    public static Boolean getWasGDPRAcceptedStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        Boolean value = pref.getBoolean("XM_WAS_GDPR_ACCEPTED_IDENTIFIER", false);
        AdLog.log("XmSharedPref GET : XM_WAS_GDPR_ACCEPTED = " + value);
        return value;
    }

    /**
     * Stored under a key ending in _IDENTIFIER. saveSmaatoGdprValues reads this flag back through
     * the getter, so it should be saved before that method runs.
     */
    public static void saveWasGDPRAcceptedStatus(Context context, boolean wasGDPRAccepted) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : XM_WAS_GDPR_ACCEPTED = " + wasGDPRAccepted);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("XM_WAS_GDPR_ACCEPTED_IDENTIFIER", wasGDPRAccepted);
        edit.apply();
    }

    /**
     * Defaults to false, so a device is treated as outside the GDPR region until
     * saveGDPRCountryStatus records otherwise.
     */
    public static Boolean getGDPRCountryStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        Boolean value = pref.getBoolean("XM_IS_GDPR_COUNTRY_IDENTIFIER", false);
        AdLog.log("XmSharedPref GET : XM_IS_GDPR_COUNTRY = " + value);
        return value;
    }

    /**
     * Feeds the first value written by saveSmaatoGdprValues. Changing this flag does not rewrite
     * the derived string until that method is called again.
     */
    public static void saveGDPRCountryStatus(Context context, boolean isGDPRCountry) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : XM_IS_GDPR_COUNTRY = " + isGDPRCountry);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("XM_IS_GDPR_COUNTRY_IDENTIFIER", isGDPRCountry);
        edit.apply();
    }

    /**
     * Defaults to false when nothing is stored, like the other consent flags. The read value is
     * logged on each call.
     */
    public static Boolean getWasCCPAAcceptedStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        Boolean value = pref.getBoolean("XM_WAS_CCPA_ACCEPTED", false);
        AdLog.log("XmSharedPref GET : XM_WAS_CCPA_ACCEPTED = " + value);
        return value;
    }

    /**
     * Writes under XM_WAS_CCPA_ACCEPTED, which, unlike the GDPR keys, has no _IDENTIFIER suffix.
     */
    public static void saveWasCCPAAcceptedStatus(Context context, boolean wasCCPAAccepted) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : XM_WAS_CCPA_ACCEPTED = " + wasCCPAAccepted);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("XM_WAS_CCPA_ACCEPTED", wasCCPAAccepted);
        edit.apply();
    }

    /**
     * Defaults to false when nothing is stored. The getter is paired with saveCCPACountryStatus
     * under the XM_IS_CCPA_COUNTRY key.
     */
    public static Boolean getCCPACountryStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        Boolean value = pref.getBoolean("XM_IS_CCPA_COUNTRY", false);
        AdLog.log("XmSharedPref GET : XM_IS_CCPA_COUNTRY = " + value);
        return value;
    }

    public static void saveCCPACountryStatus(Context context, boolean isCCPACountry) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : XM_IS_CCPA_COUNTRY = " + isCCPACountry);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("XM_IS_CCPA_COUNTRY", isCCPACountry);
        edit.apply();
    }

    /**
     * Derives two strings from the stored GDPR flags and writes them into this same XM_PREF file
     * under the IABConsent_ keys. Both flags are read through their getters, so both reads are
     * logged. Because apply() updates memory at once, calling this right after
     * saveGDPRCountryStatus and saveWasGDPRAcceptedStatus picks up the new values. Example:
     * country true and accepted false store "1" plus the second of the two fixed consent strings.
     */
    public static void saveSmaatoGdprValues(Context context) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        // Unboxing the Boolean in the ternary cannot throw, since the getter never returns null.
        // True maps to "1" and false maps to "0".
        String gdprCountry = getGDPRCountryStatus(context) ? "1" : "0";
        edit.putString("IABConsent_SubjectToGDPR", gdprCountry);
        // Picks one of two fixed literals based only on the stored acceptance flag. No other input
        // affects which string is written.
        String consent = getWasGDPRAcceptedStatus(context) ? "1111111111111111111118" : "1111111111111111111111";
        edit.putString("IABConsent_ConsentString", consent);
        edit.apply();
    }

    /**
     * Falls back to 5 when no banner timeout has been saved. The unit is not fixed here; callers
     * decide how to interpret the number.
     */
    public static int getBannerLoadTimeoutTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        int custom_timeout = pref.getInt("XM_BANNER_LOAD_TIMEOUT", 5);
        return custom_timeout;
    }

    public static void saveBannerLoadTimeoutTime(Context context, int timeout) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putInt("XM_BANNER_LOAD_TIMEOUT", timeout);
        edit.apply();
    }

    /**
     * Falls back to 15 when XM_RWVIDEO_LOAD_TIMEOUT is absent.
     */
    public static int getRewardedVideoLoadTimeoutTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        int custom_timeout = pref.getInt("XM_RWVIDEO_LOAD_TIMEOUT", 15);
        return custom_timeout;
    }

    public static int getInterstitialLoadTimeoutTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        int custom_timeout = pref.getInt("XM_RWVIDEO_LOAD_TIMEOUT", 7);
        return custom_timeout;
    }

    public static void saveRewardedVideoLoadTimeoutTime(Context context, int timeout) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putInt("XM_RWVIDEO_LOAD_TIMEOUT", timeout);
        edit.apply();
    }

    public static void saveInterstitialLoadTimeoutTime(Context context, int timeout) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putInt("XM_RWVIDEO_LOAD_TIMEOUT", timeout);
        edit.apply();
    }

    /**
     * Uses its own key, XM_VIDEO_LOAD_TIMEOUT, with a default of 15. Saving a rewarded-video
     * timeout does not change this value.
     */
    public static int getVideoLoadTimeoutTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        int custom_timeout = pref.getInt("XM_VIDEO_LOAD_TIMEOUT", 15);
        return custom_timeout;
    }

    /**
     * Stores the value as given, with no range check. Zero or negative numbers are persisted and
     * returned as-is.
     */
    public static void saveVideoLoadTimeoutTime(Context context, int timeout) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putInt("XM_VIDEO_LOAD_TIMEOUT", timeout);
        edit.apply();
    }

    /**
     * Unlike most string getters here, this one defaults to null. Callers must handle null until
     * saveDeviceIdentifierType has run.
     */
    public static String getDeviceIdentifierType(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String value = pref.getString("XM_IDENTIFIER_TYPE", null);
        AdLog.log("XmSharedPref GET : deviceIdentifierType = " + value);
        return value;
    }

    /**
     * Passing null is handled by SharedPreferences as removing the key, so the getter goes back to
     * returning null.
     */
    public static void saveDeviceIdentifierType(Context context, String deviceIdentifierType) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : deviceIdentifierType = " + deviceIdentifierType);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("XM_IDENTIFIER_TYPE", deviceIdentifierType);
        edit.apply();
    }

    /**
     * Defaults to null, like the identifier type. The two are stored under separate keys, so one
     * can be present without the other.
     */
    public static String getDeviceIdentifier(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String value = pref.getString("XM_IDENTIFIER", null);
        AdLog.log("XmSharedPref GET : deviceIdentifier = " + value);
        return value;
    }

    public static void saveDeviceIdentifier(Context context, String deviceIdentifier) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : deviceIdentifier = " + deviceIdentifier);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("XM_IDENTIFIER", deviceIdentifier);
        edit.apply();
    }

    /**
     * Returns an empty string when nothing is stored. None of the four compare getters log their
     * values.
     */
    public static String getCompareApiKey(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String dummyData = "";
        return pref.getString("XM_COMPARE_API_KEY", dummyData);
    }

    public static void saveCompareApiKey(Context context, String compareApiKey) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("XM_COMPARE_API_KEY", compareApiKey);
        edit.apply();
    }

    /**
     * Returns an empty string when no network name has been saved.
     */
    public static String getCompareAdNetworkName(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String data = "";
        return pref.getString("XM_COMPARE_AD_NETWORK_NAME", data);
    }

    public static void saveCompareAdNetworkName(Context context, String netName) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("XM_COMPARE_AD_NETWORK_NAME", netName);
        edit.apply();
    }

    /**
     * Returns an empty string when no ad unit id has been saved.
     */
    public static String getCompareAdUnitId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String dummyData = "";
        return pref.getString("XM_COMPARE_AD_UNIT_ID", dummyData);
    }

    public static void saveCompareAdUnitId(Context context, String adUnitId) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("XM_COMPARE_AD_UNIT_ID", adUnitId);
        edit.apply();
    }

    /**
     * Returns an empty string when no network app id has been saved.
     */
    public static String getCompareNetworkAppId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String dummyData = "";
        return pref.getString("XM_COMPARE_NETWORK_APP_ID", dummyData);
    }

    public static void saveCompareNetworkAppId(Context context, String compareNetworkAppId) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("XM_COMPARE_NETWORK_APP_ID", compareNetworkAppId);
        edit.apply();
    }

    /**
     * Returns an empty string before the first saveCurrentRequestId call. Each save replaces the
     * previous id, so only the latest request id is kept.
     */
    public static String getCurrentRequestId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String value = pref.getString("CURRENT_REQUEST_ID", "");
        AdLog.log("XmSharedPref GET : CURRENT_REQUEST_ID = " + value);
        return value;
    }

    public static void saveCurrentRequestId(Context context, String currentRequestId) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : CURRENT_REQUEST_ID = " + currentRequestId);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("CURRENT_REQUEST_ID", currentRequestId);
        edit.apply();
    }

    /**
     * Defaults to false, so limited tracking is off until saveIsLimitedTrackingType records true.
     */
    public static Boolean getIsLimitedTrackingType(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        Boolean value = pref.getBoolean("IS_LIMITED_TRACKING_TYPE", false);
        AdLog.log("XmSharedPref GET : IS_LIMITED_TRACKING_TYPE = " + value);
        return value;
    }

    public static void saveIsLimitedTrackingType(Context context, boolean isLimitedTracking) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : IS_LIMITED_TRACKING_TYPE = " + isLimitedTracking);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("IS_LIMITED_TRACKING_TYPE", isLimitedTracking);
        edit.apply();
    }

    /**
     * Defaults to false when nothing has been stored. The value is logged on every read.
     */
    public static Boolean getIsSubjectOfCoppaRegulations(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        Boolean value = pref.getBoolean("IS_SUBJECT_OF_COPPA_REGULATIONS", false);
        AdLog.log("XmSharedPref GET : IS_SUBJECT_OF_COPPA_REGULATIONS = " + value);
        return value;
    }

    public static void saveIsSubjectOfCoppaRegulations(Context context, boolean subjectOfCoppaRegulations) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : IS_SUBJECT_OF_COPPA_REGULATIONS = " + subjectOfCoppaRegulations);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("IS_SUBJECT_OF_COPPA_REGULATIONS", subjectOfCoppaRegulations);
        edit.apply();
    }

    /**
     * Defaults to false. This is a persisted flag, so it survives app restarts until it is saved
     * again.
     */
    public static Boolean getIsDebugMode(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        Boolean value = pref.getBoolean("IS_DEBUG_MODE", false);
        AdLog.log("XmSharedPref GET : IS_DEBUG_MODE = " + value);
        return value;
    }

    public static void saveIsDebugMode(Context context, boolean isDebugMode) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : IS_DEBUG_MODE = " + isDebugMode);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("IS_DEBUG_MODE", isDebugMode);
        edit.apply();
    }

    /**
     * Returns an empty string when the id was never saved.
     */
    public static String getAppsflyerId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String appsflyerId = pref.getString("APPSFLYER_ID", "");
        AdLog.log("XmSharedPref GET : APPSFLYER_ID = " + appsflyerId);
        return appsflyerId;
    }

    public static void saveAppsflyerId(Context context, String appsflyerId) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : APPSFLYER_ID = " + appsflyerId);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("APPSFLYER_ID", appsflyerId);
        edit.apply();
    }

    /**
     * Returns an empty string when the id was never saved.
     */
    public static String getFacebookId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String fbId = pref.getString("FACEBOOK_ID", "");
        AdLog.log("XmSharedPref GET : FACEBOOK_ID = " + fbId);
        return fbId;
    }

    public static void saveFacebookId(Context context, String fbId) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : FACEBOOK_ID = " + fbId);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("FACEBOOK_ID", fbId);
        edit.apply();
    }

    /**
     * Returns an empty string when the id was never saved.
     */
    public static String getFirebaseId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String firebaseId = pref.getString("FIREBASE_ID", "");
        AdLog.log("XmSharedPref GET : FIREBASE_ID = " + firebaseId);
        return firebaseId;
    }

    public static void saveFirebaseId(Context context, String firebaseId) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : FIREBASE_ID = " + firebaseId);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("FIREBASE_ID", firebaseId);
        edit.apply();
    }

    /**
     * Creates the id lazily. The first call with nothing stored generates a random UUID string,
     * persists it through saveAnonId and returns it. Later calls return the same string, so the id
     * stays stable until the preferences file is cleared.
     */
    public static String getAnonId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String anonId = pref.getString("ANON_ID", "");
        // A stored empty string counts as missing. Calling saveAnonId(context, "") therefore
        // causes a new UUID to be generated on the next read.
        if (anonId.equals("")) {
            anonId = UUID.randomUUID().toString();
            saveAnonId(context, anonId);
        }
        AdLog.log("XmSharedPref GET : ANON_ID = " + anonId);
        return anonId;
    }

    public static void saveAnonId(Context context, String anonId) {
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        AdLog.log("XmSharedPref SAVE : ANON_ID = " + anonId);
        pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putString("ANON_ID", anonId);
        edit.apply();
    }

    /**
     * Returns a new list holding between zero and two ids. The video id comes first and empty
     * values are skipped. Example: video "" and rewarded "abc" give ["abc"], and both set give
     * [video, rewarded].
     */
    public static List<String> getVunglePlacementIds(Context context) {
        List<String> result = new ArrayList<>();
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        String rwdPlacementId = pref.getString("xm_vungle_rwd_placement_id", "");
        String videoPlacementId = pref.getString("xm_vungle_video_placement_id", "");
        if (!videoPlacementId.isEmpty())
            result.add(videoPlacementId);
        if (!rwdPlacementId.isEmpty())
            result.add(rwdPlacementId);
        AdLog.log("XmSharedPref GET : VUNGLE_PLACEMENT = " + result);
        System.out.println("**V: " + result);
        return result;
    }

    /**
     * The key comes from the caller and is not checked. Only values saved under
     * xm_vungle_rwd_placement_id or xm_vungle_video_placement_id are returned by
     * getVunglePlacementIds; other keys are stored but never read back there.
     */
    public static void saveVunglePlacementId(Context context, String key, String vunglePlacementId) {
        AdLog.log("XmSharedPref SAVE : " + key + " = " + vunglePlacementId);
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, vunglePlacementId);
        edit.apply();
    }


    /**
     * Unlike the other flags here, this one defaults to true when nothing is stored. It is neither
     * logged on read nor on save.
     */
    public static boolean getIsXMediateNextToShow(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        boolean value = pref.getBoolean("XM_IS_XMEDIATE_NEXT_TO_SHOW_KEY", true);
        return value;
    }

    public static void saveIsXMediateNextToShow(Context context, boolean isXMediateNextToShow) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("XM_IS_XMEDIATE_NEXT_TO_SHOW_KEY", isXMediateNextToShow);
        edit.apply();
    }

    /**
     * Reads the xm_is_initialized key and defaults to false. The log line labels this value as
     * IRONSOURCE_STATUS.
     */
    public static Boolean getIronsourceInitStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        Boolean value = pref.getBoolean("xm_is_initialized", false);
        AdLog.log("XmSharedPref GET : IRONSOURCE_STATUS = " + value);
        return value;
    }

    public static void saveIronsourceInitStatus(Context context, boolean ironsourceStatus) {
        AdLog.log("XmSharedPref SAVE : IRONSOURCE_STATUS = " + ironsourceStatus);
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("xm_is_initialized", ironsourceStatus);
        edit.apply();
    }

    /**
     * Reads xm_vungle_initializing and defaults to false, so a fresh install reports that
     * initialization has not started.
     */
    public static Boolean getVungleInitStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        Boolean value = pref.getBoolean("xm_vungle_initializing", false);
        AdLog.log("XmSharedPref GET : VUNGLE_STATUS = " + value);
        return value;
    }

    public static void saveVungleInitStatus(Context context, boolean ironsourceStatus) {
        AdLog.log("XmSharedPref SAVE : VUNGLE_STATUS = " + ironsourceStatus);
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("xm_vungle_initializing", ironsourceStatus);
        edit.apply();
    }

    /**
     * Applies a precedence rule before writing. Values are stored when they come from the server,
     * or when no server-sourced values are stored yet. Example: once a server call has stored
     * fromServer true, a later local call with refreshTime 60 is ignored. A second server call
     * with 45 overwrites the stored time.
     */
    public static void saveBannerRefreshDetails(Context context, boolean fromServer, boolean shouldBannerRefresh, int refreshTime) {
        AdLog.log("sharedPref  - saveBannerRefreshDetails, fromServer = " + fromServer + " shouldBannerRefresh = " + shouldBannerRefresh + " banner refresh_time = " + refreshTime);
        // The stored origin flag must be read before any write, because saveFromServerFlag may
        // change it in the same call.
        boolean isFromServer = isBannerRefreshParamFromServer(context);
        // Values from the server take precedence over locally set ones
        if (fromServer || !isFromServer) {
            // The three writes use separate Editors and apply() calls, so they are not one atomic
            // commit. Once true is stored, this method never writes false again, since only server
            // calls pass the check after that point.
            saveFromServerFlag(context, fromServer);
            saveBannerRefreshFlag(context, shouldBannerRefresh);
            saveBannerRefreshTime(context, refreshTime);
        }
    }

    /**
     * Defaults to false, so a fresh install accepts locally supplied refresh settings.
     */
    private static boolean isBannerRefreshParamFromServer(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        return pref.getBoolean("XM_BANNER_REFRESH_PARAM_FROM_SERVER", false);
    }

    /**
     * Private, so the origin flag can change only through saveBannerRefreshDetails.
     */
    private static void saveFromServerFlag(Context context, boolean fromServer) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("XM_BANNER_REFRESH_PARAM_FROM_SERVER", fromServer);
        edit.apply();
    }

    /**
     * Defaults to true, so banner refresh stays enabled until a saved value turns it off.
     */
    public static boolean isBannerRefreshEnabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        return pref.getBoolean("XM_SHOULD_BANNER_REFRESH", true);
    }

    /**
     * Private, so callers cannot bypass the server-precedence check in saveBannerRefreshDetails.
     */
    private static void saveBannerRefreshFlag(Context context, boolean bRefreshFlag) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("XM_SHOULD_BANNER_REFRESH", bRefreshFlag);
        edit.apply();
    }

    /**
     * Falls back to 30 when no refresh time has been stored. The unit is not defined here.
     */
    public static int getBannerRefreshTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        return pref.getInt("XM_BANNER_REFRESH_TIME", 30);
    }

    /**
     * Stores the interval with no validation. Zero or negative values pass straight through to
     * getBannerRefreshTime.
     */
    private static void saveBannerRefreshTime(Context context, int refreshTime) {
        SharedPreferences pref = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("XM_BANNER_REFRESH_TIME", refreshTime);
        edit.apply();
    }

}
