/*
 * Names bidding networks; the one constant stores a string equal to its own name.
 */
package com.calrorel.sdk.model.dto.client.header_bidding;

public enum BiddingNetworkName {

    FACEBOOK("FACEBOOK");

    private String name;

    BiddingNetworkName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }
}
