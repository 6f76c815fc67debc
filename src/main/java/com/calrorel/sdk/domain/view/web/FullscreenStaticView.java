/*
 * Runs a countdown over a fullscreen static ad and shows a round timer and close button in its
 * container. resume starts a java.util.Timer that ticks every 250 ms on a background thread and
 * passes each tick to the UI thread, which updates the remaining seconds and progress. pause
 * cancels the timer but keeps timeLeft, so a later resume continues from where it stopped. When
 * timeLeft reaches zero the timer is cancelled, the close view is shown and the OnTimerFinish
 * callback runs. setup adds the timer view, fires impression tracking and reports the start.
 */
package com.calrorel.sdk.domain.view.web;

import android.app.Activity;
import android.view.View;

import com.calrorel.sdk.domain.media.OnTimerFinish;
import com.calrorel.sdk.domain.tracking.TrackingManager;
import com.calrorel.sdk.domain.view.AbstractViewManager;
import com.calrorel.sdk.domain.view.BaseFullscreenStaticView;
import com.calrorel.sdk.domain.view.RoundTimerView;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FullscreenStaticView extends BaseFullscreenStaticView
    implements FullscreenViewLifecycle {

    /**
     * Total countdown in milliseconds, used as the base for the progress percentage.
     */
    private int duration = 5000;

    private Timer timer;

    private int tickTime = 250;

    /**
     * Milliseconds still to run; it starts equal to duration and drops by tickTime on each tick.
     */
    private int timeLeft = 5000;

    private OnTimerFinish onTimerFinish;

    public FullscreenStaticView(FullscreenImageActivity activity, WebPageVto webPageVto,
                                AbstractViewManager viewManager, OnTimerFinish onTimerFinish) {
        super(activity, webPageVto, viewManager);

        this.onTimerFinish = onTimerFinish;

    }

    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {
        closeTimer();
        timerView.setTimerVisibility(View.VISIBLE);
        // Once timeLeft is zero or less, no new timer is scheduled.
        if (timeLeft > 0) {
            timer = new Timer();
            // The first tick runs at once and later ticks follow every tickTime ms; each one is
            // posted to the UI thread because it changes views.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context.get()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTiming();
                        }
                    });

                }
            }, 0, tickTime);
        }
    }

    private RoundTimerView timerView;

    private void timeIsOver() {
        closeTimer();
        timerView.hideTimer();
        timerView.showCloseView();
        onTimerFinish.onTimerFinish();
    }

    private void updateTiming() {
        if (timeLeft <= 0) {
            timeIsOver();
        }
        timerView.setSecondsValue(timeLeft / 1000);
        // With duration 5000 and timeLeft 3750, progress is (1 - 0.75) * 100 = 25 percent and the
        // seconds shown are 3.
        int percentage = (int) ((1 - (float) timeLeft / duration) * 100);
        timerView.setTimerProgress(percentage);
        // The decrement comes after the display, so the first tick shows 5 seconds and 0 percent,
        // and the twenty-first tick sees 0 and ends the countdown.
        timeLeft -= tickTime;
    }

    @Override
    public void pause() {
        closeTimer();
    }

    @Override
    public void resume() {
        startTimer();
    }

    @Override
    public void setup(final Activity context, WebPageVto webPageVto) {
        super.setup(context, webPageVto);
        // The timer task reads this reference to reach the activity's UI thread.
        this.context = new WeakReference<>(context);
        timerView = new RoundTimerView(context);
        // The countdown becomes visible only when startTimer runs on resume.
        timerView.hideTimer();
        timerView.showCloseView();
        timerView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("***: CLOSED");
                // Closing goes through the activity's back handling, which finishes it; onClosed
                // is reported once the activity is destroyed.
                context.onBackPressed();
            }
        });
        mainContainer.addView(timerView);
        TrackingManager.getInstance().simpleTrack(this.context, this.webPageVto.getImpressionTrackingUrls());
        viewManager.onStarted();
    }
}
