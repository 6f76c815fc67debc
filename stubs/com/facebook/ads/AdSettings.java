// Stand-in for Facebook Audience Network's AdSettings: test mode and test devices. The stand-in
// ads are test ads anyway, so these settings change nothing here.
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    public static void setTestMode(boolean testMode) {
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
    }
}
