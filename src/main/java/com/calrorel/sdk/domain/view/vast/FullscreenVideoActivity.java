/*
 * Builds a fullscreen video ad screen whose back button and round close timer unlock after a fixed
 * countdown or once the video completes. createManualContentView assembles the view tree from the
 * create helpers and a RoundTimerView. The base class's shared timer then calls updateTiming every
 * period milliseconds. Each tick first refreshes the inherited time text and progress bar, then
 * steps the local countdown toward zero, and at zero timeIsOver swaps the timer for a close
 * control.
 */
package com.calrorel.sdk.domain.view.vast;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.calrorel.sdk.domain.view.RoundTimerView;
import com.calrorel.sdk.model.util.view.Dips;

public class FullscreenVideoActivity extends VideoActivity {

	/**
	 * Countdown length in milliseconds. timeLeft starts here and loses period on each tick, so
	 * with period 150 it reaches zero after 40 ticks.
	 */
	private int duration = 6000;
	private int timeLeft = duration;
	private RoundTimerView timerView;
	/**
	 * Set once by timeIsOver. Together with isCompleted it decides whether the back button does
	 * anything.
	 */
	private boolean isTimeOver;

	private LinearLayout createBottomContainer() {
		LinearLayout bottomContainer = new LinearLayout(this);
		bottomContainer.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams bottomContainer_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Full width, wrap height and bottom gravity lay this vertical bar of time text and
		// progress bar along the lower edge of the screen.
		bottomContainer_params.gravity = Gravity.BOTTOM;
		bottomContainer.setLayoutParams(bottomContainer_params);
		return bottomContainer;
	}

	private TextView createLearnMoreView() {
		TextView learnMoreTextView = new TextView(this);
		learnMoreTextView.setClickable(true);
		int padding = Dips.dipsToIntPixels(13, this);
		learnMoreTextView.setPadding(padding, padding, padding, padding);
		learnMoreTextView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
		learnMoreTextView.setText("\u24D8");
		learnMoreTextView.setTextSize(24);
		
		FrameLayout.LayoutParams learnMoreParams_f = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Sits top-left in the main FrameLayout. The base class routes its click to
		// clicked(false).
		learnMoreParams_f.gravity = Gravity.TOP | Gravity.LEFT;
		learnMoreTextView.setLayoutParams(learnMoreParams_f);
		return learnMoreTextView;
	}

	private TextView createLeftTimeView() {
		TextView timeLeftTextView = new TextView(this);
		timeLeftTextView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		timeLeftTextView.setTextSize(10);
		// updateTiming overwrites this text on every timer tick.
		timeLeftTextView.setText("TIME LEFT : (0:14)");

		LinearLayout.LayoutParams timeLeftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		timeLeftParams.leftMargin = Dips.dipsToIntPixels(8, this);
		timeLeftTextView.setLayoutParams(timeLeftParams);
		return timeLeftTextView;
	}

	private FrameLayout createMainContainer() {
		mainContainer = new FrameLayout(this);
		FrameLayout.LayoutParams mainContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mainContainer.setLayoutParams(mainContainerParams);
		mainContainer.setBackgroundResource(android.R.color.black);
		return mainContainer;
	}

	private VideoView createVideoView() {
		videoView = new VideoView(this);
		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		videoParams.gravity = Gravity.CENTER;
		videoView.setLayoutParams(videoParams);
		return videoView;
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed until the countdown ends or playback completes. closeActivity notifies
		// the view manager and cancels the timer before super closes the screen.
		if (isTimeOver || isCompleted) {
			closeActivity();
			super.onBackPressed();
		}
	}

	private void timeIsOver() {
		// The guard stops later ticks, where timeLeft stays at or below zero, from hiding and
		// showing the timer views again.
		if (!isTimeOver) {
			isTimeOver = true;
			timerView.hideTimer();
			timerView.showCloseView();
		}
	}

	public ProgressBar createProgressBar() {
		ProgressBar progressbar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar.getProgressDrawable().setColorFilter(Color.YELLOW,
				PorterDuff.Mode.SRC_IN);
		LinearLayout.LayoutParams progressbarParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 4);
		// The 4 passed to the constructor is replaced here by 4dp converted to pixels.
		int height = Dips.dipsToIntPixels(4, this);
		progressbarParams.height = height;
		progressbarParams.topMargin = Dips.dipsToIntPixels(5, this);
		progressbar.setLayoutParams(progressbarParams);
		return progressbar;
	}

	@Override
	public void updateTiming() {
		// The base update runs first so the time text and progress bar stay current. The countdown
		// advances only while the shared timer runs, so it stops while the activity is paused and
		// carries on from the same timeLeft after resume.
		super.updateTiming();
		if (timeLeft <= 0) {
			timeIsOver();
		} else {
			timerView.setSecondsValue(timeLeft / 1000);
			// Elapsed share of the countdown: timeLeft 3000 of 6000 gives (1 - 0.5) * 100 = 50
			// percent, and the seconds shown are 3000 / 1000 = 3.
			int percents = (int) ((1 - ((float) timeLeft / duration)) * 100);
			System.out.println(percents);
			timerView.setTimerProgress(percents);
			// The decrement comes after drawing, so the first tick shows the full 6 seconds at 0
			// percent.
			timeLeft -= period;
		}

	}

	@Override
	public void createManualContentView() {
		mainContainer = createMainContainer();
		LinearLayout bottomContainer = createBottomContainer();		
		videoView = createVideoView();
		learnMoreTextView = createLearnMoreView();
		learnMoreTextView = createLearnMoreView();
		progressbar = createProgressBar();

		timeLeftTextView = createLeftTimeView();

		bottomContainer.addView(timeLeftTextView);

		bottomContainer.addView(progressbar);
		
		timerView = new RoundTimerView(this);
		// The close control becomes visible only through timeIsOver. Tapping it reports the close
		// and finishes the activity.
		timerView.setCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				closeActivity();
				finish();
			}
		});

		// A FrameLayout draws later children on top, so the info view, bottom bar and timer
		// overlay the video.
		mainContainer.addView(videoView);
		mainContainer.addView(learnMoreTextView);
		mainContainer.addView(bottomContainer);
		mainContainer.addView(timerView);
		setContentView(mainContainer);
	}
}
