/*
 * Captures device properties once, in the constructor, and exports them as a DeviceDto or a
 * JSONObject. Each field is filled by a helper that queries Build, system services, the resource
 * configuration or the default time zone. Some helpers also assign their own field before the
 * constructor assigns the same value again. Nothing refreshes after construction, so a rotation or
 * network change needs a new instance.
 */
package com.calrorel.sdk.model.util.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.calrorel.sdk.model.dto.domain.common.DeviceDto;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetails {

  private String deviceIdentifier;
  private String deviceIdentifierType;
  private String deviceConnectivity;

  private String deviceModelName;
  private String deviceSystem;
  private String deviceOSVersion;
  private String deviceOrientation;
  private String deviceScreenDimensions;
  private String deviceScreenScaleFactor;

  private String deviceTimeZone;
  private String deviceType;

  /**
   * The context must be non-null and able to supply connectivity and window services, since each
   * is used without checks.
   */
  public DeviceDetails(Context context) {
    this.deviceIdentifier = getDeviceIdentifier(context);
    this.deviceIdentifierType = getDeviceIdType(context);
    this.deviceConnectivity = getDeviceConnectivity(context);

    this.deviceModelName = getDeviceModelName();
    this.deviceSystem = getDeviceSystem();
    this.deviceOSVersion = getDeviceOSVersion();
    this.deviceOrientation = getDeviceOrientation(context);
    this.deviceScreenDimensions = getDeviceScreenDimensions(context);
    this.deviceScreenScaleFactor = getDeviceScreenScaleFactor();

    this.deviceTimeZone = getDeviceTimeZone();
    this.deviceType = getDeviceType(context);
  }

  private String getDeviceConnectivity(Context context) {

    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // An absent or unconnected active network reports NONE instead of a type name.
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    // The connectivity is reported as the type name of the active network, e.g. WIFI or MOBILE.
    if (networkInfo == null || !networkInfo.isConnected()) {
      return "NONE";
    }
    return networkInfo.getTypeName();
  }

  private String getDeviceIdType(Context context) {
    return DeviceUtils.getDeviceIdentifierType(context);
  }

  private String getDeviceIdentifier(Context context) {
    return DeviceUtils.getDeviceIdentifier(context);
  }

  private String getDeviceModelName() {
    return Build.MODEL;
  }

  private String getDeviceOSVersion() {
    return Build.VERSION.RELEASE;
  }

  private String getDeviceOrientation(Context context) {
    int deviceOrientation = context.getResources().getConfiguration().orientation;
    // Anything but portrait, including undefined, is stored as landscape.
    if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
      this.deviceOrientation = "portrait";
    } else
      this.deviceOrientation = "landscape";
    return this.deviceOrientation;
  }

  private String getDeviceScreenDimensions(Context context) {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();

    Point point = new Point();
    display.getSize(point);
    final int width = point.x;
    final int height = point.y;

    // Height comes first, e.g. a display 1080 wide and 1920 tall gives 1920x1080.
    this.deviceScreenDimensions = height + "x" + width;
    return deviceScreenDimensions;
  }

  private String getDeviceScreenScaleFactor() {
    return this.deviceScreenScaleFactor;
  }

  private String getDeviceSystem() {
    return "Android ";
  }

  private String getDeviceTimeZone() {
    final TimeZone timeZone = TimeZone.getDefault();
    // The short standard-time name is followed by the zone id, e.g. CET Europe/Berlin; passing
    // false keeps the non-daylight name even during summer time.
    this.deviceTimeZone =
        timeZone.getDisplayName(false, TimeZone.SHORT) + " " + timeZone.getID();
    return deviceTimeZone;
  }

  /**
   * The DTO carries nine of the eleven fields; time zone and scale factor appear only in toJson.
   */
  public DeviceDto getDeviceDto() {
    return new DeviceDto(deviceSystem, deviceModelName, deviceOSVersion,
        deviceConnectivity, deviceScreenDimensions, deviceIdentifierType,
        deviceIdentifier, deviceType, deviceOrientation);
  }

  public String getDeviceType(Context context) {
    boolean tablet = isTablet(context);
    // Values are lowercase here, while DataCollectionUtil reports TABLET or PHONE for the same
    // check.
    return tablet ? "tablet" : "phone";
  }

  public boolean isTablet(Context context) {
    return (context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /**
   * Any null field is left out, since put with a null value removes the key; if a put throws
   * JSONException the method returns null, so callers must check for it.
   */
  public JSONObject toJson() {
    JSONObject json = new JSONObject();

    try {
      json.put("devId", this.deviceIdentifier);
      json.put("devIdType", this.deviceIdentifierType);
      json.put("connectivity", this.deviceConnectivity);

      json.put("model", this.deviceModelName);
      json.put("os", this.deviceSystem);
      json.put("osVer", this.deviceOSVersion);
      json.put("orientation", this.deviceOrientation);
      json.put("scrnDim", this.deviceScreenDimensions);
      json.put("scaleFactor", this.deviceScreenScaleFactor);

      json.put("tz", this.deviceTimeZone);
      json.put("deviceType", this.deviceType);
    } catch (JSONException e) {
      json = null;
    }
    return json;
  }
}
