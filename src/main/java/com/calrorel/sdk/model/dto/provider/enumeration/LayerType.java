package com.calrorel.sdk.model.dto.provider.enumeration;

/**
 * Enumeration class to define the layer of an entity (Client, Domain or Provider).
 */
public enum LayerType
{
    /**
     * Constant order fixes ordinal values, so reordering changes them.
     */
    CLIENT,
    DOMAIN,
    PROVIDER
}
