package com.calrorel.sdk.client.api.settings;

import com.calrorel.sdk.domain.enumeration.AdSourceType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdSettings represents ad loading settings.
 * <p>
 * Ad settings can be used when creating an instance of one of the ad types or
 * as global settings for all the ad types.
 */
@SuppressWarnings({"WeakerAccess", "SuspiciousMethodCalls"})
public final class AdSettings {

    private AdSourceType adSourceType;
    private String appId;
    private Integer width;
    private Integer height;
    private Location location;
    private boolean isTesting;
    private Map<String, String> targetingParams;
    private String[] testDevices;

    // Keeps the builder's targeting map by reference rather than copying it, so builder setters
    // called after create() also change this instance.
    public AdSettings(Builder builder) {
        this.location = builder.location;
        this.isTesting = builder.isTesting;
        this.width = builder.width;
        this.height = builder.height;
        this.testDevices = builder.testDevices;
        this.targetingParams = builder.targetingParams;
    }

    // Leaves targetingParams null, so getTargetingParams() returns an empty JSONObject, and
    // isTesting stays false.
    public AdSettings(final AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }

    public AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public String getAppId() {
        return appId;
    }

    public Integer getHeight() {
        return height;
    }

    public Location getLocation() {
        return location;
    }

    // Builds a new JSONObject on every call. A null or empty map gives an empty object. A
    // JSONException ends the loop and returns only the entries added so far. HashMap iteration
    // order is unspecified, so which entries those are is not fixed.
    public JSONObject getTargetingParams() {
        if (targetingParams == null || targetingParams.size() == 0) {
            return new JSONObject();
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : targetingParams.entrySet()) {
                // Only extra_params is parsed into a nested object. Every other value is added as
                // a plain string.
                if (entry.getKey().equals(TargetingParams.EXTRA_PARAMS)) {
                    jsonObject.put(entry.getKey(), new JSONObject(entry.getValue()));
                } else {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    public Integer getWidth() {
        return width;
    }

    public boolean isTesting() {
        return isTesting;
    }

    public void setAdSourceType(AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public static class Builder {

        private boolean isTesting;
        private Location location;
        private Integer width;
        private Integer height;
        /**
         * Starts empty. Each setter writes under a fixed key, so calling a setter again replaces
         * the earlier value.
         */
        private Map<String, String> targetingParams = new HashMap<>();
        private String[] testDevices;

        /**
         * Creates the final AdSettings class with the determined settings.
         *
         * @return the AdSettings instance
         */
        public AdSettings create() {
            return new AdSettings(this);
        }

        /**
         * Sets age targeting option for the ads.
         *
         * @param age the age
         * @return the builder with the given age setting
         */
        public Builder setAge(final int age) {
            // Stored as text, for example 30 becomes "30".
            targetingParams.put(TargetingParams.AGE, String.valueOf(age));
            return this;
        }

        /**
         * Sets area code targeting option for the ads.
         * <p>
         * Area Code example - 206.
         *
         * @param areaCode the area code
         * @return the builder with the given area code
         */
        public Builder setAreaCode(final String areaCode) {
            targetingParams.put(TargetingParams.AREA_CODE, areaCode);
            return this;
        }

        /**
         * Sets date of birth targeting option for the ads.
         *
         * @param year  the year
         * @param month the month
         * @param day   the day
         * @return the builder with the given date of birth
         */
        public Builder setDateOfBirth(final int year, final int month, final int day) {
            // No zero padding, for example (1990, 3, 7) becomes "1990-3-7".
            targetingParams.put(TargetingParams.DOB, year + "-" + month + "-" + day);
            return this;
        }

        /**
         * Sets education targeting option for the ads.
         *
         * @param education the education
         * @return the builder with the given education
         */
        public Builder setEducation(final String education) {
            targetingParams.put(TargetingParams.EDUCATION, education);
            return this;
        }

        /**
         * A map {size=large} is stored as the JSON text {"size":"large"}. getTargetingParams()
         * later parses that text back into a nested JSON object.
         */
        public Builder setExtraParameterSet(Map<String, String> extraParams) {
            // A null or empty map leaves any earlier extra params in place. A non-empty map
            // replaces them.
            if (extraParams != null && extraParams.size() > 0) {
                targetingParams.put(TargetingParams.EXTRA_PARAMS, new JSONObject(extraParams).toString());
            }
            return this;
        }

        /**
         * Sets gender targeting option for the ads.
         *
         * @param gender the gender
         * @return the builder with the given gender
         */
        public Builder setGender(final Gender gender) {
            // A null gender throws NullPointerException here. The same holds for the marital
            // status and sexual orientation setters.
            targetingParams.put(TargetingParams.GENDER, gender.getValue());
            return this;
        }

        /**
         * Sets height targeting option for the ads.
         *
         * @param height the height
         * @return the builder with the given height
         */
        public Builder setHeight(final Integer height) {
            this.height = height;
            return this;
        }

        /**
         * Sets income targeting option for the ads.
         *
         * @param income the income
         * @return the builder with the given income
         */
        public Builder setIncome(final int income) {
            targetingParams.put(TargetingParams.INCOME, String.valueOf(income));
            return this;
        }

        /**
         * Sets key words targeting option for the ads.
         *
         * @param keywords the keywords
         * @return the builder with the given keywords
         */
        public Builder setKeyWords(final String keywords) {
            targetingParams.put(TargetingParams.KEYWORDS, keywords);
            return this;
        }

        /**
         * Sets language targeting option for the ads.
         *
         * @param language the language
         * @return the builder with the given language
         */
        public Builder setLanguage(final String language) {
            targetingParams.put(TargetingParams.LANGUAGE, language);
            return this;
        }

        /**
         * Sets location targeting option for the ads.
         * <p>
         * Accuracy example: 10.45.
         *
         * @param latitude  the latitude
         * @param longitude the longitude
         * @param accuracy  the accuracy
         * @return the builder with the given location
         */
        public Builder setLocation(final double latitude, final double longitude, final double accuracy) {
            // Replaces any earlier location as a whole.
            location = new Location(latitude, longitude, accuracy);
            return this;
        }

        /**
         * Sets marital status targeting option for the ads.
         *
         * @param maritalStatus the marital status
         * @return the builder with the given marital status
         */
        public Builder setMartialStatus(final MaritalStatus maritalStatus) {
            targetingParams.put(TargetingParams.MARITAL_STATUS, maritalStatus.getValue());
            return this;
        }

        /**
         * Sets sexual orientation targeting option for the ads.
         *
         * @param sexualOrientation the sexual orientation
         * @return the builder with the given sexual orientation
         */
        public Builder setSexualOrientation(final SexualOrientation sexualOrientation) {
            targetingParams.put(TargetingParams.SEXUAL_ORIENTATION, sexualOrientation.getValue());
            return this;
        }

        /**
         * Sets test devices option for the ads, so the ads can be tested on the devices specified.
         *
         * @param testDevices the array of test devices
         * @return the builder with the given test devices
         */
        public Builder setTestDevices(String[] testDevices) {
            this.testDevices = testDevices;
            return this;
        }

        /**
         * Sets if the ads should be test or not.
         *
         * @param isTesting the testing flag
         * @return the builder with the given test mode
         */
        public Builder setTesting(final boolean isTesting) {
            this.isTesting = isTesting;
            return this;
        }

        /**
         * Sets width targeting option for the ads.
         *
         * @param width the width
         * @return the builder with the given width
         */
        public Builder setWidth(final Integer width) {
            this.width = width;
            return this;
        }
    }
}
