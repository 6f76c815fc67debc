// Stand-in for Mintegral's MBBannerView: a load (also from a bid) answers "loaded" later on the main looper.
// No traffic.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class MBBannerView extends RelativeLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loadFromBid(null);
    }

    public void release() {
        listener = null;
    }

    /**
     * Ignores the bid and always answers onLoadSuccessed, never onLoadFailed or onLogImpression,
     * unlike Mintegral, whose real load can fail.
     */
    public void loadFromBid(String bid) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoadSuccessed(ids);
            }
        });
    }
}
