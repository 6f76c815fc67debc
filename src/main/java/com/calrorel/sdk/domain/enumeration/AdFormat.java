/*
 * Lists the ad formats. Each has a numeric code and the content format type that picks its assets
 * handler.
 */
package com.calrorel.sdk.domain.enumeration;

public enum AdFormat {
    BANNER(1, ContentFormatType.STATIC),
    FULLSCREEN_S(2, ContentFormatType.STATIC),
    FULLSCREEN_D(3, ContentFormatType.DYNAMIC),
    REWARDED(5, ContentFormatType.DYNAMIC),
    NATIVE(4, ContentFormatType.STATIC);

    /**
     * The numeric code is separate from the ordinal: REWARDED has ordinal 3 but code 5, and NATIVE
     * has ordinal 4 and code 4.
     */
    private int mValue;

    private ContentFormatType formatType;

    AdFormat(int value, ContentFormatType formatType) {
        mValue = value;
        this.formatType = formatType;
    }

    public ContentFormatType getFormatType() {
        return formatType;
    }

    public int getValue() {
        return mValue;
    }
}
