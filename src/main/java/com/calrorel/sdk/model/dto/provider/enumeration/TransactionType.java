package com.calrorel.sdk.model.dto.provider.enumeration;

/**
 * Enumerations class for defining processed transactions types inside different parts of system.
 */
public enum TransactionType
{
    /**
     * Each constant is bound to its provider at declaration. For example,
     * REST_API_INIT.getProvider() returns REST.
     */
    PREF_STORAGE_GET(ProviderType.PREFERENCES),
    PREF_STORAGE_SET(ProviderType.PREFERENCES),
    REST_API_AD(ProviderType.REST),
    REST_API_INIT(ProviderType.REST),
    ;

    private ProviderType providerType;

    private TransactionType(final ProviderType providerType)
    {
        this.providerType = providerType;
    }

    /**
     * Getting provider where transaction should be handled
     * @return Parameter of ({@link ProviderType}) that defines provider
     */
    public ProviderType getProvider()
    {
        // Never null for the declared constants, since each passes a provider.
        return this.providerType;
    }
}
