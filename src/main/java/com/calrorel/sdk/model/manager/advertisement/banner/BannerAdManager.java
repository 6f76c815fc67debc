/*
 * Drives one banner ad's life. loadAd checks the network, sets the format to BANNER, builds a
 * request through DataCollectionUtil and hands it to a provider layer created by class name. An
 * AdTransactionListener bound to this manager carries provider events back into the on* methods,
 * and most of them forward to the AdViewListener. Showing is separate: showAd presents only
 * through an ICommandListener set beforehand, and only while the manager is available. destroy
 * drops the listeners and context, empties the AdView and marks the manager unavailable.
 */
package com.calrorel.sdk.model.manager.advertisement.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.calrorel.sdk.client.api.banner.AdView;
import com.calrorel.sdk.client.api.banner.AdViewListener;
import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.enumeration.LayerType;
import com.calrorel.sdk.model.dto.provider.mediation.request.AdRequestDto;
import com.calrorel.sdk.model.listener.domain.ICommandListener;
import com.calrorel.sdk.model.listener.domain.impl.AdTransactionListener;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;
import com.calrorel.sdk.model.util.common.DataCollectionUtil;

import java.lang.ref.WeakReference;

public final class BannerAdManager extends AbstractAdManager<
		WeakReference<Context>,
		AdViewListener,
		AdTransactionListener,
		AdRequestDto,
		View> {
	/**
	 * Starts true and is switched off by destroy or setAvailability; renderAdvertisement checks it
	 * before presenting anything.
	 */
	private Boolean isAdAvailable = true;
	/**
	 * True from the start of loadAdvertisement until onLoaded or onFailed; onRenderFailed leaves
	 * it as it is.
	 */
	private Boolean isLoading = false;
	private AdViewListener adViewListener;
	private AdTransactionListener dtoListener;
	private AdFormat adFormat;
	private AdSettings adSettings;
	/**
	 * Host view supplied through setAdView; destroy removes its child views before dropping the
	 * reference.
	 */
	private AdView view;
	/**
	 * Supplied from outside through setCommandListener; while it is null, showAd presents nothing.
	 */
	private ICommandListener commandListener;

	@Override
	public void destroy() {
		// The transaction listener from the last loadAd is destroyed first; if loadAd was never
		// called it is null and skipped.
		if (null != dtoListener) {
			dtoListener.destroy();
			dtoListener = null;
		}

		adViewListener = null;
		adFormat = null;
		context = null;
		// Once false, later showAd calls present nothing, even if a command listener is set again.
		isAdAvailable = false;
		commandListener = null;
		if (null != view) {
			view.removeAllViews();
			view = null;
		}
	}
	
	@Override
	public AdFormat getAdFormat() {
		return adFormat;
	}
	
	public AdSettings getAdSettings() {
		return adSettings;
	}

	public AdView getAdView() {
		return view;
	}

	public ICommandListener getCommandListener() {
		return commandListener;
	}

	@Override
	public boolean isAvailable() {
		return isAdAvailable;
	}
	
	@Override
	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public void loadAd(WeakReference<Context> context) {
		// Delegates with a null placement ID, which goes unchanged into the request
		// DataCollectionUtil builds.
		loadAd(context, null);
	}

	@Override
	public void loadAd(WeakReference<Context> context, String placementID) {
		this.context = context;
		// A new listener is made on each load and is bound to this manager for provider callbacks.
		// It is created before the network check, so destroy has one to release even when the load
		// stops early.
		dtoListener = new AdTransactionListener(this);
		// With no network the listener gets NO_CONNECTION and no request is built, so adFormat
		// keeps its earlier value.
		if (true != DataCollectionUtil.isNetworkAvailable(context.get())) {
			this.onFailed("Internet not available. Ad failed to load.",
					AErrorCode.NO_CONNECTION);
			return;
		}
		// Must come before getAdRequestDto, which reads the format back through getAdFormat.
		this.setAdFormat(AdFormat.BANNER);
		loadAdvertisement(context,
				dtoListener,
				DataCollectionUtil.getAdRequestDto(
						getAdFormat(),
						context,
						adSettings,
						placementID));
	}

	@Override
	public void loadAdvertisement(
			final WeakReference<Context> context,
			final AdTransactionListener dtoListener,
			final AdRequestDto dto) {
		this.context = context;
		// Set before the provider call, so a callback to onLoaded or onFailed made during
		// entryProcessing clears it afterwards.
		isLoading = true;
		try {
			// The provider layer is found by LayerType and created from its class name. Any
			// exception from lookup, creation or entryProcessing is reported as NO_FILL with the
			// exception's message.
			getAdapterInstance(LayerType.PROVIDER)
					.createLayerInstance(
							"com.calrorel.sdk.provider.manager.impl.ProviderManager",
							dtoListener,
							null)
					.entryProcessing(context, dto);
		} catch (Exception e) {
			e.printStackTrace();
			this.onFailed(e.getMessage(),
					AErrorCode.NO_FILL);
		}
	}

	@Override
	public void onClicked() {
		if (null != adViewListener) {
			adViewListener.onAdViewClicked(
					new StringBuilder()
							.append("onClicked")
							.toString());
		}
	}

	@Override
	public void onClosed() {
		Log.v("API_A",
				new StringBuilder()
						.append("onClosed")
						.append(": ")
						.append("doesn`t related to this ad format.")
						.toString());
	}

	@Override
	public void onCompleted() {
		Log.v("API_A",
				new StringBuilder()
						.append("onCompleted")
						.append(": ")
						.append("doesn`t related to this ad format.")
						.toString());
	}

	@Override
	public void onFailed(String message, AErrorCode code) {
		// Loading is cleared before notifying, so a listener that checks isLoading sees false.
		isLoading = false;
		if (null != adViewListener) {
			adViewListener.onAdViewFailedToLoad(message, code);
		}
	}

	@Override
	public void onLoaded() {
		isLoading = false;
		if (null != adViewListener) {
			adViewListener.onAdViewLoaded("");
		}
	}
	/**
	 * Render failures reuse the failed-to-load callback with the fixed message "onRenderFailed"
	 * and do not touch isLoading.
	 */
	@Override
	public void onRenderFailed(AErrorCode code) {
		if (null != adViewListener) {
			adViewListener.onAdViewFailedToLoad(
					new StringBuilder()
							.append("onRenderFailed")
							.toString(),
					code);
		}
	}

	@Override
	public void onStarted() {
		if (null != adViewListener) {
			// A start event is reported as an expansion, with an empty message.
			adViewListener.onAdViewExpanded(
					new StringBuilder()
							.toString());
		}
	}

	/**
	 * The renderer argument is not used; showAd() passes null. Nothing is presented until
	 * setCommandListener has been called.
	 */
	@Override
	public void renderAdvertisement(View renderer) {
		// Presents with the context stored by the last load, which is null after destroy.
		if (true == isAvailable() && commandListener != null) {
			commandListener.presentAdvertisement(context);
		}

	}

	public void setAdFormat(AdFormat format) {
		this.adFormat = format;
	}

	@Override
	public void setAdListener(AdViewListener listener) {
		this.adViewListener = listener;
	}
	
	public void setAdSettings(AdSettings adSettings) {
		this.adSettings = adSettings;
	}

	public void setAdView(AdView view) {
		this.view = view;
	}
	
	@Override
	public void setAvailability(Boolean flag) {
		isAdAvailable = flag;
	}

	@Override
	public void setCommandListener(ICommandListener iCommand) {
		this.commandListener = iCommand;
	}

	@Override
	public void showAd() {
		renderAdvertisement(null);
	}
}
