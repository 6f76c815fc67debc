package com.calranor.uaf.social.gameservices;

/**
 * Names of the Google Play services connection error codes, for the sign-in failure log.
 */
public class GameServicesUtils {
    private static final String[] ERROR_NAMES = {
            "SUCCESS", "SERVICE_MISSING", "SERVICE_VERSION_UPDATE_REQUIRED", "SERVICE_DISABLED",
            "SIGN_IN_REQUIRED", "INVALID_ACCOUNT", "RESOLUTION_REQUIRED", "NETWORK_ERROR",
            "INTERNAL_ERROR", "SERVICE_INVALID", "DEVELOPER_ERROR", "LICENSE_CHECK_FAILED"
    };

    static String errorCodeToString(int errorCode) {
        if (errorCode >= 0 && errorCode < ERROR_NAMES.length)
            return ERROR_NAMES[errorCode] + "(" + errorCode + ")";
        return "Unknown error code " + errorCode;
    }
}
