/*
 * Manages one rewarded ad and relays its events to the app's RewardedAdListener. loadAd checks
 * connectivity, builds a request and hands it to a provider layer created by class name, along
 * with an AdTransactionListener bound to this manager, so results come back through onLoaded,
 * onFailed and the playback callbacks. isLoading is set by loadAd and cleared by onLoaded or
 * onFailed. showAd goes through renderAdvertisement to the command listener, and destroy detaches
 * everything and marks the manager unavailable.
 */
package com.calrorel.sdk.model.manager.advertisement.rewarded;

import android.content.Context;
import android.view.View;

import com.calrorel.sdk.client.api.rewarded.RewardedAdListener;
import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.model.dto.client.AReward;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.enumeration.LayerType;
import com.calrorel.sdk.model.dto.provider.mediation.request.AdRequestDto;
import com.calrorel.sdk.model.listener.domain.ICommandListener;
import com.calrorel.sdk.model.listener.domain.impl.AdTransactionListener;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;
import com.calrorel.sdk.model.util.common.DataCollectionUtil;

import java.lang.ref.WeakReference;

public final class RewardedAdManager extends AbstractAdManager<WeakReference<Context>, RewardedAdListener, AdTransactionListener, AdRequestDto, View> {

    private static final String TAG = RewardedAdManager.class.getCanonicalName();
    private static final Object LOCKER = new Object();

    private AdTransactionListener dtoListener;
    private RewardedAdListener rewardedAdListener;
    private ICommandListener commandListener;
    /**
     * Starts true; only setAvailability and destroy change it, and renderAdvertisement does
     * nothing while it is false.
     */
    private Boolean isAvailable = true;
    private Boolean isLoading = false;
    private AdSettings adSettings;


    public RewardedAdManager(AdSettings adSettings) {
        this.adSettings = adSettings;

        // The listener is given this manager so provider results reach the callbacks below;
        // destroy releases it and sets the field to null.
        this.dtoListener = new AdTransactionListener(this);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED;
    }

    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void loadAd(WeakReference<Context> context) {
        // A null placement id is passed on unchanged to the request builder.
        loadAd(context, null);
    }

    @Override
    public void loadAd(WeakReference<Context> context, String placementId) {
        // Set before the network check, so even the no-connection path, which returns without
        // sending a request, shows loading until onFailed clears it.
        this.isLoading = true;
        this.context = context;

        if (!DataCollectionUtil.isNetworkAvailable(context.get())) {
            this.onFailed("Internet not available. Ad failed to load.", AErrorCode.NO_CONNECTION);
            return;
        }

        // The request is built from the stored context reference, the settings given at
        // construction and the placement id.
        this.loadAdvertisement(this.context, dtoListener, DataCollectionUtil.getAdRequestDto(AdFormat.REWARDED, this.context, this.adSettings, placementId));
    }

    @Override
    public void loadAdvertisement(WeakReference<Context> context, AdTransactionListener dtoListener, AdRequestDto dto) {
        this.context = context;
        try {
            // The provider layer is created by its fully qualified class name and receives the
            // listener, so its outcome reaches this manager through the callbacks rather than
            // through a return value.
            getAdapterInstance(LayerType.PROVIDER)
                    .createLayerInstance("com.calrorel.sdk.provider.manager.impl.ProviderManager", dtoListener, null)
                    .entryProcessing(context, dto);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while creating or entering the provider is reported as NO_FILL with
            // the exception's message, and reporting it also clears isLoading.
            this.onFailed(e.getMessage(), AErrorCode.NO_FILL);
        }
    }


    @Override
    public void onClicked() {
        // Each playback callback drops the event when no app listener is set, which is always the
        // case after destroy; the placement string passed to the app is always empty.
        if(this.rewardedAdListener != null)
            this.rewardedAdListener.onAdRewardedVideoClicked("");
    }

    @Override
    public void onClosed() {
        if(this.rewardedAdListener != null)
            this.rewardedAdListener.onAdRewardedVideoClosed("");
    }

    @Override
    public void onCompleted() {
        // Each completion sends a newly constructed AReward rather than one supplied by the
        // provider.
        if(this.rewardedAdListener != null)
            this.rewardedAdListener.onAdRewardedVideoComplete("", new AReward());
    }

    @Override
    public void onFailed(String message, AErrorCode code) {
        this.isLoading = false;
        if(this.rewardedAdListener != null) {
            this.rewardedAdListener.onAdRewardedVideoFailedToLoad(message, code);
        }
    }

    @Override
    public void onLoaded() {
        this.isLoading = false;
        if(this.rewardedAdListener != null) {
            this.rewardedAdListener.onAdRewardedVideoLoaded("");

        }
    }

    @Override
    public void onRenderFailed(AErrorCode code) {
        if(this.rewardedAdListener != null)
            this.rewardedAdListener.onAdRewardedVideoFailedToPlay("", code);
    }

    @Override
    public void onStarted() {
        if(this.rewardedAdListener != null) {
            // One start is reported to the app as two events, opened first and then started
            // playing.
            this.rewardedAdListener.onAdRewardedVideoOpened("");
            this.rewardedAdListener.onAdRewardedVideoStartedPlaying("");
        }

    }

    @Override
    public void destroy() {
        // The null check makes a second destroy call skip the transaction listener.
        if(this.dtoListener != null) {
            this.dtoListener.destroy();
            this.dtoListener = null;
        }
        this.rewardedAdListener = null;
        this.context = null;
        this.commandListener = null;
        // After this, showAd and renderAdvertisement do nothing.
        this.isAvailable = false;
    }

    @Override
    public void renderAdvertisement(View container) {
        // The container view is ignored, and presentation is delegated to the command listener
        // with the stored context.
        if(this.isAvailable() && this.commandListener != null) {
            this.commandListener.presentAdvertisement(this.context);
        }
    }

    @Override
    public void setAdListener(RewardedAdListener listener) {
        this.rewardedAdListener = listener;
    }

    @Override
    public void setAvailability(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    @Override
    public void setCommandListener(ICommandListener listener) {
        // The command listener is kept only if an app listener is already set, so setAdListener
        // must be called before setCommandListener or showAd will do nothing.
        if(this.rewardedAdListener != null)
            this.commandListener = listener;
    }

    @Override
    public void showAd() {
        this.renderAdvertisement(null);
    }
}
