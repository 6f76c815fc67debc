// Stand-in for the AppLovin SDK (com.applovin.sdk): the members the xmediate adapters call, no traffic.
package com.applovin.sdk;

import android.content.Context;

/** Keeps the user's consent as the app set it. */
public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }
}
