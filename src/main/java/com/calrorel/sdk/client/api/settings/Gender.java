package com.calrorel.sdk.client.api.settings;

/**
 * Gender.
 */
public enum Gender {
    MALE("M"),
    FEMALE("F"),
    OTHER("O");

    /**
     * Code that AdSettings.Builder stores under gender.
     */
    private final String value;

    Gender(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
