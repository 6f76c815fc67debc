/*
 * Plain enum of three content kinds with no attached values.
 */
package com.calrorel.sdk.domain.enumeration;

public enum ContentType {
    DEFAULT,
    INTERSTITIAL,
    VIDEO
}
