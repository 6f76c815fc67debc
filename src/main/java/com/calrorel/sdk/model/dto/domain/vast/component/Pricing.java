package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Root;

/**
 * VAST Pricing; its content is not read.
 */
@Root(name = "Pricing", strict = false)
public final class Pricing {
}
