// Stand-in for the Fyber SDK's logger switch (renamed vendor.adsdk).
package vendor.adsdk.utils;

import vendor.mediation.core.LoggerLevel;

public class Logger {
    private static LoggerLevel level;

    public static void enableLogging(LoggerLevel loggerLevel) {
        level = loggerLevel;
    }
}
