/*
 * Drives one fullscreen ad's life. The constructor keeps the settings, replaces a null content
 * type with DEFAULT and creates the one AdTransactionListener that every load on this instance
 * reuses. loadAd checks the network, picks FULLSCREEN_S or FULLSCREEN_D from the content type's
 * enum position, builds a request through DataCollectionUtil and passes it to a provider layer
 * created by class name. Provider events return through the on* methods, which clear the loading
 * flag on load or failure and forward shown, clicked, dismissed and load results to the
 * FullscreenAdListener. showAd presents only through a command listener set beforehand, and
 * destroy clears state and marks the manager unavailable.
 */
package com.calrorel.sdk.model.manager.advertisement.fullscreen;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.calrorel.sdk.client.api.fullscreen.FullscreenAdListener;
import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.enumeration.ContentType;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.enumeration.LayerType;
import com.calrorel.sdk.model.dto.provider.mediation.request.AdRequestDto;
import com.calrorel.sdk.model.listener.domain.ICommandListener;
import com.calrorel.sdk.model.listener.domain.impl.AdTransactionListener;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;
import com.calrorel.sdk.model.util.common.DataCollectionUtil;

import java.lang.ref.WeakReference;

public final class FullscreenAdManager extends AbstractAdManager<
		WeakReference<Context>,
		FullscreenAdListener,
		AdTransactionListener,
		AdRequestDto,
		View> {

	private FullscreenAdListener fullscreenAdListener;
	/**
	 * Starts true; destroy or setAvailability can turn it off, and renderAdvertisement checks it
	 * before presenting.
	 */
	private Boolean isAdAvailable = true;
	/**
	 * True from loadAdvertisement until onLoaded or onFailed.
	 */
	private Boolean isLoading = false;

	private AdTransactionListener dtoListener;
	private AdFormat adFormat;
	private AdSettings adSettings;
	private ICommandListener commandListener;
	/**
	 * Stays non-null from construction until destroy, because the constructor substitutes
	 * ContentType.DEFAULT.
	 */
	private ContentType contentType;

	public FullscreenAdManager(final AdSettings adSettings,
			final ContentType contentType) {
		this.adSettings = adSettings;
		if (null == contentType) {
			this.contentType = ContentType.DEFAULT;
		} else {
			this.contentType = contentType;
		}
		// Created once here, not per load, so every loadAd on this instance passes the same
		// listener until destroy clears it.
		dtoListener = new AdTransactionListener(this);
	}

	@Override
	public void destroy() {
		if (null != dtoListener) {
			dtoListener.destroy();
			dtoListener = null;
		}
		
		fullscreenAdListener = null;
		context = null;
		commandListener = null;
		// Once false, renderAdvertisement presents nothing.
		isAdAvailable = false;
		adFormat = null;
		contentType = null;
	}

	@Override
	public AdFormat getAdFormat() {
		return adFormat;
	}
	
	public ICommandListener getCommandListener() {
		return commandListener;
	}
	
	public ContentType getContentType() {
		return contentType;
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
		loadAd(context, null);
	}

	@Override
	public void loadAd(WeakReference<Context> context, String placementID) {
		this.context = context;
		// With no network the listener gets NO_CONNECTION and the method returns before any format
		// is chosen.
		if (true != DataCollectionUtil.isNetworkAvailable(this.context.get())) {
			this.onFailed("Internet not available. Ad failed to load.",
					AErrorCode.NO_CONNECTION);
			return;
		}
		this.setAdFormat(AdFormat.FULLSCREEN_D);
		// Compares the content type's position in the ContentType declaration. Index 1 gives
		// FULLSCREEN_S and every other index keeps FULLSCREEN_D, so reordering that enum changes
		// which format is requested.
		if (1 == this.getContentType().ordinal()) {
			this.setAdFormat(AdFormat.FULLSCREEN_S);
		}

		loadAdvertisement(
				this.context,
				dtoListener,
				DataCollectionUtil.getAdRequestDto(
						getAdFormat(),
						this.context,
						adSettings,
						placementID));
	}

	@Override
	public void loadAdvertisement(
			final WeakReference<Context> context,
			final AdTransactionListener dtoListener,
			final AdRequestDto dto) {
		this.context = context;
		// Set before the provider call, so a callback made during entryProcessing can clear it.
		isLoading = true;
		try {
			// The provider layer is found by LayerType and created from its class name. Any
			// exception on the way is reported as NO_FILL with the exception's message.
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
		if (null != fullscreenAdListener) {
			fullscreenAdListener.onFullScreenAdClicked(
					new StringBuilder()
							.toString());
		}
	}

	@Override
	public void onClosed() {
		// A close event is reported as a dismissal, with an empty message.
		if (null != fullscreenAdListener) {
			fullscreenAdListener.onFullScreenAdDismissed(
					new StringBuilder()
							.toString());
		}
	}

	@Override
	public void onCompleted() {
		Log.v("API_A", "onCompleted");
	}

	@Override
	public void onFailed(String message, AErrorCode code) {
		// Loading is cleared before the listener runs, so it sees isLoading as false.
		isLoading = false;
		if (null != fullscreenAdListener) {
			fullscreenAdListener.onFullScreenAdFailedToLoad(message, code);
		}
	}

	@Override
	public void onLoaded() {
		isLoading = false;
		if (null != fullscreenAdListener) {
			fullscreenAdListener.onFullScreenAdLoaded(
					new StringBuilder()
							.toString());
		}
	}

	@Override
	public void onRenderFailed(AErrorCode ice) {
		// Render failures are only logged here; the listener is not called and isLoading is
		// unchanged.
		Log.v("API_A",
				new StringBuilder()
						.append("onRenderFailed")
						.append(": ")
						.append("doesn`t related to this ad format.")
						.toString());
	}

	@Override
	public void onStarted() {
		if (null != fullscreenAdListener) {
			// A start event is reported as the ad being shown.
			fullscreenAdListener.onFullScreenAdShown(
					new StringBuilder()
							.toString());
		}
	}

	/**
	 * The renderer argument is ignored. Nothing is presented until a command listener is set.
	 */
	@Override
	public void renderAdvertisement(View renderer) {
		// Presents with the context from the last load, which is null after destroy.
		if (true == isAvailable() && this.getCommandListener() != null) {
			this.getCommandListener()
					.presentAdvertisement(context);
		}

	}

	public void setAdFormat(AdFormat adFormat) {
		this.adFormat = adFormat;
	}

	@Override
	public void setAdListener(FullscreenAdListener fullscreenAdListener) {
		this.fullscreenAdListener = fullscreenAdListener;
	}

	@Override
	public void setAvailability(Boolean isAdAvailable) {
		this.isAdAvailable = isAdAvailable;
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
