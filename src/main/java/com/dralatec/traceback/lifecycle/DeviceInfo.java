/*
 * Gathers device, network, location, memory, battery and traffic readings, either returning single
 * identifiers (country, advertising ID, Android ID, device ID, OS release) or writing values into
 * a JSONObject the caller supplies. Country, identifiers and screen size are cached in static
 * fields after their first lookup. readBatteryIntent stores battery values that putBatteryInfo
 * later merges into output, both under the BatteryStateLock.class monitor. JSON keys, service
 * names, permission names and log messages all come from decode, which reads a character table the
 * static initializer loads, so initStrings runs before any other member. Most put methods catch
 * and log their own failures, so the target object may be only partly filled.
 */
package com.dralatec.traceback.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dralatec.traceback.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Get device information */
public final class DeviceInfo {

    /**
     * Character table that decode indexes into; every offset + length passed to decode must stay
     * within its 747 entries.
     */
    private static char[] encodedChars;
    /**
     * Multiplied by each character's position inside decode and mixed into the result.
     */
    private static long xorKey;
    /**
     * Created lazily with -1 placeholders by getDefaultScreenSize, filled in by putDisplayMetrics;
     * the same instance is handed out each time.
     */
    private static JSONObject defaultScreenSize = null;
    /**
     * Cached after the first call; a stored empty value is replaced by a fixed default, so this is
     * null only before the first lookup.
     */
    private static String androidId = null;
    /**
     * null means not yet looked up; an empty string means the lookup ran and failed, which stops
     * later calls from retrying.
     */
    private static String advertisingId = null;
    /**
     * Cached only when non-empty, so an empty lookup is retried on the next call.
     */
    private static String countryCode = null;
    /**
     * Replaced and read only while holding the BatteryStateLock.class monitor.
     */
    private static JSONObject batteryInfo;

    static {
        // Runs once at class load; a failure in initStrings is rethrown unchanged, so class
        // initialization fails and the class is unusable.
        initStrings();
    }

    /**
     * Tries the configured locale first, then reverse-geocodes the newest last-known location.
     * Synchronized on the class, so concurrent first calls do not look up twice.
     */
    synchronized public static String getCountry(Context context) {
        if (countryCode == null) {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
            if (TextUtils.isEmpty(countryCode)) {
                // getBestLocation returns null when no provider has a fix, and
                // getCountryFromLocation returns null for a null location.
                countryCode = getCountryFromLocation(context, getBestLocation(context));
            }
            if (TextUtils.isEmpty(countryCode)) {
                // Resetting to null rather than keeping the empty string means the next call tries
                // both lookups again; callers get "" instead of null here.
                countryCode = null;
                LogUtils.LogWarning(decode(18, '\0', 10).intern(), decode(24, '\0', 672).intern());
                return "";
            }
        }
        return countryCode;
    }

    /**
     * Display-related properties.
     *
     * @param activity the activity whose display is measured
     */
    synchronized public static void putDisplayMetrics(Activity activity) {
        try {
            // A null activity leaves the -1 placeholders in place.
            if (activity == null) {
                return;
            }
            // Writes into the shared cached object under the same class monitor that guards its
            // creation, replacing the -1 width and height placeholders with real pixel counts.
            JSONObject screenSize = getDefaultScreenSize();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenSize.put(decode(1, '\u6993', 178).intern(), displayMetrics.widthPixels);
            screenSize.put(decode(1, '\0', 179).intern(), displayMetrics.heightPixels);
        } catch (Exception exp) {
            LogUtils.LogError(decode(18, '\0', 10).intern(), decode(25, '\0', 180).intern(), exp);
        }
    }

    /**
     * Wifi-related properties.
     *
     * @param context context used to reach the wifi service
     * @param jsonObject object that receives the values
     */
    public static void putWifiInfo(Context context, JSONObject jsonObject) {
        try {
            // Without the permission nothing is added and nothing is logged.
            if (PermissionChecker.hasPermission(context, decode(36, '\u93a1', 527).intern())) {
                WifiManager wifi = (WifiManager) context.getSystemService(decode(4, '\0', 563).intern());
                WifiInfo info = wifi.getConnectionInfo();
                jsonObject.put(decode(4, '\0', 567).intern(), info.getSupplicantState());
                // Signal strength and link speed are recorded only when the supplicant state is
                // COMPLETED; any other state records the state alone.
                if (info.getSupplicantState() == SupplicantState.COMPLETED) {
                    jsonObject.put(decode(4, '\0', 571).intern(), info.getRssi());
                    jsonObject.put(decode(4, '\0', 575).intern(), info.getLinkSpeed());
                }
            }
        } catch (Exception exp) {
            LogUtils.LogError(decode(18, '\0', 10).intern(), decode(31, '\0', 579).intern(), exp);
        }
    }

    public static void putMemoryInfo(Context context, JSONObject jsonObject) {
        try {
            ActivityManager actManager = (ActivityManager) context.getSystemService(decode(8, '\ub005', 295).intern());
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);

            // Dividing by 0x100000 (1,048,576) turns bytes into whole mebibytes, truncating:
            // 3,221,225,472 bytes becomes 3072.
            jsonObject.put(decode(4, '\0', 303).intern(), memInfo.availMem / 0x100000L);
            jsonObject.put(decode(4, '\0', 307).intern(), memInfo.threshold / 0x100000L);

            // The low-memory flag is written only when true, so its absence means false.
            if (memInfo.lowMemory) {
                jsonObject.put(decode(4, '\uc5d3', 311).intern(), memInfo.lowMemory);
            }
            // totalMem exists only from API level 16 onward.
            if (Build.VERSION.SDK_INT >= 16) {
                jsonObject.put(decode(4, '\u507b', 315).intern(), memInfo.totalMem/ 0x100000L);
            }
        } catch (Throwable pokemon) {
            // Only the throwable's message is appended to the log, not its stack trace.
            LogUtils.LogError(decode(18, '\0', 10).intern(), decode(28, '\u4cb7', 319).intern() + pokemon.getLocalizedMessage());
        }
    }

    /**
     * The first call asks Google Play services for the advertising ID and falls back to
     * FallbackIdProvider if that throws. Failure is cached as "", so later calls return null at
     * once. The method is not synchronized, so concurrent first calls may each perform the lookup.
     */
    public static String getAdvertisingId(Context context) {
        if (advertisingId == null) {
            String adId = null;
            try {
                adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Error exp) {
                // Errors as well as exceptions are routed to the same fallback, so a missing or
                // broken library does not propagate.
                adId = getFallbackAdId(context, exp);
            } catch (Exception exp) {
                adId = getFallbackAdId(context, exp);
            }
            if (adId != null) {
                advertisingId = adId;
            }
            else {
                advertisingId = "";
            }
        }
        if (! TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        }
        return null;
    }

    private static String getFallbackAdId(Context context, Throwable exp) {
        // Warns, then tries the fallback provider. If that also throws, the original throwable is
        // logged only when debug logging is on, and null is returned.
        LogUtils.LogWarning(decode(18, '\0', 10).intern(), decode(56, '\u375e', 60).intern());
        try {
            return FallbackIdProvider.getInstance(context).getId();
        } catch (Exception fallbackExp) {
            LogUtils.LogWarning(decode(18, '\0', 10).intern(), decode(58, '\0', 116).intern());
            if (LogUtils.logDebug) {
                Log.w(decode(18, '\0', 10).intern(), exp);
            }
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        if (androidId == null) {
            // Reads the secure setting. A null or empty value is replaced by a decoded constant,
            // which is cached, so later calls return that constant without logging again.
            if (TextUtils.isEmpty(androidId = Settings.Secure.getString(context.getContentResolver(), decode(10, '\u344a', 0).intern()))) {
                LogUtils.LogError(decode(18, '\0', 10).intern(), decode(25, '\uddf5', 28).intern());
                androidId = decode(7, '\u80d2', 53).intern();
            }
        }
        return androidId;
    }


    public static String getDeviceId(Context context) {
        // Prefers the advertising ID. Because getAndroidId substitutes a constant for an empty
        // value, the result is non-null whenever this method returns.
        String id = getAdvertisingId(context);
        if (id == null) {
            id = getAndroidId(context);
        }
        return id;
    }

    public static void putLocation(Context context, JSONObject jsonObject) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(decode(8, '\0', 205).intern());
            if (PermissionChecker.hasPermission(context, decode(39, '\u7731', 213).intern())) {
                // Uses a single named provider's cached fix without requesting a new one; a null
                // fix adds nothing.
                Location loc = lm.getLastKnownLocation(decode(7, '\0', 252).intern());
                if (loc != null) {
                    String key = decode(4, '\0', 259).intern();
                    String delimiter = decode(1, '\u8179', 294).intern();
                    // Six values joined in a fixed order (latitude, longitude, accuracy, altitude,
                    // speed, bearing), so readers split on the delimiter by position.
                    jsonObject.put(key,
                            loc.getLatitude() + delimiter +
                                    loc.getLongitude() + delimiter +
                                    loc.getAccuracy() + delimiter +
                                    loc.getAltitude() + delimiter +
                                    loc.getSpeed() + delimiter +
                                    loc.getBearing());
                }
            }
        } catch (Exception exp) {
            LogUtils.LogError(decode(18, '\0', 10).intern(), decode(31, '\0', 263).intern() + exp.getLocalizedMessage());
        }
    }


    /**
     * Shares the class monitor with putDisplayMetrics; -1 width and height mean the display was
     * never measured.
     */
    private static synchronized org.json.JSONObject getDefaultScreenSize() {
        if (defaultScreenSize != null) {
            return defaultScreenSize;
        }
        defaultScreenSize = new org.json.JSONObject();
        try {
            defaultScreenSize.put(decode(1, '\u6993', 178).intern(), -1);
            defaultScreenSize.put(decode(1, '\0', 179).intern(), -1);
        } catch (org.json.JSONException ignored) {
        }
        return defaultScreenSize;
    }

    private static Location getBestLocation(Context context) {
        Location best = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(decode(8, '\0', 205).intern());
            // Iterates every provider the manager reports, not only enabled ones, keeping
            // whichever last-known fix is newest.
            for (String provider : locationManager.getAllProviders()) {
                Location loc = locationManager.getLastKnownLocation(provider);
                if (loc == null) {
                    continue;
                }
                // The strict comparison keeps the first of several fixes with equal timestamps.
                if (best == null || best.getTime() < loc.getTime()) {
                    best = loc;
                }
            }
        } catch (Exception exp) {
            // Any failure, such as a missing location permission, yields null rather than a
            // partial result.
            best = null;
        }
        return best;
    }

    private static String getCountryFromLocation(Context context, Location loc) {
        if (loc == null) return null;
        String countryCode = null;
        Geocoder gcd = new Geocoder(context);
        try {
            // Requests a single result; only an IOException is caught and logged, and other
            // exceptions propagate to the caller.
            List<Address> addresses = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                countryCode = addresses.get(0).getCountryCode();
            }
        } catch (IOException exp) {
            LogUtils.LogError(decode(18, '\0', 10).intern(), decode(51, '\0', 696).intern(), exp);
        }
        return countryCode;
    }

    /**
     * Network-related properties.
     *
     * @param context context used to reach the system services
     * @param jsonObject object that receives the values
     * @param hasSimInfo whether SIM operator values are added
     */
    public static void putNetworkInfo(Context context, JSONObject jsonObject, boolean hasSimInfo) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(decode(12, '\0', 390).intern());

            TelephonyManager telephony = (TelephonyManager) context.getSystemService(decode(5, '\0', 402).intern());
            // Looks only at the mobile network. Its state is always recorded when info is present,
            // but type, subtype and operator details only while connected.
            NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                jsonObject.put(decode(4, '\0', 407).intern(), info.getState());
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    jsonObject.put(decode(5, '\uddde', 411).intern(), info.getType());
                    jsonObject.put(decode(4, '\ue9cf', 416).intern(), info.getTypeName());
                    jsonObject.put(decode(5, '\ub3f2', 420).intern(), info.getSubtype());
                    jsonObject.put(decode(4, '\0', 425).intern(), info.getSubtypeName());
                    jsonObject.put(decode(4, '\0', 429).intern(), telephony.getNetworkOperator());
                    jsonObject.put(decode(4, '\ue04d', 433).intern(), telephony.getNetworkOperatorName());
                    jsonObject.put(decode(4, '\0', 437).intern(), telephony.getNetworkCountryIso());

                    // SIM operator values are added only when the caller asks for them.
                    if (hasSimInfo) {
                        jsonObject.put(decode(4, '\ubc2e', 441).intern(), telephony.getSimOperator());
                        jsonObject.put(decode(4, '\0', 445).intern(), telephony.getSimOperatorName());
                    }

                }
            }

            // The cell location is added when either permission is held; the second is the same
            // permission putLocation checks.
            if (PermissionChecker.hasPermission(context, decode(41, '\0', 449).intern())
                    || PermissionChecker.hasPermission(context, decode(39, '\u7731', 213).intern())) {
                jsonObject.put(decode(4, '\u6902', 490).intern(), telephony.getCellLocation());
            }
        } catch (Exception exp) {
            LogUtils.LogError(decode(18, '\0', 10).intern(), decode(33, '\0', 494).intern(), exp);
        }
    }

    public static void readBatteryIntent(Intent batteryStatus) {
        synchronized (BatteryStateLock.class) {
            // A new object replaces the old one before the extras are read, so if a put throws, a
            // partly filled object stays stored.
            batteryInfo = new JSONObject();
            try {
                batteryInfo.put(decode(4, '\0', 610).intern(), batteryStatus.getIntExtra(decode(7, '\ue53c', 614).intern(), -1));
                // Missing extras default to -1.
                int level = batteryStatus.getIntExtra(decode(5, '\0', 621).intern(), -1);
                int scale = batteryStatus.getIntExtra(decode(5, '\u7f59', 626).intern(), -1);
                // Percentage is level times 100 over scale, rounded; level 57 with scale 200 gives
                // 28.5, which rounds to 29.
                batteryInfo.put(decode(4, '\udd54', 631).intern(), Math.round(level * 100.0f / scale));
            } catch (Exception exp) {
                LogUtils.LogDebug(decode(18, '\0', 10).intern(), decode(37, '\ueabd', 635).intern() + exp.getLocalizedMessage());
            }
        }
    }

    public static void putBatteryInfo(JSONObject dest) {
        synchronized (BatteryStateLock.class) {
            // Nothing is merged before the first readBatteryIntent call.
            if (batteryInfo != null) {
                JsonMerger.merge(dest, batteryInfo);
            }
        }
    }

    public static void putTrafficRate(JSONObject jsonObject) {
        try {

            // Blocks the calling thread for about one second; a device reporting UNSUPPORTED adds
            // nothing and skips the wait.
            long before = TrafficStats.getTotalRxBytes();
            long beforeTime = System.currentTimeMillis();
            if (before != TrafficStats.UNSUPPORTED) {
                // The second reading comes a second after the first, so the rate has an interval.
                Thread.sleep(1000);
                long after = TrafficStats.getTotalRxBytes();
                long afterTime = System.currentTimeMillis();
                // The byte difference is scaled to one second using the measured elapsed time:
                // 2,048,000 bytes over 1,024 ms gives 2,048,000 × (1000 / 1024) = 2,000,000 bytes
                // per second.
                int resultKBPerSec = Math.round((after - before) * (1000.0f / (afterTime - beforeTime)));
                jsonObject.put(decode(4, '\u29fe', 347).intern(), resultKBPerSec);
                // Also stores the cumulative total received, taken at the second reading.
                jsonObject.put(decode(4, '\u709d', 351).intern(), after);
            }
        } catch (Throwable pokemon) {
            LogUtils.LogError(decode(18, '\0', 10).intern(), decode(35, '\ub429', 355).intern(), pokemon);
        }
    }


    public static void putScreenSize(JSONObject out) {
        try {
            // Nests the cached screen-size object under one key, with -1 values if no activity has
            // been measured yet.
            out.put(decode(4, '\0', 174).intern(), getDefaultScreenSize());
        } catch (JSONException ignored) {
        }
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    // Loads the packed table that obfuscated strings are decoded from.
    static void initStrings() {
        try {
            char[] chars = new char[747];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 747);
            encodedChars = chars;
            xorKey = -3598774863989135315L;
        } catch (Throwable thrown) {
            // Any failure is rethrown as it is, without wrapping, so the static initializer fails
            // with the original throwable.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes the string of the given length stored at offset in the packed table.
    private static String decode(int length, char key, int offset) {
        // Each output character is the table entry XOR (position × xorKey) XOR key, cut to 16 bits
        // by the cast. At position 0 the position term is 0, so the first character is just the
        // entry XOR key, and a key of '\0' leaves only the position term.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

    /**
     * The cast to the type variable T is unchecked and erased, so checked throwables escape
     * without being declared. The RuntimeException return type lets callers write throw
     * sneakyThrow(x), so the compiler treats that branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
