// Stand-in for the AppLovin SDK (com.applovin.adview): the members the xmediate adapters call, no traffic.
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** A banner view; loadNextAd answers through the SDK's ad service. */
public class AppLovinAdView extends RelativeLayout {
    private final String zoneId;
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        adLoadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    /**
     * This only asks the ad service for an ad and draws nothing, unlike the SDK's banner view,
     * which renders the ad it loads.
     */
    public void loadNextAd() {
        if (adLoadListener != null) {
            AppLovinSdk.getInstance(null, null, getContext()).getAdService()
                    .loadNextAdForZoneId(zoneId, adLoadListener);
        }
    }

    public void destroy() {
        adLoadListener = null;
    }
}
