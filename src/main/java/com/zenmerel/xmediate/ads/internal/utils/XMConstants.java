/*
 * Shared string keys and numeric defaults for the mediation SDK, with no logic of their own. The
 * file covers flag and preference key names, default load timeouts for each ad format with their
 * lower limits, and the range and default for banner refresh time. It also holds keys for
 * identifiers and privacy consent, one lowercase name string for each ad network, and the base
 * address for session tracking. Other classes read these values, so changing a key string changes
 * which stored entry is read or written.
 */
package com.zenmerel.xmediate.ads.internal.utils;

public class XMConstants {

    /**
     * These are keys for flags, not the flag values themselves.
     */
    public static final String XM_IS_INITIALIZATION_FLAG = "xm_is_initialized";
    public static final String XM_VUNGLE_INITIALIZATION_FLAG = "xm_vungle_initializing";
    public static final String XM_VUNGLE_VIDEO_PLACEMENT_ID = "xm_vungle_video_placement_id";
    public static final String XM_VUNGLE_RWD_PLACEMENT_ID = "xm_vungle_rwd_placement_id";
    /**
     * These string keys stand beside the numeric load-timeout defaults below.
     */
    public static final String XM_VIDEO_LOAD_TIMEOUT = "XM_VIDEO_LOAD_TIMEOUT";
    public static final String XM_INTERSTITIAL_LOAD_TIMEOUT = "XM_RWVIDEO_LOAD_TIMEOUT";
    public static final String XM_RWVIDEO_LOAD_TIMEOUT = "XM_RWVIDEO_LOAD_TIMEOUT";
    public static final String XM_BANNER_LOAD_TIMEOUT = "XM_BANNER_LOAD_TIMEOUT";
    /**
     * Each MIN_ value is below the default for the same format, for example banner 1 against 5 and
     * interstitial 2 against 7.
     */
    public static final int VIDEO_LOAD_TIMEOUT = 15;
    public static final int RWVIDEO_LOAD_TIMEOUT = 15;
    public static final int INTERSTITIAL_LOAD_TIMEOUT = 7;
    public static final int BANNER_LOAD_TIMEOUT = 5;
    public static final int MIN_VIDEO_LOAD_TIMEOUT = 3;
    public static final int MIN_RWVIDEO_LOAD_TIMEOUT = 3;
    public static final int MIN_INTERSTITIAL_LOAD_TIMEOUT = 2;
    public static final int MIN_BANNER_LOAD_TIMEOUT = 1;
    /**
     * This key names the stored time of the last waterfall request.
     */
    public static final String LAST_WATERFALL_REQUEST_TIME = "LAST_WATERFALL_REQUEST_TIME";
    public static final String XM_IDENTIFIER = "XM_IDENTIFIER";
    public static final String XM_IDENTIFIER_TYPE = "XM_IDENTIFIER_TYPE";
    /**
     * These XM_COMPARE_ keys together describe one network's API key, network name, app ID and ad
     * unit ID.
     */
    public static final String XM_COMPARE_API_KEY = "XM_COMPARE_API_KEY";
    public static final String XM_COMPARE_AD_NETWORK_NAME = "XM_COMPARE_AD_NETWORK_NAME";
    public static final String XM_COMPARE_NETWORK_APP_ID = "XM_COMPARE_NETWORK_APP_ID";
    public static final String XM_COMPARE_AD_UNIT_ID = "XM_COMPARE_AD_UNIT_ID";
    public static final String XM_APP_ID = "XM_APP_ID";
    public static final String XM_PUB_ID = "XM_PUB_ID";
    /**
     * These are key names for stored identifiers, not the identifiers themselves.
     */
    public static final String FIREBASE_ID = "FIREBASE_ID";
    public static final String APPSFLYER_ID = "APPSFLYER_ID";
    public static final String ANON_ID = "ANON_ID";
    public static final String FACEBOOK_ID = "FACEBOOK_ID";
    /**
     * These keys name the debug, limited-tracking and COPPA flags.
     */
    public static final String IS_DEBUG_MODE = "IS_DEBUG_MODE";
    public static final String IS_LIMITED_TRACKING_TYPE = "IS_LIMITED_TRACKING_TYPE";
    public static final String IS_SUBJECT_OF_COPPA_REGULATIONS = "IS_SUBJECT_OF_COPPA_REGULATIONS";
    public static final String CURRENT_REQUEST_ID = "CURRENT_REQUEST_ID";

    /**
     * The banner refresh time has a minimum of 15, a maximum of 60 and a default of 30, so the
     * default lies inside that range.
     */
    public static final String XM_IS_XMEDIATE_NEXT_TO_SHOW_KEY = "XM_IS_XMEDIATE_NEXT_TO_SHOW_KEY";
    public static final String XM_SHOULD_BANNER_REFRESH = "XM_SHOULD_BANNER_REFRESH";
    public static final String XM_BANNER_REFRESH_TIME = "XM_BANNER_REFRESH_TIME";
    public static final String XM_BANNER_REFRESH_PARAM_FROM_SERVER = "XM_BANNER_REFRESH_PARAM_FROM_SERVER";
    public static final int MIN_BANNER_REFRESH_TIME = 15;
    public static final int MAX_BANNER_REFRESH_TIME = 60;
    public static final int DEFAULT_BANNER_REFRESH_TIME = 30;
    /**
     * This is the name of the preference store.
     */
    public static final String XM_PREF = "XM_PREF";

    /**
     * Each network constant is a lowercase name string, one for each network.
     */
    public static final String ADMOB = "admob";
    public static final String FACEBOOK = "facebook";
    public static final String UNITY = "unity";
    public static final String MOPUB = "mopub";
    public static final String APPLOVIN = "applovin";
    public static final String CHARTBOOST = "chartboost";
    public static final String IRONSRC = "ironsrc";
    public static final String CROSSPROMO = "crosspromo";
    public static final String ADCOLONY = "adcolony";
    public static final String INMOBI = "inmobi";
    public static final String TAPPX = "tappx";
    public static final String STARTAPP = "startapp";
    public static final String VUNGLE = "vungle";
    public static final String FYBER = "fyber";
    public static final String MAIO = "maio";
    public static final String MYTARGET = "mytarget";
    public static final String PANGLE = "pangle";
    public static final String MINTEGRAL = "mintegral";
    public static final String AMAZON = "amazon";
    /**
     * The base address ends in '?', so query parameters can be added to it directly.
     */
    public static final String SESSION_TRACKER_BASE_URL = "https://tracker.example/tracking/api/v1/trck?";
    /**
     * GDPR and CCPA each have two keys: one marks whether the country is covered and one whether
     * consent was accepted.
     */
    public static final String XM_IS_GDPR_COUNTRY = "XM_IS_GDPR_COUNTRY_IDENTIFIER";
    public static final String XM_WAS_GDPR_ACCEPTED = "XM_WAS_GDPR_ACCEPTED_IDENTIFIER";

    public static final String XM_IS_CCPA_COUNTRY = "XM_IS_CCPA_COUNTRY";
    public static final String XM_WAS_CCPA_ACCEPTED = "XM_WAS_CCPA_ACCEPTED";

    /**
     * Unlike the XM_ keys, these two keys use the IAB consent-string names.
     */
    public static final String XM_SMAATO_CONSENT_STRING = "IABConsent_ConsentString";
    public static final String XM_SMAATO_SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
    public static final String AIR = "zenmerel";


}
