// Stand-in for myTarget's MyTargetView (banner): a load answers "loaded" later on the main looper.
// No traffic.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MyTargetView extends FrameLayout {
    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
    }

    public void init(int slotId) {
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    /**
     * Always answers onLoad, never onNoAd or onShow, and ignores init's slot, unlike myTarget,
     * which loads that slot and can answer onNoAd.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoad(MyTargetView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
