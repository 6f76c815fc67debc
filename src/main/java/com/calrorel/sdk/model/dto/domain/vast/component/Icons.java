package com.calrorel.sdk.model.dto.domain.vast.component;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

/**
 * VAST Icons; the cross-promo end screen is the first Icon.
 */
public final class Icons {
    @ElementList(entry = "Icon", inline = true, required = false)
    private List<Icon> icons;

    private Icon icon;

    @Commit
    private void takeFirstIcon() {
        if (icons != null && !icons.isEmpty()) {
            icon = icons.get(0);
        }
    }

    public Icon getIcon() {
        return icon;
    }
}
