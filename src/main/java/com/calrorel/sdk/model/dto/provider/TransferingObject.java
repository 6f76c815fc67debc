package com.calrorel.sdk.model.dto.provider;

/**
 * Marker interface
 */
public interface TransferingObject
{
}
