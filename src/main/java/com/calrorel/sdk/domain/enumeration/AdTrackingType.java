/*
 * Maps ad tracking modes to int codes: LIMITED is 1 and UNLIMITED is 0, the reverse of their
 * ordinals.
 */
package com.calrorel.sdk.domain.enumeration;

public enum AdTrackingType {
    LIMITED(1), UNLIMITED(0);

    private int type;

    private AdTrackingType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
