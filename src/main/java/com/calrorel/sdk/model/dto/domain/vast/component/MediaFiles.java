/*
 * Collects the MediaFile entries of a MediaFiles element into a list.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;

public final class MediaFiles {

    /**
     * Unlike the other lists in these models, this one omits required = false.
     */
    @ElementList(inline = true)
    private ArrayList<MediaFile> mediaFile;

    public ArrayList<MediaFile> getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(ArrayList<MediaFile> mediaFile) {
        this.mediaFile = mediaFile;
    }

}
