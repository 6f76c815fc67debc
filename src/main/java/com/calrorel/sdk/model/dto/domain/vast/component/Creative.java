/*
 * Simple XML mapping of one VAST Creative element: three attributes, the text of a Duration child,
 * and typed child elements for linear playback, companions, icons, media files, tracking, clicks
 * and the universal ad id. Every member is optional, so any absent attribute or element leaves its
 * field null and callers must check before use.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Text;

public final class Creative {

    /**
     * Attributes are kept as raw strings; sequence, for example, is not converted to a number.
     */
    @Attribute(name = "adId", required = false)
    private String adId;

    @Element(name = "CompanionAds", required = false)
    private CompanionAds companionAds;

    /**
     * Path makes Simple read the text of a Duration child of this Creative rather than the
     * Creative's own text; a missing Duration gives null.
     */
    @Text(required = false)
    @Path("Duration")
    private String duration;

    @Element(name = "Icons", required = false)
    private Icons icons;

    @Attribute(name = "id", required = false)
    private String id;

    @Element(name = "Linear", required = false)
    private Linear linear;

    /**
     * Maps a MediaFiles child placed directly inside Creative; Linear is a separate element mapped
     * by its own class.
     */
    @Element(name = "MediaFiles", required = false)
    private MediaFiles mediaFiles;

    @Attribute(name = "sequence", required = false)
    private String sequence;

    /**
     * TrackingEvents can turn its entries into an event-to-URI map through mapTracking.
     */
    @Element(name = "TrackingEvents", required = false)
    private TrackingEvents trackingEvents;

    @Element(name = "UniversalAdId", required = false)
    private UniversalAdId universalAdId;

    @Element(name = "VideoClicks", required = false)
    private VideoClicks videoClicks;

    public String getAdId() {
        return adId;
    }

    public CompanionAds getCompanionAds() {
        return companionAds;
    }

    public String getDuration() {
        return duration;
    }

    public Icons getIcons() {
        return icons;
    }

    public String getId() {
        return id;
    }

    public Linear getLinear() {
        return linear;
    }

    public MediaFiles getMediaFiles() {
        return mediaFiles;
    }

    public String getSequence() {
        return sequence;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public UniversalAdId getUniversalAdId() {
        return universalAdId;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCompanionAds(CompanionAds companionAds) {
        this.companionAds = companionAds;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIcons(Icons icons) {
        this.icons = icons;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinear(Linear linear) {
        this.linear = linear;
    }

    public void setMediaFiles(MediaFiles mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setTrackingEvents(TrackingEvents trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public void setUniversalAdId(UniversalAdId universalAdId) {
        this.universalAdId = universalAdId;
    }

    public void setVideoClicks(VideoClicks videoClicks) {
        this.videoClicks = videoClicks;
    }
}
