/*
 * Mutable request payload for an ad call, holding publisher and app identity, placement size,
 * device and network details, privacy flags, partner maps and format settings. There is no
 * constructor, so fields are filled through setters and nothing is validated or defaulted. Boxed
 * Integer fields read as null until set, while formatType and the debug flag are primitives that
 * default to 0 and false. getTransactionType always returns REST_API_AD whatever the field values
 * are, and through TransactionType that resolves to ProviderType.REST. Maps are stored and
 * returned as the caller's instances.
 */
package com.calrorel.sdk.model.dto.provider.mediation.request;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.Deliverable;
import com.calrorel.sdk.model.dto.provider.enumeration.TransactionType;

import java.util.HashMap;

/**
 * Besides the REST_API_AD transaction type, it inherits any shared behaviour from BaseModel and is
 * marked Deliverable.
 */
public class AdRequestDto extends BaseModel implements Deliverable {
    private String requestId;
    private String publisherId;
    private String appId;
    private String siteId;
    private String url;
    private String countryCode;
    /**
     * Boxed, so null means unset, and unboxing the getter result into an int throws
     * NullPointerException when height was never set.
     */
    private Integer height;
    /**
     * Same null rule as height; no positive or range check is made.
     */
    private Integer width;
    private String software;
    private String deviceId;
    private String deviceType;
    private String connectionType;
    private String sdkVersion;
    /**
     * An Integer flag with no enforced range; it is independent of gdprConsent, and both can be
     * null.
     */
    private Integer doesGdprApply;
    private Integer gdprConsent;

    /**
     * Declared as HashMap rather than Map, so callers must pass a HashMap instance, which is
     * stored as is.
     */
    private HashMap<String, String> bidTokens;

    /**
     * Keyed by String; the setter keeps the caller's HashMap, so later changes to it change this
     * request.
     */
    private HashMap<String, SspPartner> sspPartners;
    private String bundleId;
    /**
     * A boxed Integer like the other privacy flags; it stays null unless set.
     */
    private Integer lmtAdTracking;
    private String anonId;
    private String carrier;
    private String makeAndModel;
    private String softwareVersion;
    /**
     * No range or relation to the GDPR fields is enforced.
     */
    private Integer coppaRegulationsUsed;
    private String userAgent;
    private String supplierToken;
    /**
     * The getter isDebugMode() and setter setDebugMode() form a bean property named debugMode, not
     * isDebugMode; it defaults to false.
     */
    private boolean isDebugMode;
    /**
     * A plain Integer here, while the view objects use the AdSourceType enum; no conversion
     * happens in this class.
     */
    private Integer sourceType;
    private String orientation;
    private String rcpm;
    /**
     * A primitive, so a request that never calls setFormatType carries 0.
     */
    private int formatType;

    /**
     * Returns a constant, so every AdRequestDto is routed as a REST ad transaction no matter what
     * its fields hold.
     */
    @Override
    public TransactionType getTransactionType() {
        return TransactionType.REST_API_AD;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * May return null; see the height field.
     */
    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public String getSoftware() {
        return software;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public Integer getDoesGdprApply() {
        return doesGdprApply;
    }

    public void setDoesGdprApply(Integer doesGdprApply) {
        this.doesGdprApply = doesGdprApply;
    }

    public String getSupplierToken() {
        return supplierToken;
    }

    public void setSupplierToken(String supplierToken) {
        this.supplierToken = supplierToken;
    }

    public HashMap<String, String> getBidTokens() {
        return bidTokens;
    }

    public void setBidTokens(HashMap<String, String> bidTokens) {
        this.bidTokens = bidTokens;
    }

    public HashMap<String, SspPartner> getSspPartners() {
        return sspPartners;
    }

    public void setSspPartners(HashMap<String, SspPartner> sspPartners) {
        this.sspPartners = sspPartners;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public Integer getLmtAdTracking() {
        return lmtAdTracking;
    }

    public void setLmtAdTracking(Integer lmtAdTracking) {
        this.lmtAdTracking = lmtAdTracking;
    }

    public String getAnonId() {
        return anonId;
    }

    public void setAnonId(String anonId) {
        this.anonId = anonId;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getMakeAndModel() {
        return makeAndModel;
    }

    public void setMakeAndModel(String makeAndModel) {
        this.makeAndModel = makeAndModel;
    }

    public Integer getGdprConsent() {
        return gdprConsent;
    }

    public void setGdprConsent(Integer gdprConsent) {
        this.gdprConsent = gdprConsent;
    }

    public Integer getCoppaRegulationsUsed() {
        return coppaRegulationsUsed;
    }

    public void setCoppaRegulationsUsed(Integer coppaRegulationsUsed) {
        this.coppaRegulationsUsed = coppaRegulationsUsed;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix.
     */
    public void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getRcpm() {
        return rcpm;
    }

    public void setRcpm(String rcpm) {
        this.rcpm = rcpm;
    }

    /**
     * Returns 0 when setFormatType was never called, since the field is a primitive.
     */
    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }
}
