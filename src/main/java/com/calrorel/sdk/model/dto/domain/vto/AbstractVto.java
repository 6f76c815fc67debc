/*
 * Abstract base for ad view objects that are Serializable through IViewTransportable; subclasses
 * must report their ad format and content format.
 */
package com.calrorel.sdk.model.dto.domain.vto;

import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.enumeration.ContentFormatType;

public abstract class AbstractVto implements IViewTransportable
{
    public abstract AdFormat getAdFormat();
    public abstract ContentFormatType getContentFormat();
}
