package sdk.build.config;

/**
 * Build flags of the mediation SDK: a release build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
