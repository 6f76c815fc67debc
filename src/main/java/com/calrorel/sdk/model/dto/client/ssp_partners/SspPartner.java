/*
 * Gson model of one supply-side partner: its name, a Gson JsonObject of parameters and a raw
 * content string. The constructor sets only the name and params; content is filled later by
 * setContent or by deserialization.
 */
package com.calrorel.sdk.model.dto.client.ssp_partners;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class SspPartner {

    @Expose
    @SerializedName("adNetworkName")
    private String partnerName;

    @Expose
    @SerializedName("params")
    private JsonObject params;

    @Expose
    @SerializedName("content")
    private String content;

    public SspPartner(String partnerName, JsonObject params){
        this.partnerName = partnerName;
        this.params = params;
    }

    public String getContent() {
        return content;
    }

    /**
     * Parses the stored string with org.json on each call and returns a new JSONObject; malformed
     * text raises JSONException.
     */
    public JSONObject getContentAsJson() throws JSONException {
        return new JSONObject(content);
    }

    public JsonObject getParams() {
        return params;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }
}
