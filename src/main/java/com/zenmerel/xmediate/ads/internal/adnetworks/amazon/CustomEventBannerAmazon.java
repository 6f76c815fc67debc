/*
 * Loads an Amazon banner through a reused AdLayout and passes its outcome to the mediation
 * listener. loadBanner stores the listener and makes two calls on w, the second with the aNAppId
 * server extra. If that second call throws IllegalArgumentException, it reports failure and stops.
 * Otherwise it creates the layout on first use, attaches a fresh listener that forwards load,
 * failure and click to the stored listener, and starts the load. onInvalidate destroys the layout
 * and drops the listener, so a later loadBanner builds a new layout.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.amazon;

import a.b.a.a.c0;
import a.b.a.a.e;
import a.b.a.a.m;
import a.b.a.a.o1;
import a.b.a.a.v;
import a.b.a.a.w;

import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.amazon.device.ads.AdLayout;

import java.util.Map;

public class CustomEventBannerAmazon extends CustomEventBanner {

    public static final String TAG = CustomEventBanner.class.getSimpleName();

    public String appId;

    /**
     * Every layout callback reads this field at the moment it fires, so clearing it in
     * onInvalidate silences callbacks that arrive after invalidation.
     */
    public CustomEventBannerListener listener;

    public AdLayout adLayout;

    /*
      Banner Ad Load
     */
    @Override
    public void loadBanner(final Context context,
                           final CustomEventBannerListener customEventBannerListener,
                           final Map<String, Object> localExtras,
                           final Map<String, String> serverExtras,
                           final XmAdSettings adSettings) {
        listener = customEventBannerListener;

        w.a(true);

        appId = serverExtras.get("aNAppId");

        // If this call throws IllegalArgumentException, the load ends before any layout or
        // listener is set up, and failure is reported with an empty tag and NETWORK_NO_FILL.
        try {
            w.a(appId);
        } catch (IllegalArgumentException e) {
            System.out.println("Illegal amazon appkey");
            e.printStackTrace();
            if (listener != null) {
                listener.onBannerFailedToLoad("", XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }

        // The layout is built only when null, so repeated loads reuse one layout and only replace
        // its listener; after onInvalidate it is null again and a new one is made.
        if (adLayout == null) {
            adLayout = new AdLayout(context, c0.j);
            adLayout.enableAutoShow();
        }
        adLayout.setListener(new o1() {

            @Override
            public void a(e e, v v) {
                XMCELog.d(TAG, "Amazon banner ad loaded successfully. Showing ad...");
                if (listener != null) {
                    listener.onBannerLoaded(TAG, adLayout);
                }
            }

            @Override
            public void a(e ad, m ee) {
                XMCELog.d(TAG, "Amazon banner ad failed to load.");
                if (listener != null) {
                    // The failure tag joins TAG with the two values read from the failure object,
                    // separated by "::".
                    listener.onBannerFailedToLoad(TAG + "::" + ee.a() + "::" + ee.b(), XmErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void d(e ad) {
                XMCELog.d(TAG, "Amazon banner ad clicked.");
                if (listener != null) {
                    listener.onBannerClicked(TAG);
                }
            }
        });
        adLayout.loadAd();
    }

    @Override
    public void onInvalidate() {
        XMCELog.d(TAG, "onInvalidate");
        if (adLayout != null) {
            adLayout.destroy();
            adLayout = null;
        }
        listener = null;
    }
}
