// Stand-in for Facebook Audience Network's AdView (banner): a load, from a bid or a load config,
// answers "loaded" later on the main looper. No traffic.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * The view stays empty, and the placement id and bid payload are ignored. onError, onAdClicked and
 * onLoggingImpression are never called here.
 */
public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, String bidPayload) {
        super(context);
    }

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setLayoutParams(new LayoutParams(adSize.width, adSize.height));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAdFromBid(String bidPayload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdLoaded(AdView.this);
            }
        });
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder() {
            @Override
            public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
                adListener = listener;
                return this;
            }

            @Override
            public AdViewLoadConfig build() {
                return new AdViewLoadConfig() {
                };
            }
        };
    }

    public void loadAd(AdViewLoadConfig config) {
        loadAdFromBid(null);
    }

    @Override
    public void destroy() {
        adListener = null;
    }

    public interface AdViewLoadConfig {
    }

    public interface AdViewLoadConfigBuilder {
        AdViewLoadConfigBuilder withAdListener(AdListener listener);

        AdViewLoadConfig build();
    }
}
