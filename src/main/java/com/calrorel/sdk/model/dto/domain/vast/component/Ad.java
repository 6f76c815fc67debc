/*
 * Simple XML mapping of one VAST Ad: an optional id attribute and an optional InLine element.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * VAST Ad; only the inline form is mapped.
 */
public final class Ad {
    @Attribute(name = "id", required = false)
    private String id;

    /**
     * Null when the Ad has no InLine element, so callers must check it before reading the
     * creative.
     */
    @Element(name = "InLine", required = false)
    private InLine inLine;

    public String getId() {
        return id;
    }

    public InLine getInLine() {
        return inLine;
    }
}
