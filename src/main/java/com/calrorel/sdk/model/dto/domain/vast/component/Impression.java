/*
 * Maps a VAST Impression element: the optional id attribute and the element text, which is held as
 * the impression tracking string.
 */
package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public final class Impression {

    @Attribute(name = "id", required = false)
    private String id;

    /**
     * This Text has no required = false, unlike the id attribute.
     */
    @Text
    private String trckImpression;

    public String getId() {
        return id;
    }

    public String getTrckImpression() {
        return trckImpression;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTrckImpression(String trckImpression) {
        this.trckImpression = trckImpression;
    }
}
