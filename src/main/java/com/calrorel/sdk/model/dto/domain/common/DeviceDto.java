/*
 * Gson-mapped holder for device fields. Each field is set once through the constructor, and the
 * class has no getters, so only serialization reads the fields.
 */
package com.calrorel.sdk.model.dto.domain.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Device part of a server response, keyed as DeviceDetails.toJson.
 */
public class DeviceDto implements Serializable {

    /**
     * SerializedName fixes each JSON key regardless of the field's name; Expose matters only when
     * the Gson instance excludes fields without it.
     */
    @SerializedName("os") @Expose
    private String os;

    @SerializedName("model") @Expose
    private String model;

    @SerializedName("osVer") @Expose
    private String osVer;

    @SerializedName("connectivity") @Expose
    private String connectivity;

    @SerializedName("scrnDim") @Expose
    private String scrnDim;

    @SerializedName("devIdType") @Expose
    private String devIdType;

    @SerializedName("devId") @Expose
    private String devId;

    @SerializedName("deviceType") @Expose
    private String deviceType;

    @SerializedName("orientation") @Expose
    private String orientation;

    /**
     * Arguments are stored as given with no checks, so a null argument simply becomes a null
     * field.
     */
    public DeviceDto(String os, String model, String osVer, String connectivity, String scrnDim,
                     String devIdType, String devId, String deviceType, String orientation) {
        this.os = os;
        this.model = model;
        this.osVer = osVer;
        this.connectivity = connectivity;
        this.scrnDim = scrnDim;
        this.devIdType = devIdType;
        this.devId = devId;
        this.deviceType = deviceType;
        this.orientation = orientation;
    }
}
