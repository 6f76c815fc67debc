/*
 * Each of the two children is null when its element is absent, so a caller must check
 * getClickThrough and getClickTracking before reading their URIs.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Element;

/**
 * VAST VideoClicks: the landing page and the click tracking URI.
 */
public final class VideoClicks {
    @Element(name = "ClickThrough", required = false)
    private ClickThrough clickThrough;

    @Element(name = "ClickTracking", required = false)
    private ClickTracking clickTracking;

    public ClickThrough getClickThrough() {
        return clickThrough;
    }

    public ClickTracking getClickTracking() {
        return clickTracking;
    }
}
