package com.calranor.uaf.social.gameservices;

/**
 * Names of the Google Play services connection error codes, for the sign-in failure log.
 */
public class GameServicesUtils {
    static String errorCodeToString(int errorCode) {
        switch (errorCode) {
            case 0: return "SUCCESS(" + errorCode + ")";
            case 1: return "SERVICE_MISSING(" + errorCode + ")";
            case 2: return "SERVICE_VERSION_UPDATE_REQUIRED(" + errorCode + ")";
            case 3: return "SERVICE_DISABLED(" + errorCode + ")";
            case 4: return "SIGN_IN_REQUIRED(" + errorCode + ")";
            case 5: return "INVALID_ACCOUNT(" + errorCode + ")";
            case 6: return "RESOLUTION_REQUIRED(" + errorCode + ")";
            case 7: return "NETWORK_ERROR(" + errorCode + ")";
            case 8: return "INTERNAL_ERROR(" + errorCode + ")";
            case 9: return "SERVICE_INVALID(" + errorCode + ")";
            case 10: return "DEVELOPER_ERROR(" + errorCode + ")";
            case 11: return "LICENSE_CHECK_FAILED(" + errorCode + ")";
            default: return "Unknown error code " + errorCode;
        }
    }
}
