/*
 * Maps one VAST Tracking element: the required event attribute, an optional offset and the
 * tracking URI taken from the element text.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Tracking")
public final class Tracking {

    /**
     * Event is required, so a Tracking element without it fails to deserialize; TrackingEvents
     * groups URIs by this value.
     */
    @Attribute(name = "event")
    private String event;

    @Attribute(name = "offset", required = false)
    private String offset;

    @Text(required = false)
    private String trackingUri;

    public String getEvent() {
        return event;
    }

    public String getOffset() {
        return offset;
    }

    public String getTrackingUri() {
        return trackingUri;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setTrackingUri(String trackingUri) {
        this.trackingUri = trackingUri;
    }
}
