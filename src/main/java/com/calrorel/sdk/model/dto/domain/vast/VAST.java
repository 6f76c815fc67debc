/*
 * Simple XML root for a VAST document: an optional version attribute and one Ad element, read
 * through getAd.
 */
package com.calrorel.sdk.model.dto.domain.vast;

import com.calrorel.sdk.model.dto.domain.vast.component.Ad;
import com.calrorel.sdk.model.dto.domain.vto.IViewTransportable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Simple XML mapping of a VAST document with one Ad.
 */
@Root(name = "VAST")
public final class VAST implements IViewTransportable {
    @Attribute(name = "version", required = false)
    private String version;

    /**
     * Required by default, so a document without an Ad fails to deserialize; the root is strict as
     * well, so unknown children also fail.
     */
    @Element(name = "Ad")
    private Ad ad;

    public Ad getAd() {
        return ad;
    }
}
