/*
 * Key names for the targeting map in XmAdSettings; getTargetingParams copies each entry into a
 * JSONObject under these keys and parses the EXTRA_PARAMS value into a nested object.
 */
package com.zenmerel.xmediate.ads.adsettings;

/**
 * TargetingParams class hold all the params keywords for targeting specific ad
 */
public class XmTargetingParams {

    /**
     * The date of birth value is written as year-month-day with no zero padding, so 1990, 3, 7 is
     * stored as "1990-3-7".
     */
    public static final String DOB = "dob";
    public static final String EDUCATION = "education";
    public static final String GENDER = "gender";
    public static final String INCOME = "income";
    public static final String LANGUAGE = "language";
    public static final String MARITAL_STATUS = "marital_status";
    public static final String SEXUAL_ORIENTATION = "sexual_orientation";
    public static final String AREA_CODE = "area_code";
    public static final String AGE = "age";
    public static final String KEYWORDS = "keywords";
    public static final String EXTRA_PARAMS = "extra_params";
    public static final String REQUEST_AGENT = "x-mediate";
}
