package com.zenmerel.xmediate.ads.adsettings;

/**
 * Sexual orientation is used for specifying demographic information used for ad network targeting.
 */
public enum XmSexualOrientation {

    /**
     * UNKNOWN stores an empty string, so the sexual orientation key is still sent.
     */
    UNKNOWN(""), STRAIGHT("S"), BISEXUAL("BS"), HOMOSEXUAL("HS");

    public String value;

    XmSexualOrientation(String value) {
        this.value = value;
    }

    /**
     * get the type of sexual orientation
     */
    public String getValue() {
        return value;
    }
}
