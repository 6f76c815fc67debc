/*
 * Marker interface for interstitial bidding loaders; adds nothing to BaseBiddingManager.
 */
package com.calrorel.sdk.model.manager.bidding_ads.base;

public interface InterstialAdBiddingManager extends BaseBiddingManager {

}
