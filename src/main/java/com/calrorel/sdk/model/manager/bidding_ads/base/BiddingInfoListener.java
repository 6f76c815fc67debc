/*
 * Callback that receives the partner map once bid info is gathered; onReceived may throw
 * IOException.
 */
package com.calrorel.sdk.model.manager.bidding_ads.base;

import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;

import java.io.IOException;
import java.util.HashMap;

public interface BiddingInfoListener {
    void onReceived(HashMap<String, SspPartner> sspPartnerMap) throws IOException;

    void onError();
}
