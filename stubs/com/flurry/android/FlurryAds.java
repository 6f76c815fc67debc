// Stand-in for the Flurry ads SDK. No ad network is here: an ad space is fetched, shown and closed
// at once, later on the main looper, and the listener the game set hears each step.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class FlurryAds {
    private static FlurryAdListener listener;

    public static void setAdListener(FlurryAdListener adListener) {
        listener = adListener;
    }

    public static void displayAd(Context context, final String adSpace, ViewGroup viewGroup) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null)
                    return;
                listener.spaceDidReceiveAd(adSpace);
                if (listener.shouldDisplayAd(adSpace, FlurryAdType.WEB_BANNER)) {
                    listener.onAdOpened(adSpace);
                    listener.onRendered(adSpace);
                    listener.onAdClosed(adSpace);
                }
            }
        });
    }
}
