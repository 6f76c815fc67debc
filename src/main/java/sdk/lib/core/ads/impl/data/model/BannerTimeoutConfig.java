package sdk.lib.core.ads.impl.data.model;

/**
 * The banner load timeout configured in the SDK, in seconds. None is configured here, so 0 tells
 * the banner adapter to use the stored setting.
 */
public class BannerTimeoutConfig {

    public int getTimeoutSeconds() {
        return 0;
    }
}
