/*
 * Simple XML mapping of a ClickThrough element: its text is the landing URI, and its optional id
 * attribute is read but not exposed.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public final class ClickThrough {
    @Attribute(name = "id", required = false)
    private String id;

    @Text(required = false)
    private String targetUri;

    public String getTargetUri() {
        return targetUri;
    }
}
