/*
 * Lists the four tracking event kinds and maps each to the lowercase key that tracking event URLs
 * are stored under.
 */
package com.calrorel.sdk.domain.tracking;

public enum TrackingEventType {

    IMPRESSION("impression"), CLICK("click"), AE_IMPRESSION("ae_impression"), AE_CLICK("ae_click");

    private String name;

    TrackingEventType(String name)
    {
        this.name = name;
    }

    /**
     * Scans with an exact, case-sensitive comparison and returns null when nothing matches, a null
     * name included.
     */
    public static TrackingEventType fromString(String name)
    {
        for(TrackingEventType e : TrackingEventType.values())
        {
            if(e.getName().equals(name))
            {
                return e;
            }
        }
        return null;
    }

    public String getName()
    {
        return name;
    }
}
