// Stand-in for Play services' advertising-id client: this host has no Play services, so asking for
// the id fails as it does on such a device (callers fall back to their own id).
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static final class Info {
        private String id;

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException(1);
    }
}
