/*
 * Resolves a device identifier, preferring the Google Play services advertising id and falling
 * back to the Installation id. A shared static field records which source won: "1" for the
 * advertising id and "2" for the fallback. Both methods lock the class, so a lookup and its type
 * update stay together.
 */
package com.calrorel.sdk.model.util.common;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class DeviceUtils {

  private static String deviceIdentifierType = "";

  public synchronized static String getDeviceIdentifier(Context context) {
    String deviceIdentifier = null;

    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

      if (adInfo != null) {
        deviceIdentifier = adInfo.getId();
        System.out.println("deviceIdentifier = " + deviceIdentifier);

        deviceIdentifierType = "1";
      }

    } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
      e.printStackTrace();
    }

    // A null or empty advertising id also falls back, and "2" overwrites any "1" set above.
    if (deviceIdentifier == null || deviceIdentifier.isEmpty()) {
      deviceIdentifier = Installation.id(context);
      System.out.println("deviceIdentifier = " + deviceIdentifier);

      deviceIdentifierType = "2";
    }

    return deviceIdentifier;
  }

  /**
   * The lookup runs only while the field is empty, so later calls report the source of the most
   * recent getDeviceIdentifier call.
   */
  public synchronized static String getDeviceIdentifierType(Context context) {
    if (deviceIdentifierType.isEmpty()) {
      getDeviceIdentifier(context);
    }

    System.out.println("deviceIdentifierType = " + deviceIdentifierType);

    return deviceIdentifierType;
  }
}
