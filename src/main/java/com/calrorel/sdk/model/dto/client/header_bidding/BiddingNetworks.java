/*
 * Gson wrapper that holds the list of bidding networks under the JSON key biddingNetworks, so one
 * payload carries several BiddingNetwork entries in a single array.
 */
package com.calrorel.sdk.model.dto.client.header_bidding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BiddingNetworks {

    @Expose
    @SerializedName("biddingNetworks")
    private List<BiddingNetwork> biddingNetworks;

    /**
     * Keeps the given list reference; a null list stays null.
     */
    public BiddingNetworks(List<BiddingNetwork> biddingNetworks){
        this.biddingNetworks = biddingNetworks;
    }

    public List<BiddingNetwork> getBiddingNetworks() {
        return biddingNetworks;
    }

    public void setBiddingNetworks(List<BiddingNetwork> biddingNetworks) {
        this.biddingNetworks = biddingNetworks;
    }
}
