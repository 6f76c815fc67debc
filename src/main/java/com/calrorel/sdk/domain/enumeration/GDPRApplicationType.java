/*
 * Maps whether GDPR applies to an int code: 1 for APPLY and 0 for NOT_APPLY.
 */
package com.calrorel.sdk.domain.enumeration;

public enum GDPRApplicationType {
    APPLY(1),
    NOT_APPLY(0);

    private int type;

    private GDPRApplicationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
