package com.calrorel.sdk.model.dto;

import com.calrorel.sdk.model.dto.provider.enumeration.TransactionType;

/**
 * A model that names the transaction it is processed by.
 */
public interface Auditable {
    TransactionType getTransactionType();
}
