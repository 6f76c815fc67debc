/*
 * Maps GDPR consent to an int code: 1 for ACCEPTED and 0 for REJECTED.
 */
package com.calrorel.sdk.domain.enumeration;

public enum  GDPRConsentType {
    ACCEPTED(1),
    REJECTED(0);

    private int type;

    private GDPRConsentType(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
