package com.calrorel.sdk.client.api.settings;

/**
 * Marital status.
 */
public enum MaritalStatus {

    /**
     * Unknown marital status
     */
    UNKNOWN(""),

    /**
     * Married marital status
     */
    MARRIED("M"),

    /**
     * Unmarried marital status
     */
    UNMARRIED("U"),

    /**
     * Divorced marital status
     */
    DIVORCED("D"),

    /**
     * Widowed marital status
     */
    WIDOWED("W");

    /**
     * Code that AdSettings.Builder stores under marital_status. The field is public and not final,
     * so it can be reassigned.
     */
    public String value;

    MaritalStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
