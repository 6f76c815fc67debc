/*
 * Request model for a tracking call. It carries one URL given at construction and reports itself
 * through the Trackable contract as a REST_API_AD transaction.
 */
package com.calrorel.sdk.model.dto.provider.tracking;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.provider.Trackable;
import com.calrorel.sdk.model.dto.provider.enumeration.TransactionType;

public final class TrackingRequestDto extends BaseModel implements Trackable {

    private String url;

    public TrackingRequestDto(String url) {
        this.url = url;
    }

    @Override
    public TransactionType getTransactionType() {
        return TransactionType.REST_API_AD;
    }

    public String getUrl() {
        return url;
    }
}
