package sdk.lib.core.ads.impl.data.config;

/**
 * The mediation SDK's version, one instance.
 */
public class SdkVersion {

    private static final SdkVersion INSTANCE = new SdkVersion();

    public static SdkVersion getInstance() {
        return INSTANCE;
    }
}
