package com.calrorel.sdk.model.manager.bidding_ads.base;

/**
 * Marker for bidding managers that load rewarded ads.
 */
public interface RewardedAdBiddingManager extends BaseBiddingManager {

}
