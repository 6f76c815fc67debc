/*
 * Supplies the Audience Network bidder token, read from BidderTokenProvider with the held Context,
 * as a one-entry map under the key bidToken. PartnersBiddingInfoRetriever merges it into the
 * partner's params.
 */
package com.calrorel.sdk.model.manager.bidding_ads.facebook;

import android.content.Context;

import com.facebook.ads.BidderTokenProvider;
import com.calrorel.sdk.model.manager.bidding_ads.base.BaseBiddingInfoManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FacebookBiddingInfoManager implements BaseBiddingInfoManager {

    private WeakReference<Context> context;

    public FacebookBiddingInfoManager(WeakReference<Context> context) {
        this.context = context;
    }

    @Override
    public Map<String, String> getBidderInfo() {

        // A new token is requested on each call.
        String bidToken = BidderTokenProvider.getBidderToken(context.get());

        Map<String, String> biddingDataMap = new HashMap<>();
        biddingDataMap.put("bidToken", bidToken);

        return biddingDataMap;
    }

}
