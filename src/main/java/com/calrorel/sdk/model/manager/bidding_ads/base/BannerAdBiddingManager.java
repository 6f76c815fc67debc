/*
 * Marker interface for banner bidding loaders; adds nothing to BaseBiddingManager.
 */
package com.calrorel.sdk.model.manager.bidding_ads.base;

public interface BannerAdBiddingManager extends BaseBiddingManager {

}
