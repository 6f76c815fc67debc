/*
 * Builds a full-screen ad screen inside an Activity: a black FrameLayout holding a WebView that
 * renders the HTML content of a WebPageVto. This screen replaces the Activity's content view. Each
 * touch-down on the page counts as a click. A click notifies the view manager, sends the click
 * tracking URLs through the TrackingManager singleton and opens the target URL with an ACTION_VIEW
 * intent. The constructor stores the view manager before setup runs, so it is set before any touch
 * can reach clicked.
 */
package com.calrorel.sdk.domain.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.tracking.TrackingManager;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;
import com.calrorel.sdk.model.util.view.Dips;

import java.lang.ref.WeakReference;

public abstract class BaseFullscreenStaticView
{
    public WebPageVto webPageVto;
    /**
     * A weak reference does not keep the Activity from being garbage-collected; get() returns null
     * once it has been.
     */
    public WeakReference<Context> context;
    public AbstractViewManager viewManager;
    public FrameLayout mainContainer;

    public BaseFullscreenStaticView(final Activity context, final WebPageVto webPageVto, AbstractViewManager viewManager)
    {
        this.viewManager = viewManager;

        setup(context, webPageVto);
    }

    /**
     * Each call builds a new container and WebView and replaces the Activity's content view, so
     * calling it again discards the previous screen.
     */
    public void setup(final Activity context, final WebPageVto webPageVto)
    {
        this.context = new WeakReference<Context>(context);

        this.webPageVto = webPageVto;

        mainContainer = new FrameLayout(context);
        FrameLayout.LayoutParams mainContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainContainer.setLayoutParams(mainContainerParams);
        mainContainer.setBackgroundResource(android.R.color.black);

        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // A fully transparent WebView lets the black container show wherever the page paints no
        // background.
        webView.setBackgroundColor(0x00000000);
        if(webPageVto.getAdFormat() != AdFormat.FULLSCREEN_D && webPageVto.getAdFormat() != AdFormat.REWARDED)
        {
            // The HTML is loaded inline as UTF-8 text/html with an empty base URL and no history
            // URL.
            webView.loadDataWithBaseURL("", webPageVto.getContent(), "text/html", "utf-8", "");
        }
        else
        {
            webView.loadDataWithBaseURL("", webPageVto.getContent(), "text/html", "utf-8", "");
        }

        webView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN is counted, so a tap calls clicked once rather than again for
                // its move and up events.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clicked();
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles the touch itself.
                return false;
            }
        });

        mainContainer.addView(webView);

        Button goToLanding = new Button(context);
        FrameLayout.LayoutParams goToLandingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int padding = Dips.dipsToIntPixels(13, context);
        goToLanding.setPadding(padding, padding, padding, padding);
        goToLanding.setTextSize(21);
        goToLanding.setText("GO TO LANDING PAGE");
        goToLanding.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        goToLanding.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_blue_dark));

        goToLandingParams.setMargins(Dips.dipsToIntPixels(34, context), 0, Dips.dipsToIntPixels(34, context), Dips.dipsToIntPixels(89, context));
        goToLandingParams.gravity = Gravity.BOTTOM;
        goToLanding.setLayoutParams(goToLandingParams);
        goToLanding.setVisibility(View.GONE);
        mainContainer.addView(goToLanding);

        // Requires an Activity rather than a plain Context, because only an Activity can set its
        // content view.
        context.setContentView(mainContainer);
    }

    private void clicked()
    {
        // The manager is notified and tracking is sent before the redirect, so both happen even if
        // no activity can open the URL.
        viewManager.onClicked();

        // track and redirect
        TrackingManager.getInstance().simpleTrack(this.context, this.webPageVto.getClickTrackingUrls());

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.webPageVto.getTargetUrl()));
        // A target URL without a scheme has no activity to open it.
        try {
            context.get().startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
