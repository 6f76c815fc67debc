package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Root;

/**
 * VAST AdSystem; its content is not read.
 */
@Root(name = "AdSystem", strict = false)
public final class AdSystem {
}
