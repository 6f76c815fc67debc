/*
 * Contract for sources of partner bid data as string key-value pairs.
 */
package com.calrorel.sdk.model.manager.bidding_ads.base;

import java.util.Map;

public interface BaseBiddingInfoManager {
    Map<String, String> getBidderInfo();
}
