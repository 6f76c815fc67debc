/*
 * Request payload for initialization, holding a publisher id, application id and URL. The only
 * constructor sets all three, and setters can replace them later. getTransactionType always
 * returns REST_API_INIT, which maps to ProviderType.REST. Only publisherId and applicationId carry
 * Gson @Expose and @SerializedName.
 */
package com.calrorel.sdk.model.dto.provider.mediation.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.provider.Deliverable;
import com.calrorel.sdk.model.dto.provider.enumeration.TransactionType;

public final class InitRequestDto extends BaseModel implements Deliverable
{
    @Expose
    @SerializedName("publisherId")
    private String publisherId;

    @Expose
    @SerializedName("applicationId")
    private String applicationId;

    private String url;

    /**
     * The only constructor, so every instance has all three values assigned, though any of them
     * may be null.
     */
    public InitRequestDto(final String mPublisherId, final String mApplicationId, final String mUrl)
    {
        this.publisherId = mPublisherId;
        this.applicationId = mApplicationId;
        this.url = mUrl;
    }

    /**
     * A constant result, independent of the field values.
     */
    @Override
    public TransactionType getTransactionType()
    {
        return TransactionType.REST_API_INIT;
    }

    public String getUrl()
    {
        return url;
    }

    public String getApplicationId()
    {
        return applicationId;
    }

    public String getPublisherId()
    {
        return publisherId;
    }

    public void setApplicationId(String mApplicationId)
    {
        this.applicationId = mApplicationId;
    }

    public void setPublisherId(String mPublisherId)
    {
        this.publisherId = mPublisherId;
    }

    public void setUrl(String mUrl)
    {
        this.url = mUrl;
    }
}
