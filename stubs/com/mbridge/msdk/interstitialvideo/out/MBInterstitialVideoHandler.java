// Stand-in for Mintegral's MBInterstitialVideoHandler: works as the reward video handler does (a
// load answers "loaded" later on the main looper; a loaded video is ready until show, which answers
// shown, the completed video, then closed). No traffic.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBRewardVideoHandler;

public class MBInterstitialVideoHandler extends MBRewardVideoHandler {
    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        setRewardVideoListener(listener);
    }

    public void show() {
        show(null, null);
    }
}
