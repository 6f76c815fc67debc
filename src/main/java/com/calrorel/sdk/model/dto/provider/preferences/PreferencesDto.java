/*
 * Immutable request for one preference. It carries a key, a value and the transaction type that
 * tells the processing layer whether to read or write; getTransactionType returns exactly the type
 * passed in.
 */
package com.calrorel.sdk.model.dto.provider.preferences;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.provider.Preferable;
import com.calrorel.sdk.model.dto.provider.enumeration.TransactionType;

/**
 * A preference read (PREF_STORAGE_GET, value unused) or write (PREF_STORAGE_SET).
 */
public final class PreferencesDto extends BaseModel implements Preferable {
    private final String key;
    private final String value;
    /**
     * Whatever TransactionType the caller passes is returned unchanged, so this class doesn't tie
     * the type to whether the value is used.
     */
    private final TransactionType transactionType;

    public PreferencesDto(String key, String value, TransactionType transactionType) {
        this.key = key;
        this.value = value;
        this.transactionType = transactionType;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public TransactionType getTransactionType() {
        return transactionType;
    }
}
