/*
 * Plays a video ad fullscreen and reports its lifecycle. onCreate reads a VideoVto from the "VTO"
 * intent extra, sets fullscreen and orientation, and has the subclass build the views in
 * createManualContentView. It then attaches listeners and calls show. show starts playback and a
 * Timer that posts updateTiming to the UI thread every period milliseconds. Completion notifies
 * the view manager and opens an end screen, while taps fire tracking and open the landing page.
 * onPause saves the position, and onResume or a return from the landing page seeks back to it.
 */
package com.calrorel.sdk.domain.view.vast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.calrorel.sdk.domain.tracking.TrackingEventType;
import com.calrorel.sdk.domain.tracking.TrackingManager;
import com.calrorel.sdk.domain.view.BasicVideoAdActivity;
import com.calrorel.sdk.domain.view.VideoEndFullscreenStaticView;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class VideoActivity extends BasicVideoAdActivity {
	public VideoView videoView;
	public ProgressBar progressbar;
	public TextView learnMoreTextView;
	public TextView timeLeftTextView;
	/**
	 * Timer tick interval in milliseconds. Subclasses also use it as the step of their own
	 * countdowns.
	 */
	public int period = 150;
	public Timer timer;
	public FrameLayout mainContainer;

	/**
	 * Set on completion. It stops onResume from restarting playback and unlocks the back button in
	 * subclasses.
	 */
	public boolean isCompleted;
	private final int RESULT_CODE = 777;

	/**
	 * Saved in onPause and used to seek on resume. videoStarted reports a start only while it is
	 * zero.
	 */
	private int videoCurrentPosition;
	private VideoVto videoVto;
	private String videoPath;

	private String landindPageUrl;

	private boolean isStartedSended;

	private void addListeners() {
		// Completion marks the state, reports to the view manager, shows the end screen and stops
		// the timer.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				videoCompleted();
			}
		});

		// On older platforms the info listener is unavailable, so show reports the start directly
		// after calling start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int code, int extra) {
					// Only the first-rendered-frame event is consumed. Other info codes return
					// false so default handling applies.
					if (code == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
						videoStarted();
					} else {
						return false;
					}
					return true;
				}
			});
		}

		learnMoreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clicked(false);
			}
		});
		// Taps on the video and on the info view both reach clicked(boolean).
		videoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clicked();
			}
		});
	}

	private void clicked() {
		clicked(true);
	}

	private void closeTimer() {
		// Nulling the field makes repeated calls harmless and lets show replace the timer without
		// running two at once.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public abstract void createManualContentView();

	private void openLandingPage() {
		if (landindPageUrl == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landindPageUrl));
		// Returning from the opened page delivers this request code to onActivityResult. A URL
		// without a scheme has no activity to open it.
		try {
			startActivityForResult(intent, RESULT_CODE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the landing page restarts playback at the position saved when this
		// activity paused.
		if (requestCode == RESULT_CODE) {
			show();
			videoView.seekTo(videoCurrentPosition);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		prepareComponents();

		// A screen orientation of 0 selects landscape, and any other value selects portrait.
		setRequestedOrientation(videoVto.getScreenOrientation() == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The subclass must assign videoView, learnMoreTextView, timeLeftTextView and progressbar
		// here, because addListeners and show dereference them next.
		createManualContentView();
		addListeners();
		show();

		TrackingManager.getInstance().simpleTrack(new WeakReference<Context>(this), videoVto, TrackingManager.TrackingSource.TRACKING_EVENTS, TrackingEventType.IMPRESSION);
		TrackingManager.getInstance().simpleTrack(new WeakReference<Context>(this), videoVto, TrackingManager.TrackingSource.TRACKING_EVENTS, TrackingEventType.AE_IMPRESSION);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pausing before reading the position keeps the saved value from moving. The timer is
		// cancelled so no ticks run while the screen is hidden.
		videoView.pause();
		videoCurrentPosition = videoView.getCurrentPosition();
		super.onPause();
		closeTimer();
	}

	private void prepareComponents() {
		Bundle bundle = getIntent().getExtras();
		videoVto = (VideoVto) bundle.get("VTO");
		videoPath = videoVto.getVideoFilePath();
		landindPageUrl = videoVto.getTargetUri();
	}

	@SuppressWarnings("unchecked")
	private WebPageVto prepareWebPageVto() {
		WebPageVto pageVto = new WebPageVto();
		pageVto.setTargetUrl(videoVto.getTargetUri());
		pageVto.setContent(videoVto.getEndScreenContent());
		pageVto.setImpressionTrackingUrls(videoVto.getImpressionUris());
		pageVto.setAdFormat(videoVto.getAdFormat());
		pageVto.setScreenOrientation(videoVto.getScreenOrientation());

		// Click tracking URLs from the CLICK entry come first, then those from AE_CLICK. A missing
		// entry is skipped.
		ArrayList<String> clicks = new ArrayList<>();
		List<String> vastClickUrl = videoVto.getTrckEvents().get(TrackingEventType.CLICK.getName());
		if (vastClickUrl != null)
			clicks.addAll(vastClickUrl);
		List<String> iabClickUrl = videoVto.getTrckEvents().get(TrackingEventType.AE_CLICK.getName());
		if (iabClickUrl != null)
			clicks.addAll(iabClickUrl);
		pageVto.setClickTrackingUrls(clicks);
		pageVto.setAdSourceType(videoVto.getAdSourceType());

		return pageVto;
	}

	@Override
	public void onResume() {
		super.onResume();
		// show() runs here, unless playback has completed, and in onCreate. Its closeTimer call
		// keeps a single timer.
		if (!isCompleted) {
			show();
			videoView.seekTo(videoCurrentPosition);
		}
	}

	private void show() {
		// Setting the path again restarts the source, so callers seek to videoCurrentPosition
		// afterwards.
		videoView.setVideoPath(videoPath);
		videoView.start();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			videoStarted();
		}
		closeTimer();

		// The first tick runs immediately, then every period ms. Work is posted to the UI thread
		// because views are touched.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						updateTiming();
					}
				});
			}
		}, 0, period);
	}

	private void showEndScreen() {
		new VideoEndFullscreenStaticView(this, prepareWebPageVto(), getViewManager());
	}

	public void updateTiming() {
		// With a 30000 ms video at position 15000, 15000 ms are left, shown as "(0:15)", and
		// progress is 15000 * 100 / 30000 = 50. Progress reaching 100 stops the timer.
		int timeLeftNotFormatted = videoView.getDuration() - videoView.getCurrentPosition();
		int progressValue = videoView.getCurrentPosition() * 100 / videoView.getDuration();
		if (progressValue >= 100) {
			closeTimer();
		}
		timeLeftTextView.setText("TIME LEFT : " + toStringTimeFormat(timeLeftNotFormatted));
		progressbar.setProgress(progressValue);
	}

	private String toStringTimeFormat(int timeLeft) {
		// Whole seconds split into minutes and seconds: 75500 ms gives 75 s, shown as "(1:15)",
		// and 65000 ms shows as "(1:05)".
		int seconds = timeLeft / 1000;
		int minutes = seconds / 60;
		seconds = seconds % 60;
		return "(" + minutes + ":" + (seconds < 10 ? ("0" + seconds) : seconds) + ")";
	}

	private void videoCompleted() {
		isCompleted = true;
		System.out.println("***: COMPLETED");
		// The end screen is built only when a view manager exists to receive it.
		if (getViewManager() != null) {
			getViewManager().onCompleted();
			showEndScreen();
		}
		closeTimer();
	}

	private void videoStarted() {
		// The zero check keeps a resume, which seeks to a saved non-zero position, from reporting
		// another start.
		if (videoCurrentPosition == 0) {
			System.out.println("***: STARTED");
			getViewManager().onStarted();
			isStartedSended = true;
		}
	}

	/**
	 * Notifies the view manager, sends CLICK and AE_CLICK tracking, then opens the landing page if
	 * a target URI exists.
	 */
	public void clicked(boolean close) {
		System.out.println("***: CLICKED");
		getViewManager().onClicked();
		TrackingManager.getInstance().simpleTrack(new WeakReference<Context>(this), videoVto, TrackingManager.TrackingSource.TRACKING_EVENTS, TrackingEventType.CLICK);
		TrackingManager.getInstance().simpleTrack(new WeakReference<Context>(this), videoVto, TrackingManager.TrackingSource.TRACKING_EVENTS, TrackingEventType.AE_CLICK);
		openLandingPage();
	}

	/**
	 * Reports the close and stops the timer. Finishing the activity is left to the caller.
	 */
	public void closeActivity() {
		System.out.println("***: CLOSED");
		getViewManager().onClosed();
		closeTimer();
	}
}
