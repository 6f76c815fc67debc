package com.calrorel.sdk.client.api.settings;

/**
 * Sexual orientation.
 */
public enum SexualOrientation {

    /**
     * Unknown sexual orientation
     */
    UNKNOWN(""),

    /**
     * Straight sexual orientation
     */
    STRAIGHT("S"),

    /**
     * Bisexual sexual orientation
     */
    BISEXUAL("BS"),

    /**
     * Homosexual sexual orientation
     */
    HOMOSEXUAL("HS");

    /**
     * Code that AdSettings.Builder stores under sexual_orientation. The field is public and
     * mutable.
     */
    public String value;

    SexualOrientation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
