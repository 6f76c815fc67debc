package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Element;

/**
 * VAST Icons; the cross-promo end screen is the first Icon.
 */
public final class Icons {
    @Element(name = "Icon", required = false)
    private Icon icon;

    public Icon getIcon() {
        return icon;
    }
}
