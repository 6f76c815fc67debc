// Stand-in for Mintegral's MBBidInterstitialVideoHandler: a load from a bid answers "loaded" later on
// the main looper; show answers shown, the completed video, then closed. No traffic.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends MBInterstitialVideoHandler {
    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bid) {
        load();
    }

    public void showFromBid() {
        show();
    }
}
