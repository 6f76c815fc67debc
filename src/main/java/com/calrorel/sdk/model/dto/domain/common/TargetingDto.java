package com.calrorel.sdk.model.dto.domain.common;

import java.io.Serializable;

/**
 * Targeting part of a server response.
 */
public class TargetingDto implements Serializable {
}
