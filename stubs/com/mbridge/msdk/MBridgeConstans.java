// Stand-in for Mintegral's MBridgeConstans: the keys of its ad-unit settings.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static final String PLACEMENT_ID = "placement_id";
}
