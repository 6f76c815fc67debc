/*
 * Builds the rewarded variant of the video ad screen: a black fullscreen FrameLayout holding the
 * centred video, a top-left info view, and a bottom bar with the remaining time and a yellow
 * progress bar. There is no countdown or close control, so the back button stays inert until the
 * video completes. The base class fills the time text and progress bar on each timer tick.
 */
package com.calrorel.sdk.domain.view.vast;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.calrorel.sdk.model.util.view.Dips;

public class RewardedVideoActivity extends VideoActivity {

	@Override
	public void createManualContentView() {
		// addListeners, show and updateTiming in the base class read the fields assigned here, so
		// each must be set before this method returns.
		mainContainer = new FrameLayout(this);
		FrameLayout.LayoutParams mainContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mainContainer.setLayoutParams(mainContainerParams);
		mainContainer.setBackgroundResource(android.R.color.black);

		videoView = new VideoView(this);
		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		videoParams.gravity = Gravity.CENTER;
		videoView.setLayoutParams(videoParams);

		// Clicks on this view go through clicked(false), which fires click tracking and opens the
		// landing page.
		learnMoreTextView = new TextView(this);
		learnMoreTextView.setClickable(true);
		int padding = Dips.dipsToIntPixels(13, this);
		learnMoreTextView.setPadding(padding, padding, padding, padding);
		learnMoreTextView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
		learnMoreTextView.setText("\u24D8");
		learnMoreTextView.setTextSize(24);
		FrameLayout.LayoutParams learnMoreParams_f = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		learnMoreParams_f.gravity = Gravity.TOP | Gravity.LEFT;
		learnMoreTextView.setLayoutParams(learnMoreParams_f);

		
		LinearLayout topcontainer = new LinearLayout(this);
		topcontainer.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams topcontainer_f = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Bottom gravity anchors this vertical bar at the lower edge of the screen.
		topcontainer_f.gravity = Gravity.BOTTOM;
		topcontainer.setLayoutParams(topcontainer_f);
		
		timeLeftTextView = new TextView(this);
		timeLeftTextView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		timeLeftTextView.setTextSize(10);
		timeLeftTextView.setText("TIME LEFT : (0:14)");

		LinearLayout.LayoutParams timeLeftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		timeLeftParams.leftMargin = Dips.dipsToIntPixels(8, this);
		timeLeftTextView.setLayoutParams(timeLeftParams);
		topcontainer.addView(timeLeftTextView);

		progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.getProgressDrawable().setColorFilter(Color.YELLOW,
				PorterDuff.Mode.SRC_IN);
		LinearLayout.LayoutParams progressbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4);
		int height = Dips.dipsToIntPixels(4, this);
		// The height is 4dp in pixels, replacing the raw 4 given to the constructor.
		progressbarParams.height = height;
		progressbarParams.topMargin = Dips.dipsToIntPixels(5, this);
		progressbar.setLayoutParams(progressbarParams);
		topcontainer.addView(progressbar);
		
		// Later children draw on top, so the info view and bottom bar overlay the video.
		mainContainer.addView(videoView);
		mainContainer.addView(learnMoreTextView);
		mainContainer.addView(topcontainer);
		setContentView(mainContainer);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored during playback. After completion, closeActivity reports the close and
		// cancels the timer, then super finishes the activity.
		if (isCompleted) {
			closeActivity();
			super.onBackPressed();
		}
	}

}
