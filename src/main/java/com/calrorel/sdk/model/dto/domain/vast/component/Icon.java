/*
 * Maps one icon element to its StaticResource child, which is required, so Simple fails
 * deserialization when that child is missing.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Element;

public final class Icon {

    @Element(name = "StaticResource")
    private StaticResource staticResource;

    public StaticResource getStaticResource() {
        return staticResource;
    }

    public void setStaticResource(StaticResource staticResource) {
        this.staticResource = staticResource;
    }

}
