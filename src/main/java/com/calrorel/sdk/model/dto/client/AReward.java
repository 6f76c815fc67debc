package com.calrorel.sdk.model.dto.client;

/**
 * The reward handed to RewardedAdListener when a rewarded video completes. The server sends no
 * reward data, so the type is empty and the amount 0.
 */
public class AReward {
    private String type = "";
    private int amount;

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
