/*
 * Contract for loading an ad from one SSP partner's bid data; loading may throw.
 */
package com.calrorel.sdk.model.manager.bidding_ads.base;

import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;

public interface BaseBiddingManager {
    void loadAd(SspPartner sspPartner) throws Exception;
}
