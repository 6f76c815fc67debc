/*
 * Key names under which AdSettings.Builder stores targeting values in a string map;
 * AdSettings.getTargetingParams copies each entry into a JSONObject under the same key.
 */
package com.calrorel.sdk.client.api.settings;

/**
 * TargetingParams contains the parameter keys that can be used for ad targeting.
 */
public final class TargetingParams {

    public final static String AGE = "age";
    public final static String AREA_CODE = "area_code";
    public final static String DOB = "dob";
    public final static String EDUCATION = "education";
    public final static String GENDER = "gender";
    public final static String INCOME = "income";
    public final static String KEYWORDS = "keywords";
    public final static String LANGUAGE = "language";
    public final static String MARITAL_STATUS = "marital_status";
    public final static String SEXUAL_ORIENTATION = "sexual_orientation";
    /**
     * The value under this key is parsed as a nested JSON object rather than copied as text; a
     * parse error ends the copy, keeping only the entries already copied.
     */
    public final static String EXTRA_PARAMS = "extra_params";

    public final static String REQUEST_AGENT = "x-mediate";
}
