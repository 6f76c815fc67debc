package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * VAST Companion: the end screen markup and its click-through. Its attributes (id, size) and
 * other children are not read.
 */
@Root(name = "Companion", strict = false)
public final class Companion {
    @Element(name = "StaticResource", required = false)
    private StaticResource staticResource;

    @Element(name = "CompanionClickThrough", required = false)
    private String companionClickThrough;

    public StaticResource getStaticResource() {
        return staticResource;
    }

    public String getCompanionClickThrough() {
        return companionClickThrough;
    }
}
