package sdk.lib.core.ads.impl.data.model;

import java.util.List;

/**
 * One network of a waterfall, as the ad server's response gives it (read with Gson): the custom
 * event class that serves it, its priority and type, the ad unit, its parameters and rcpm.
 */
public class AdNetwork {

    private String className;

    private int priority;

    private String type;

    private String adUnitId;

    private String rcpm;

    private ParamsData paramsData;

    public String getClassName() {
        return className;
    }

    public int getPriority() {
        return priority;
    }

    public String getType() {
        return type;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getRcpm() {
        return rcpm;
    }

    public ParamsData getParamsData() {
        return paramsData;
    }

    /**
     * The network's parameter list.
     */
    public static class ParamsData {

        private List<NetworkParam> params;

        public List<NetworkParam> getParams() {
            return params;
        }
    }
}
