// Stand-in for Mintegral's MBBidRewardVideoHandler: a load from a bid answers "loaded" later on the
// main looper; show answers shown, the completed video (the reward), then closed. No traffic.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bid) {
        load();
    }

    public void showFromBid(String bid) {
        show(null, null);
    }
}
