package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Element;

/**
 * VAST Linear creative: the video, its clicks, its tracking events and its icons. All children
 * are optional and come back null when absent.
 */
public final class Linear {
    @Element(name = "Duration", required = false)
    private String duration;

    @Element(name = "TrackingEvents", required = false)
    private TrackingEvents trackingEvents;

    @Element(name = "VideoClicks", required = false)
    private VideoClicks videoClicks;

    @Element(name = "MediaFiles", required = false)
    private MediaFiles mediaFiles;

    @Element(name = "Icons", required = false)
    private Icons icons;

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public MediaFiles getMediaFiles() {
        return mediaFiles;
    }

    public Icons getIcons() {
        return icons;
    }
}
