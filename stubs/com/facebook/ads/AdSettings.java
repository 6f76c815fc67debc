// Stand-in for Facebook Audience Network's AdSettings: test mode and test devices, kept for the
// stand-in ads (which serve test ads only anyway).
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static boolean testMode;
    private static final Set<String> testDevices = new HashSet<>();

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
        testDevices.addAll(deviceIdHashes);
    }
}
