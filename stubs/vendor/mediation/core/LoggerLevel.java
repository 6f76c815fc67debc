// Stand-in for the Fyber SDK's log level (renamed into vendor.mediation.core).
package vendor.mediation.core;

public enum LoggerLevel {
    DEBUG
}
