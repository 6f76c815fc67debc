/*
 * Maps COPPA subject status to int codes: 1 when subject and 0 when not, the reverse of ordinal
 * order.
 */
package com.calrorel.sdk.domain.enumeration;

public enum COPPARegulationsType {
    IS_SUBJECT(1),
    NOT_SUBJECT(0);

    private int type;

    private COPPARegulationsType(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
