package com.calrorel.sdk.model.dto.domain.vto;

import java.io.Serializable;

/**
 * Serializable marker for the classes (ex. {@link com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto})
 * representing an Advertisement.
 * Domain-level representation of an Advertisement.
 */
public interface IViewTransportable extends Serializable
{
}
