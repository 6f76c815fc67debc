package com.calrorel.sdk.model.dto.domain.vast.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Only the inline list is mapped; mapTracking builds a lookup from it on demand.
 */
@Root(name = "TrackingEvents")
public final class TrackingEvents {

    @ElementList(inline = true, entry = "Tracking", required = false)
    private ArrayList<Tracking> trackingList;

    public ArrayList<Tracking> getTrackingList() {
        return trackingList;
    }

    /**
     * Groups URIs by event, keeping document order within each event. Two "start" entries and one
     * "complete" give {start=[u1, u2], complete=[u3]}. Map order is not kept. Gives an empty map
     * when trackingList is null, as it is when the XML had no Tracking entries.
     */
    public Map<String, ArrayList<String>> mapTracking() {
        Map<String, ArrayList<String>> map = new HashMap<>();
        if(trackingList == null) {
            return map;
        }
        for(Tracking obj : trackingList) {
            if(map.containsKey(obj.getEvent())) {
                map.get(obj.getEvent()).add(obj.getTrackingUri());
            } else {
                ArrayList<String> trkArray = new ArrayList<>();
                // A Tracking without text adds a null entry to the list.
                trkArray.add(obj.getTrackingUri());
                map.put(obj.getEvent(), trkArray);
            }
        }
        return map;
    }

    public void setTrackingList(ArrayList<Tracking> trackingList) {
        this.trackingList = trackingList;
    }

}
