/*
 * Holds the SDK name string inside a nested SDK holder class.
 */
package com.calrorel.sdk.domain.constant;

public final class Constants {

    public static class SDK {
        public static final String SDK = "AirAdsSdk";
    }

}
