/*
 * Bridges a VAST video ad to its ad manager by passing every lifecycle callback straight to the
 * AbstractAdManager given at construction. loadAd starts the video activity for the fullscreen and
 * rewarded formats. It hands that activity a weak reference to this object so the activity's
 * reports come back here. showAd delegates to the view manager last passed to
 * presentAdvertisement, so that call must come first.
 */
package com.calrorel.sdk.domain.view.vast;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.calrorel.sdk.domain.view.AbstractViewManager;
import com.calrorel.sdk.domain.view.BasicVideoAdActivity;
import com.calrorel.sdk.domain.view.ViewManager;
import com.calrorel.sdk.domain.view.vast.component.IOnFinalViewManagerSetupedListener;
import com.calrorel.sdk.domain.view.vast.component.VastUiHolder;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;

public final class VastViewManager extends AbstractViewManager {

	private VideoVto videoVto;

	/**
	 * Held weakly so this manager does not keep an activity or other context alive.
	 */
	private WeakReference<Context> context;
	private ViewManager finalViewManager;

	private AbstractAdManager manager;

	private IOnFinalViewManagerSetupedListener finalViewManagerListener;

	public VastViewManager(final WeakReference<Context> context, final VideoVto videoVto, AbstractAdManager manager) {
		super();
		this.videoVto = videoVto;
		this.context = context;
		this.manager = manager;
		// Looper.prepare throws if the thread already has a looper, so it is only called on a
		// thread without one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
	}

	private RelativeLayout.LayoutParams prepareLayoutParams(VastUiHolder viewholder) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}

	@Override
	public void onClosed() {
		manager.onClosed();
	}

	@Override
	public void onCompleted() {
		manager.onCompleted();
	}

	@Override
	public void onRenderFailed(AErrorCode errorCode) {
		manager.onRenderFailed(errorCode);
	}

	@Override
	public void onStarted() {
		manager.onStarted();
	}

	@Override
	public void onClicked() {
		manager.onClicked();
	}

	@Override
	public void release() {
		// unused
	}

	public void setFinalViewManagerListener(final IOnFinalViewManagerSetupedListener finalViewManagerListener) {
		this.finalViewManagerListener = finalViewManagerListener;
	}

	@Override
	public void presentAdvertisement(ViewManager viewManager) {
		// Stores the target that showAd later forwards to; a later call replaces it.
		this.finalViewManager = viewManager;
	}

	@Override
	public void setAvailability(boolean isAvailable) {
		manager.setAvailability(isAvailable);
	}

	@Override
	public void onLoaded() {
		manager.onLoaded();
	}

	@Override
	public void onFailed(String message, AErrorCode errorCode) {
		manager.onFailed(message, errorCode);
	}

	/**
	 * @return the context
	 */
	public WeakReference<Context> getContext() {
		return context;
	}

	/**
	 * @return the finalViewManager
	 */
	public ViewManager getFinalViewManager() {
		return finalViewManager;
	}

	@Override
	public void showAd() {
		Log.e("API_A", "showAd: ");
		// Throws a NullPointerException if presentAdvertisement has not stored a view manager yet.
		ViewManager finalViewManager = this.finalViewManager;
		finalViewManager.showAd();
	}

	@Override
	public void initAd() {
		Log.v("API_A", "initAd: VastViewManager");
	}

	@Override
	public void loadAd(String tagUrl) {
		// Only FULLSCREEN_D and REWARDED launch an activity; for any other format loading does
		// nothing and sends no callback.
		switch (getVideoVto().getAdFormat()) {
			case FULLSCREEN_D:
			case REWARDED:
				BasicVideoAdActivity.startAdvertisement(getContext(), getVideoVto(), new WeakReference<ViewManager>(this));
				break;
			default:
				break;
		}
	}

	/**
	 * @return the videoVto
	 */
	public VideoVto getVideoVto() {
		return videoVto;
	}

}
