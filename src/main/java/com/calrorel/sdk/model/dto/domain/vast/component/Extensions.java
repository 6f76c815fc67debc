package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Root;

/**
 * VAST Extensions; its content is not read.
 */
@Root(name = "Extensions", strict = false)
public final class Extensions {
}
