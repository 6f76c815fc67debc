/*
 * Maps a StaticResource element: its optional creativeType attribute and its required text body,
 * which holds the resource content.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public final class StaticResource {

    @Attribute(name = "creativeType", required = false)
    private String creativeType;

    /**
     * Required text, unlike the creativeType attribute.
     */
    @Text
    private String staticContent;


    public String getCreativeType() {
        return creativeType;
    }

    public String getStaticContent() {
        return staticContent;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setStaticContent(String staticContent) {
        this.staticContent = staticContent;
    }

}
