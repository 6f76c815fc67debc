/*
 * Fullscreen activity that shows a static web-page ad and serves as the view manager the shared
 * parent talks to. onCreate hides the title and status bar, reads the WebPageVto from the "VTO"
 * intent extra and locks the orientation. It then registers itself with the parent and builds a
 * FullscreenStaticView along with a timer callback. Pausing and resuming stop and restart that
 * view's countdown, and destroying the activity reports the close to the parent.
 */
package com.calrorel.sdk.domain.view.web;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.calrorel.sdk.domain.media.OnTimerFinish;
import com.calrorel.sdk.domain.view.BasicStaticAdActivity;
import com.calrorel.sdk.domain.view.ViewManager;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;

public class FullscreenImageActivity extends BasicStaticAdActivity implements ViewManager {

    private final static String TAG = FullscreenImageActivity.class.getCanonicalName();

    /**
     * Set to true only by the countdown callback handed to FullscreenStaticView.
     */
    private boolean isCompleted;

    private WebPageVto webVto;

    public WebPageVto getWebVto() {
        return webVto;
    }

    private FullscreenStaticView fullscreenStaticView;


    @Override
    public void initAd() {
        BasicStaticAdActivity.getViewManager().presentAdvertisement(this);
    }

    @Override
    public void loadAd(String url) {
        OnTimerFinish onTimerFinish = new OnTimerFinish() {
            @Override
            public void onTimerFinish() {
                isCompleted = true;
            }

        };
        fullscreenStaticView = new FullscreenStaticView(this, webVto,
                BasicStaticAdActivity.getViewManager(), onTimerFinish);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back press finishes the activity; release, run from onDestroy, tells the parent
        // manager about the close, once.
        System.out.println("***CLOSED");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webVto = (WebPageVto) getIntent().getExtras().get("VTO");
        // Orientation code 0 selects landscape; any other value, such as 1, selects portrait.
        setRequestedOrientation(webVto.getScreenOrientation() == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initAd registers this activity with the parent, then loadAd builds the fullscreen view
        // that onPause and onResume call into.
        initAd();
        loadAd("");
    }

    @Override
    public void onDestroy() {
        // release sends onClosed to the parent each time the activity is destroyed.
        release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        fullscreenStaticView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        fullscreenStaticView.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void release() {
        Log.d(TAG, "release: ");
        BasicStaticAdActivity.getViewManager().onClosed();
    }

    @Override
    public void setAvailability(boolean availability) {
        BasicStaticAdActivity.getViewManager().setAvailability(availability);
    }

    @Override
    public void showAd() {
    }
}
