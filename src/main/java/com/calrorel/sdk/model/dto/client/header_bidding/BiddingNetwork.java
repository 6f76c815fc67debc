/*
 * Gson-mapped model of one bidding network, holding its name and parameter list under the JSON
 * keys aNName and aNParams.
 */
package com.calrorel.sdk.model.dto.client.header_bidding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BiddingNetwork {

    /**
     * Expose marks the field for Gson builders that exclude unexposed fields; SerializedName sets
     * the JSON key.
     */
    @Expose
    @SerializedName("aNName")
    private String networkName;

    @Expose
    @SerializedName("aNParams")
    private List<NetworkParam> networkParams;

    /**
     * Stores the list reference as given, so later changes to the caller's list show here.
     */
    public BiddingNetwork(String networkName, List<NetworkParam> networkParams){
        this.networkName = networkName;
        this.networkParams = networkParams;
    }

    public String getNetworkName() {
        return networkName;
    }

    public List<NetworkParam> getNetworkParams() {
        return networkParams;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkParams(List<NetworkParam> networkParams) {
        this.networkParams = networkParams;
    }
}
