// Stand-in for IronSource's IntegrationHelper: the stand-in SDK needs no adapters, so the check
// only logs that the integration is complete.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "IronSource integration is valid");
    }
}
