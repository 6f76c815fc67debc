package com.zenmerel.xmediate.ads.adsettings;

/**
 * Gender is used for specifying demographic information used for ad network targeting.
 */
public enum XmGender {

    /**
     * setGender stores these one-letter codes under the "gender" key.
     */
    MALE("M"), FEMALE("F"), OTHER("O");

    public String value;

    XmGender(String value) {
        this.value = value;
    }

    /**
     * get the type of gender
     */
    public String getValue() {
        return value;
    }
}
