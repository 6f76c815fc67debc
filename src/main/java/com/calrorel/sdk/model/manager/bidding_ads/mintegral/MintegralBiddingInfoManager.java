/*
 * Supplies the Mintegral bidder token that is sent with a bid request.
 */
package com.calrorel.sdk.model.manager.bidding_ads.mintegral;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.calrorel.sdk.model.manager.bidding_ads.base.BaseBiddingInfoManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MintegralBiddingInfoManager implements BaseBiddingInfoManager {
    private WeakReference<Context> context;

    public MintegralBiddingInfoManager(WeakReference<Context> context) {
        this.context = context;
    }

    @Override
    public Map<String, String> getBidderInfo() {
        // A collected Context makes context.get() pass null to BidManager.
        String token = BidManager.getBuyerUid(this.context.get());
        // A new single-entry map is returned on each call, keyed "bidToken".
        Map<String, String> payload = new HashMap<>();
        System.out.println(token);
        payload.put("bidToken", token);
        return payload;
    }


}
