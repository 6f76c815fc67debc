package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * VAST MediaFile: the video URI is its text; its attributes are not read.
 */
@Root(name = "MediaFile", strict = false)
public final class MediaFile {
    @Text
    private String videoUri;

    public String getVideoUri() {
        return videoUri;
    }
}
