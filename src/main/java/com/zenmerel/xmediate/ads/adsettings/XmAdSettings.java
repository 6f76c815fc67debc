package com.zenmerel.xmediate.ads.adsettings;

import sdk.lib.core.ads.impl.util.AdLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * XmAdSettings class holds ad specific settings like gender, age, location etc.
 */
public class XmAdSettings {

    /**
     * Keys are XmTargetingParams constants and values are plain strings. Each setter overwrites
     * only its own key, so a later call replaces the earlier value.
     */
    public Map<String, String> targetingParams = new HashMap<>();
    public XmLocation location;
    public String[] testDevices;
    public boolean testing;

    // constructor
    public XmAdSettings() {
    }

    /**
     * setting ad request with custom params
     * @param extraParameters
     */
    public void setExtraParameterSet(Map<String, String> extraParameters) {
        if (extraParameters !=null && extraParameters.size() > 0) {
            // The whole map is stored as one JSON string, and getTargetingParams
            // parses it back into a nested object. A null or empty map leaves any earlier extra
            // params in place.
            targetingParams.put(XmTargetingParams.EXTRA_PARAMS, new JSONObject(extraParameters).toString());
        }
    }

    /**
     * whether test ad requests are enabled
     */
    public boolean isTesting() {
        return testing;
    }

    /**
     * setting test ad request
     * @param testing
     */
    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    /**
     * setting age of user
     * @param age
     */
    public void setAge(int age) {
        targetingParams.put(XmTargetingParams.AGE, String.valueOf(age));
    }

    /**
     * setting users area code
     * @param areaCode
     */
    public void setAreaCode(String areaCode) {
        targetingParams.put(XmTargetingParams.AREA_CODE, areaCode);
    }

    /**
     * setting user date of birth
     * @param year
     * @param month
     * @param day
     */
    public void setDateOfBirth(int year, int month, int day) {
        // There is no zero padding or range check, so 2001, 3, 7 is stored as "2001-3-7".
        targetingParams.put(XmTargetingParams.DOB, year + "-" + month + "-" + day);
    }

    /**
     * setting education level of user
     * @param education
     */
    public void setEducation(String education) {
        targetingParams.put(XmTargetingParams.EDUCATION, education);
    }

    /**
     * setting gender of user
     * @param gender
     */
    public void setGender(XmGender gender) {
        // A null gender throws NullPointerException here. The same holds for the marital status
        // and sexual orientation setters.
        targetingParams.put(XmTargetingParams.GENDER, gender.getValue());
    }

    /**
     * setting income of user
     * @param income
     */
    public void setIncome(int income) {
        targetingParams.put(XmTargetingParams.INCOME, String.valueOf(income));
    }

    /**
     * setting language of user
     * @param language
     */
    public void setLanguage(String language) {
        targetingParams.put(XmTargetingParams.LANGUAGE, language);
    }

    /**
     * setting marital status of user
     * @param maritalStatus
     */
    public void setMartialStatus(XmMaritalStatus maritalStatus) {
        targetingParams.put(XmTargetingParams.MARITAL_STATUS, maritalStatus.getValue());
    }

    /**
     * setting sexual orientation of user
     * @param sexualOrientation
     */
    public void setSexualOrientation(XmSexualOrientation sexualOrientation) {
        targetingParams.put(XmTargetingParams.SEXUAL_ORIENTATION, sexualOrientation.getValue());
    }

    /**
     * setting user location
     * @param longitude
     * @param latitude
     * @param accuracy
     */
    public void setLocation(double longitude, double latitude, double accuracy) {
         // Longitude comes first, matching XmLocation's constructor. Each call replaces the
         // previous location.
         location = new XmLocation(longitude, latitude, accuracy);

    }

    /**
     * set the test device ids as string array
     * @param testDevices
     */
    public void setTestDevices(String[] testDevices) {
        this.testDevices = testDevices;
    }

    /**
     * get the test device ids
     */
    public String[] getDevices() {
        // Never returns null: with no devices set it returns an empty array, and otherwise the
        // stored array itself.
        return (testDevices == null) ? new String[0] : testDevices;
    }

    /**
     * get the location info
     */
    public XmLocation getLocation() {
        return location;
    }

    /**
     * get the targeting params
     */
    public JSONObject getTargetingParams() {
        // A null or empty map gives an empty object, never null.
        if (targetingParams == null || targetingParams.size() == 0) {
            return new JSONObject();
        }
        JSONObject params = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : targetingParams.entrySet()) {
                // Extra params are nested as a JSON object
                if (entry.getKey().equals(XmTargetingParams.EXTRA_PARAMS)) {

                    // If this text fails to parse, the JSONException ends the loop. Entries not
                    // yet copied are then missing from the object that is still returned.
                    JSONObject es = new JSONObject(entry.getValue());
                    params.put(entry.getKey(), es);

                // Other
                } else {
                    // With org.json, a null value such as setAreaCode(null) leaves the key out of
                    // the JSON.
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException ex) {
            AdLog.logError("AdSetting json formatting error ::", ex);
        }
        return params;

    }
    /**
     * setting keyword of user
     * @param keywords
     */
    public void setKeyWords(String keywords) {
        targetingParams.put(XmTargetingParams.KEYWORDS, keywords);
    }
}
