// Stand-in for the Fyber SDK's banner view, the view the app shows: load() answers "loaded" later
// on the main looper. No traffic.
package com.fyber.ads.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import vendor.adsdk.ads.banners.BannerAd;
import vendor.adsdk.ads.banners.BannerAdListener;

public class BannerAdView extends FrameLayout implements BannerAd {
    private BannerAdListener listener;

    public BannerAdView(Activity activity) {
        super(activity);
    }

    public BannerAdView withListener(BannerAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded(BannerAdView.this);
            }
        });
    }
}
