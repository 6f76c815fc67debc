package com.calrorel.sdk.model.dto;

import java.io.Serializable;

/**
 * Base of every model passed between the layers.
 */
public abstract class BaseModel implements Auditable, Serializable {
}
