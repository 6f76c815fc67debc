/*
 * Holds an init response bound from JSON by Gson: publisher and application ids, an ad template, a
 * resources URL, a landing page, a VAST XML document under the "xml" key, cross-promotion data,
 * targeting and device info, and a server message. The ad format is kept both as a raw integer id
 * from the "adFormat" key and as an optional enum. getAdFormat prefers the enum and otherwise
 * looks the id up among the AdFormat constants. Unlike the ad response, the constructor sets every
 * field, and the class reports the REST_API_AD transaction type.
 */
package com.calrorel.sdk.model.dto.provider.mediation.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.domain.common.DeviceDto;
import com.calrorel.sdk.model.dto.domain.common.TargetingDto;
import com.calrorel.sdk.model.dto.provider.Deliverable;
import com.calrorel.sdk.model.dto.provider.enumeration.TransactionType;

public class InitResponseDto extends BaseModel implements Deliverable {
    @SerializedName("publisherId") @Expose
    private String publisherId;

    @SerializedName("applicationId") @Expose
    private String applicationId;

    /**
     * Raw format id from the wire. getAdFormat reads it only while adEnFormat is null.
     */
    @SerializedName("adFormat") @Expose
    private Integer formatId;
    /**
     * Carries no serialization annotations, so the "adFormat" key fills formatId instead. A
     * non-null value here takes precedence in getAdFormat.
     */
    private AdFormat adEnFormat;

    @SerializedName("adTemplate") @Expose
    private String adTemplate;

    @SerializedName("adResourcesUrl") @Expose
    private String adResourcesUrl;

    @SerializedName("landingPageUrl") @Expose
    private String landingPageUrl;

    /**
     * The JSON key is "xml" while the field and accessors use the vastXml name.
     */
    @SerializedName("xml") @Expose
    private String vastXml;

    @SerializedName("cpTargetApp") @Expose
    private String cpTargetApp;

    @SerializedName("crossPromo") @Expose
    private Boolean crossPromo;

    @SerializedName("targeting") @Expose
    private TargetingDto targetingDto;

    @SerializedName("device") @Expose
    private DeviceDto deviceDto;

    @SerializedName("serverMessage") @Expose
    private String serverMessage;

    /**
     * Assigns all thirteen fields directly, so both format forms may be passed and the enum is the
     * one getAdFormat returns.
     */
    public InitResponseDto(String publisherId, String applicationId, Integer formatId, AdFormat adEnFormat,
                           String adTemplate, String adResourcesUrl, String landingPageUrl, String vastXml,
                           String cpTargetApp, Boolean crossPromo, TargetingDto targetingDto, DeviceDto deviceDto,
                           String serverMessage) {
        this.publisherId = publisherId;
        this.applicationId = applicationId;
        this.formatId = formatId;
        this.adEnFormat = adEnFormat;
        this.adTemplate = adTemplate;
        this.adResourcesUrl = adResourcesUrl;
        this.landingPageUrl = landingPageUrl;
        this.vastXml = vastXml;
        this.cpTargetApp = cpTargetApp;
        this.crossPromo = crossPromo;
        this.targetingDto = targetingDto;
        this.deviceDto = deviceDto;
        this.serverMessage = serverMessage;
    }

    /**
     * Returns adEnFormat when it is set. Otherwise it returns the first AdFormat, in declaration
     * order, whose getValue equals formatId, or null when none does. The lookup result is not
     * saved, so each call scans again and reflects the current formatId.
     */
    public AdFormat getAdFormat(){
        if (adEnFormat == null) {
            for (AdFormat t : AdFormat.values()) {
                if (t.getValue() == getFormatId()) {
                    return t;
                }
            }
        }
        return adEnFormat;
    }

    public String getAdResourcesUrl() {
        return adResourcesUrl;
    }

    public String getAdTemplate() {
        return adTemplate;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getCpTargetApp() {
        return cpTargetApp;
    }

    public Boolean getCrossPromo() {
        return crossPromo;
    }

    public DeviceDto getDeviceDto() {
        return deviceDto;
    }

    public Integer getFormatId() {
        return formatId;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public TargetingDto getTargetingDto() {
        return targetingDto;
    }

    /**
     * Always the same constant, whatever the response holds.
     */
    public TransactionType getTransactionType() {
        return TransactionType.REST_API_AD;
    }

    public String getVastXml() {
        return vastXml;
    }

    /**
     * Leaves formatId unchanged, so a mismatch resolves in favour of this enum. Setting null lets
     * getAdFormat fall back to the id.
     */
    public void setAdFormat(AdFormat adFormat) {
        this.adEnFormat = adFormat;
    }

    public void setAdResourcesUrl(String adResourcesUrl) {
        this.adResourcesUrl = adResourcesUrl;
    }

    public void setAdTemplate(String adTemplate) {
        this.adTemplate = adTemplate;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setCpTargetApp(String cpTargetApp) {
        this.cpTargetApp = cpTargetApp;
    }

    public void setCrossPromo(Boolean crossPromo) {
        this.crossPromo = crossPromo;
    }

    public void setDeviceDto(DeviceDto deviceDto) {
        this.deviceDto = deviceDto;
    }

    /**
     * Changes what getAdFormat returns only while no enum format has been set.
     */
    public void setFormatId(Integer formatId) {
        this.formatId = formatId;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public void setTargetingDto(TargetingDto targetingDto) {
        this.targetingDto = targetingDto;
    }

    public void setVastXml(String vastXml) {
        this.vastXml = vastXml;
    }
}
