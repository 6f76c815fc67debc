/*
 * Holds one ad response as bound from JSON by Gson, where each @SerializedName maps a wire key to
 * a field, several of them under a different field name (partner, orientation, sourceType). Format
 * and source type are each kept twice: as a raw integer id read from the JSON and as an optional
 * enum. getAdFormat and getSourceType prefer the enum and otherwise resolve the id against the
 * enum constants on every call. The constructor fills only the creative, targeting and device
 * fields, so partner, tracking lists, params, provider, orientation and source type stay null or
 * zero until JSON binding or a setter fills them.
 */
package com.calrorel.sdk.model.dto.provider.mediation.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.domain.common.DeviceDto;
import com.calrorel.sdk.model.dto.domain.common.TargetingDto;
import com.calrorel.sdk.model.dto.provider.Deliverable;
import com.calrorel.sdk.model.dto.provider.enumeration.TransactionType;

import java.util.ArrayList;
import java.util.Map;

public class AdResponseDto extends BaseModel implements Deliverable {
    /**
     * Read from the "partner" key. It is not a constructor argument, so it stays null unless the
     * JSON or setChosenPartner supplies it.
     */
    @SerializedName("partner") @Expose
    private SspPartner chosenPartner;

    @SerializedName("clickTrackingUrl") @Expose
    private ArrayList<String> clickTrackingUrl;

    @SerializedName("impressionTrackingUrl") @Expose
    private ArrayList<String> impressionTrackingUrls;

    @SerializedName("params") @Expose
    private Map<String, Object> params;

    @SerializedName("provider") @Expose
    private String provider;

    /**
     * A primitive read from the "orientation" key. When the key is absent, or the object comes
     * from the constructor, it stays at 0 rather than null.
     */
    @SerializedName("orientation") @Expose
    private int screenOrientation;

    /**
     * Raw source type id read from the "sourceType" key. getSourceType uses it only while
     * sourceTypeEn is null.
     */
    @SerializedName("sourceType") @Expose
    private Integer sourceTypeId;
    /**
     * Has no serialization annotations, so no wire key is mapped to it. When non-null it overrides
     * sourceTypeId in getSourceType.
     */
    private AdSourceType sourceTypeEn;

    @SerializedName("publisherId") @Expose
    private String publisherId;

    @SerializedName("applicationId") @Expose
    private String applicationId;

    @SerializedName("adFormat") @Expose
    private Integer formatId;
    /**
     * Has no serialization annotations, so it is not bound to the "adFormat" key. When non-null it
     * overrides formatId in getAdFormat.
     */
    private AdFormat adEnFormat;

    @SerializedName("endScreen") @Expose
    private String endScreen;

    @SerializedName("adResourcesUrl") @Expose
    private String adResourcesUrl;

    @SerializedName("targetUrl") @Expose
    private String targetUrl;

    @SerializedName("content") @Expose
    private String content;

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
     * Sets the creative, targeting and device fields, including both forms of the format. Source
     * type, partner, tracking lists, params and provider are left unset.
     */
    public AdResponseDto(String publisherId, String applicationId, Integer formatId, AdFormat adEnFormat,
                         String endScreen, String adResourcesUrl, String targetUrl, String content,
                         String cpTargetApp, Boolean crossPromo, TargetingDto targetingDto, DeviceDto deviceDto,
                         String serverMessage) {
        this.publisherId = publisherId;
        this.applicationId = applicationId;
        this.formatId = formatId;
        this.adEnFormat = adEnFormat;
        this.endScreen = endScreen;
        this.adResourcesUrl = adResourcesUrl;
        this.targetUrl = targetUrl;
        this.content = content;
        this.cpTargetApp = cpTargetApp;
        this.crossPromo = crossPromo;
        this.targetingDto = targetingDto;
        this.deviceDto = deviceDto;
        this.serverMessage = serverMessage;
    }

    public String getAdResourcesUrl() {
        return adResourcesUrl;
    }

    /**
     * If adEnFormat is set, it is returned and formatId is ignored. Otherwise the AdFormat
     * constants are scanned in declaration order and the first whose getValue equals formatId is
     * returned, or null if none match. The match is not stored back, so the scan repeats on each
     * call and follows later setFormatId changes.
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

    public String getApplicationId() {
        return applicationId;
    }

    public SspPartner getChosenPartner() {
        return chosenPartner;
    }

    /**
     * Returns the stored list itself, or null if none was ever set, so changes a caller makes to
     * the list show up in this object.
     */
    public ArrayList<String> getClickTrackingUrls() {
        return clickTrackingUrl;
    }

    public String getContent() {
        return content;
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

    public String getEndScreen() {
        return endScreen;
    }

    public Integer getFormatId() {
        return formatId;
    }

    public ArrayList<String> getImpressionTrackingUrls() {
        return impressionTrackingUrls;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getProvider() {
        return provider;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    /**
     * Mirrors getAdFormat, but matches sourceTypeId against each AdSourceType's getPosition. A set
     * sourceTypeEn wins; with no match the result is null, and nothing is cached.
     */
    public AdSourceType getSourceType(){
        if (sourceTypeEn == null) {
            for (AdSourceType t : AdSourceType.values()) {
                if (t.getPosition() == getSourceTypeId()) {
                    return t;
                }
            }
        }
        return sourceTypeEn;
    }


    public Integer getSourceTypeId() {
        return sourceTypeId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public TargetingDto getTargetingDto() {
        return targetingDto;
    }

    /**
     * Fixed value, independent of any field.
     */
    public TransactionType getTransactionType() {
        return TransactionType.REST_API_AD;
    }

    /**
     * Does not touch formatId, so the two can disagree, and then the enum wins. Passing null
     * returns getAdFormat to deriving the format from formatId.
     */
    public void setAdFormat(AdFormat adFormat) {
        this.adEnFormat = adFormat;
    }

    public void setAdResourcesUrl(String adResourcesUrl) {
        this.adResourcesUrl = adResourcesUrl;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setChosenPartner(SspPartner chosenPartner) {
        this.chosenPartner = chosenPartner;
    }

    public void setClickTrackingUrl(ArrayList<String> clickTrackingUrl) {
        this.clickTrackingUrl = clickTrackingUrl;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setEndScreen(String endScreen) {
        this.endScreen = endScreen;
    }

    /**
     * Has an effect on getAdFormat only while adEnFormat is null.
     */
    public void setFormatId(Integer formatId) {
        this.formatId = formatId;
    }

    public void setImpressionTrackingUrls(ArrayList<String> impressionTrackingUrls) {
        this.impressionTrackingUrls = impressionTrackingUrls;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    /**
     * Does not touch sourceTypeId. Passing null makes getSourceType resolve the format from the id
     * again.
     */
    public void setSourceType(AdSourceType sourceType){
        this.sourceTypeEn = sourceType;
    }

    public void setSourceTypeId(Integer sourceType) {
        this.sourceTypeId = sourceType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTargetingDto(TargetingDto targetingDto) {
        this.targetingDto = targetingDto;
    }
}
