package com.zenmerel.xmediate.ads.adsettings;

/**
 * Marital status is used for specifying demographic information used for ad network targeting.
 */
public enum XmMaritalStatus {

    /**
     * UNKNOWN stores an empty string, so the marital status key is still sent.
     */
    UNKNOWN(""), MARRIED("M"), UNMARRIED("U"), DIVORCED("D"), WIDOWED("W");

    public String value;

    XmMaritalStatus(String value) {
        this.value = value;
    }
    /**
     * get the type of marital status
     */
    public String getValue() {
        return value;
    }
}
