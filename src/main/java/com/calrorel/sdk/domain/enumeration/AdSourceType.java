/*
 * Names the two ad source platforms, each carrying a fixed numeric position code.
 */
package com.calrorel.sdk.domain.enumeration;

public enum AdSourceType {
    CROSS_PROMO_PLATFORM(1),
    SELF_SUPPLY_PLATFORM(2);

    private int position;

    private AdSourceType(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
