package com.calrorel.sdk.model.dto.domain.vast.component;

import org.simpleframework.xml.Root;

/**
 * VAST UniversalAdId; its content is not read.
 */
@Root(name = "UniversalAdId", strict = false)
public final class UniversalAdId {
}
