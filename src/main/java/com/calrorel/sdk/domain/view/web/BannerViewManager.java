/*
 * Shows a banner ad whose HTML comes from a web-page value object, inside a WebView placed in the
 * banner ad manager's AdView. Construction runs initAd, which registers with the owning view
 * manager, builds the WebView and loads the HTML, then loadAd, which goes to showAd. showAd fires
 * impression tracking, notifies the manager and attaches the WebView. A finger lift on the WebView
 * then drives clicked, which fires click tracking and opens the target URL.
 */
package com.calrorel.sdk.domain.view.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calrorel.sdk.client.api.banner.AdView;
import com.calrorel.sdk.domain.tracking.TrackingManager;
import com.calrorel.sdk.domain.view.AbstractViewManager;
import com.calrorel.sdk.domain.view.ViewManager;
import com.calrorel.sdk.domain.view.constant.Constants;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;
import com.calrorel.sdk.model.manager.advertisement.banner.BannerAdManager;
import com.calrorel.sdk.model.util.view.Dips;

import java.lang.ref.WeakReference;

/**
 * Basic View Manager for Web Pages. Used for load and handle web component for views
 */


public final class BannerViewManager implements ViewManager {

    private final static String TAG = BannerViewManager.class.getCanonicalName();

    /**
     * Static and overwritten by every constructor call, so getViewManager returns the manager of
     * the most recently built instance.
     */
    public static WeakReference<AbstractViewManager> viewManager;

    private WebView webView;

    private WebPageVto webVto;

    private WeakReference<Context> context;

    private AbstractAdManager adManager;

    private final WeakReference<AbstractViewManager> ownViewManager;

    public static AbstractViewManager getViewManager() {
        return viewManager.get();
    }

    /**
     * The vto must be a WebPageVto, since it is cast without a check.
     */
    public BannerViewManager(final WeakReference<Context> context, final AbstractVto vto, final WeakReference<AbstractViewManager> viewManager, AbstractAdManager adManager) {
        BannerViewManager.viewManager = viewManager;
        // This must be assigned before initAd, because initAd reaches the manager through it.
        this.ownViewManager = viewManager;
        this.webVto = (WebPageVto) vto;
        this.context = context;
        this.adManager = adManager;
        initAd();
        loadAd("");
    }

    /**
     * Reports the click to the view manager and fires click tracking before trying to open the
     * target URL.
     */
    private void clicked() {
        ownViewManager.get().onClicked();

        TrackingManager.getInstance().simpleTrack(context, webVto.getClickTrackingUrls());

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                // Missing 'http://' means no activity can handle the intent
                webVto.getTargetUrl()));
        // Needed to start an activity from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "clicked: no activity for target url", e);
        }
    }

    /**
     * Turns the banner size in dips into pixels, for example 320 by 50 dips at density 2 gives 640
     * by 100 pixels.
     */
    private FrameLayout.LayoutParams getAdLayoutParams(AdView view) {
        Integer width = view.getBannerWidth();
        Integer heigth = view.getBannerHeight();
        // If either side is zero or negative, the shared wrap-and-center params are used instead
        // of a fixed size.
        if (width > 0 && heigth > 0) {
            int widthpx = Dips.asIntPixels(width, context.get());
            int heigthpx = Dips.asIntPixels(heigth, context.get());
            return new FrameLayout.LayoutParams(widthpx, heigthpx);
        }
        else {
            return Constants.WRAP_AND_CENTER_LAYOUT_PARAMS;
        }
    }

    private WebPageVto getWebVto() {
        return webVto;
    }

    /**
     * Initialize Banner View Manager
     */
    public void initAd() {
        // Registers this manager before the WebView exists.
        ownViewManager.get().presentAdvertisement(this);
        webView = new WebView(context.get());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The alpha is zero, so the AdView's background shows through the page.
        webView.setBackgroundColor(0x00000000);
        webView.loadData(webVto.getContent(), "text/html", "utf-8");
    }

    /**
     * The url argument is ignored, so loading only shows the HTML loaded in initAd.
     */
    public void loadAd(final String url) {
        showAd();
    }

    public void release() {
        Log.d(TAG, "release: ");
        if (webView != null) {
            // The WebView is taken out of its parent before destroy so the layout no longer holds
            // it.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    public void setAvailability(final boolean availability) {
        ownViewManager.get().setAvailability(availability);
    }

    public void showAd() {
        TrackingManager.getInstance().simpleTrack(context, webVto.getImpressionTrackingUrls());
        ownViewManager.get().onStarted();

        // The ad manager must be a BannerAdManager, since it is cast without a check.
        AdView adView = ((BannerAdManager)this.adManager).getAdView();
        // Clears earlier content so the AdView holds only this WebView.
        adView.removeAllViews();

        adView.addView(webView, getAdLayoutParams(adView));

        adView.setClickable(true);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    BannerViewManager.this.clicked();
                }
                // Returning false leaves the touch to the WebView, so the page still gets its own
                // touch handling.
                return false;
            }
        });
    }

}
