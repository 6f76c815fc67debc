/*
 * The two providers that each TransactionType constant maps to: preference storage or REST.
 */
package com.calrorel.sdk.model.dto.provider.enumeration;

public enum ProviderType
{
    PREFERENCES,
    REST
}
