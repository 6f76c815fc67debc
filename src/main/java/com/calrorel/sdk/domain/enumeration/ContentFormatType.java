/*
 * Content format kinds. STATIC and DYNAMIC each select an assets handler, while NONE selects none.
 */
package com.calrorel.sdk.domain.enumeration;

public enum ContentFormatType {
    DYNAMIC,
    STATIC,
    NONE
}
