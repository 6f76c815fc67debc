/*
 * Supplies the bid token from MyTargetManager, read with the held Context, as a one-entry map
 * under the key bidToken. PartnersBiddingInfoRetriever copies these entries into a partner's
 * params.
 */
package com.calrorel.sdk.model.manager.bidding_ads;

import android.content.Context;

import com.my.target.common.MyTargetManager;
import com.calrorel.sdk.model.manager.bidding_ads.base.BaseBiddingInfoManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MyTargetBiddingInfoManager implements BaseBiddingInfoManager {
    private WeakReference<Context> context;

    public MyTargetBiddingInfoManager(WeakReference<Context> context) {
        this.context = context;
    }

    @Override
    public Map<String, String> getBidderInfo() {
        // The token is read fresh on each call.
        String bidToken = MyTargetManager.getBidderToken(context.get());

        Map<String, String> biddingDataMap = new HashMap<>();
        biddingDataMap.put("bidToken", bidToken);

        return biddingDataMap;
    }
}
