/*
 * Builds the AdRequestDto sent for an ad load by combining app, device, network, consent and
 * partner data. getAdRequestDto reads stored preferences through PrefUtil, flags from the
 * InitializationManager singleton and live values from system services. It calls the private
 * helpers for orientation, country, connection type, device type, SDK version and endpoint.
 * isNetworkAvailable is a separate connectivity check.
 */
package com.calrorel.sdk.model.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.client.init.InitializationManager;
import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.mediation.request.AdRequestDto;
import com.calrorel.sdk.model.util.provider.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and no state, so calls need no instance and share nothing.
 */
public final class DataCollectionUtil {

  /**
   * The weak reference must still hold a live Activity: the context is used without a null check
   * and cast to Activity for the window size, so a cleared reference or a non-Activity context
   * throws instead of returning a partial request.
   */
  public static AdRequestDto getAdRequestDto(AdFormat adFormat, WeakReference<Context> weakContext, AdSettings adSettings,
                                             String serializedPartners) {
    Context context = weakContext.get();
    AdSourceType adSourceType = adSettings.getAdSourceType();
    AdRequestDto request = new AdRequestDto();
    request.setPublisherId(PrefUtil.readPrefs(weakContext, "A_PUB_ID"));
    request.setAppId(PrefUtil.readPrefs(weakContext, "A_APP_ID"));
    request.setUrl(getUrl(adSourceType));
    request.setOrientation(getDeviceOrientation(context));
    request.setFormatType(adFormat.getValue());
    request.setCountryCode(getCountyCode(context));
    request.setConnectionType(getConnectionType(context));
    request.setDeviceType(getDeviceType(context));
    request.setDeviceId(PrefUtil.readPrefs(weakContext, "A_DEVICE_ID"));
    request.setSdkVersion(getSdkVersion());
    request.setSourceType(adSourceType.getPosition());
    // Consent, tracking and debug flags are read from the InitializationManager singleton at call
    // time, so the request carries whatever was set there before this call.
    request.setGdprConsent(InitializationManager.getInstance().getGdprConsent().getType());
    request.setBundleId(context.getPackageName());

    request.setLmtAdTracking(InitializationManager.getInstance().getAdTrackingType().getType());
    request.setCoppaRegulationsUsed(InitializationManager.getInstance().getCoppaRegulationsUsed().getType());
    request.setDoesGdprApply(InitializationManager.getInstance().getGdprApplyingType().getType());

    request.setSupplierToken(PrefUtil.readPrefs(weakContext, "A_SUPPLIER_TOKEN"));
    request.setDebugMode(InitializationManager.getInstance().isDebugMode());

    request.setAnonId(PrefUtil.readPrefs(weakContext, "ANON_ID"));
    request.setRequestId(PrefUtil.readPrefs(weakContext, "REQUEST_ID"));
    request.setRcpm(PrefUtil.readPrefs(weakContext, "rcpm"));
    // A WebView is built here only to read the system default user agent string.
    WebView wv = new WebView(weakContext.get());

    request.setUserAgent(wv.getSettings().getUserAgentString());
    request.setSoftware("android");
    request.setSoftwareVersion("" + Build.VERSION.SDK_INT);
    TelephonyManager manager = (TelephonyManager) weakContext.get()
        .getSystemService(Context.TELEPHONY_SERVICE);
    String carrierName = manager.getNetworkOperatorName();
    request.setCarrier(carrierName);
    // Make and model are joined with an underscore, e.g. maker M and model X1 give M_X1.
    request.setMakeAndModel(Build.MANUFACTURER + "_" + Build.MODEL);
    // Site id is set only when the settings carry an app id; otherwise the DTO keeps its own
    // default.
    if (adSettings.getAppId() != null) {
      request.setSiteId(adSettings.getAppId());
    }

    WindowManager windowManager = ((Activity) weakContext.get()).getWindowManager();
    Display display = windowManager.getDefaultDisplay();

    Point point = new Point();
    display.getSize(point);

    request.setWidth(point.x);
    request.setHeight(point.y);
    if (serializedPartners != null && !serializedPartners.isEmpty()) {
      System.out.println("*** AIR sspPayload before parse = " + serializedPartners);
      List<SspPartner> partners
          = Arrays.asList(SerializationUtil.GSON.fromJson(serializedPartners, SspPartner[].class));
      HashMap<String, SspPartner> map = new HashMap<>();
      for (SspPartner partner : partners) {
        // Partners are keyed by name, so a repeated name keeps only the last entry, e.g. two
        // entries named a with different configs leave one map entry holding the second.
        map.put(partner.getPartnerName(), partner);
      }
      request.setSspPartners(map);
      System.out.println("*** AIR parsed = " + request.getSspPartners());
    } else {
      // When the payload is null or empty, the request still lists three fixed partner names, each
      // with an empty JSON config.
      HashMap<String, SspPartner> map = new HashMap<>();
      map.put("mintegral", new SspPartner("mintegral", new JsonObject()));
      map.put("facebook25", new SspPartner("facebook25", new JsonObject()));
      map.put("mytarget", new SspPartner("mytarget", new JsonObject()));
      request.setSspPartners(map);
    }
    return request;
  }

  private static String getConnectionName(NetworkInfo networkInfo) {
    // No active network gives EMPTY; any type other than Wi-Fi, such as mobile or ethernet, is
    // reported as DATA.
    if (networkInfo != null) {
      if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        return "WIFI";
      } else {
        return "DATA";
      }
    } else {
      return "EMPTY";
    }
  }

  private static String getConnectionType(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Unlike isNetworkAvailable, this does not check isConnected, so an active network that is not
    // yet connected is still reported by its type.
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // The active network info decides the reported connection type.
    return getConnectionName(networkInfo);
  }

  private static String getCountyCode(Context context) {
    return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
        .getSimCountryIso();
  }

  private static String getDeviceIdType(Context context) {
    return DeviceUtils.getDeviceIdentifierType(context);
  }

  private static String getDeviceIdentifier(Context context) {
    return DeviceUtils.getDeviceIdentifier(context);
  }

  private static String getDeviceModelName() {
    return Build.MODEL;
  }

  private static String getDeviceOSVersion() {
    return Build.VERSION.RELEASE;
  }

  private static String getDeviceOrientation(Context context) {
    final Configuration configuration = context.getResources().getConfiguration();
    int deviceOrientation = configuration.orientation;
    // Only ORIENTATION_PORTRAIT yields portrait; landscape, square and undefined configurations
    // all report landscape.
    return deviceOrientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
  }

  private static String getDeviceScreenDimensions(Context context) {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();

    Point point = new Point();
    display.getSize(point);
    final int width = point.x;
    final int height = point.y;

    return height + "x" + width;
  }

  private static String getDeviceSystem() {
    return "Android ";
  }

  private static String getDeviceType(Context context) {
    // Device type is uppercase TABLET or PHONE here, unlike the lowercase values DeviceDetails
    // produces.
    boolean tablet = isTablet(context);
    if (tablet) {
      return "TABLET";
    }
    return "PHONE";
  }

  private static String getSdkVersion() {
    return "2.0.android";
  }

  private static String getUrl(AdSourceType adSourceType) {
    // The choice rests on the enum's declaration order: the constant at ordinal 1 gets the second
    // endpoint and every other constant the first, so reordering AdSourceType changes where
    // requests go.
    if (adSourceType.ordinal() != 1) {
      return "https://ads-server.example/air-ads-server/api/ads/get";
    }
    return "https://ads-server.example/air-ads-server/api/ads/network/ad";
  }

  public static boolean isNetworkAvailable(final Context context) {
    // A null context counts as no network instead of failing.
    if (context == null) {
      return false;
    }

    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // Available when there is an active network and it is connected.
    return networkInfo != null && networkInfo.isConnected();
  }

  private static boolean isTablet(Context context) {
    // The masked size class is compared against LARGE, so large and xlarge screens count as
    // tablets and small, normal or undefined ones as phones.
    return (context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

}
