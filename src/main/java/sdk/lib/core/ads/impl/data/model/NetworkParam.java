package sdk.lib.core.ads.impl.data.model;

/**
 * One server parameter of a waterfall network, such as its app id.
 */
public class NetworkParam {

    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
