// Stand-in for the Fyber SDK's logger switch (renamed vendor.adsdk): the level changes nothing in
// the stand-in SDK.
package vendor.adsdk.utils;

import vendor.mediation.core.LoggerLevel;

public class Logger {
    public static void enableLogging(LoggerLevel loggerLevel) {
    }
}
