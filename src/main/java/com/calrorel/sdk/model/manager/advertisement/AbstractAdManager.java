/*
 * Base for the ad managers of each format, which also act as the client AdListener.
 * processAdvertisement reads the response from the transaction listener. If a partner was chosen
 * and its name maps to a bidding manager, that bidding manager loads the ad. Otherwise the
 * domain-layer manager, built through the layer adapter, receives the response. Bidding managers
 * are picked first by partner name and then by getAdFormat. Both paths use the shared context
 * field.
 */
package com.calrorel.sdk.model.manager.advertisement;

import android.content.Context;
import android.view.View;

import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.model.adapter.AbstractAdapter;
import com.calrorel.sdk.model.adapter.LayerAdapterFabric;
import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.enumeration.LayerType;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;
import com.calrorel.sdk.model.listener.IPListener;
import com.calrorel.sdk.model.listener.client.AdListener;
import com.calrorel.sdk.model.listener.domain.ICommandListener;
import com.calrorel.sdk.model.listener.domain.impl.AdTransactionListener;
import com.calrorel.sdk.model.manager.SolutionManager;
import com.calrorel.sdk.model.manager.advertisement.banner.BannerAdManager;
import com.calrorel.sdk.model.manager.advertisement.fullscreen.FullscreenAdManager;
import com.calrorel.sdk.model.manager.advertisement.rewarded.RewardedAdManager;
import com.calrorel.sdk.model.manager.bidding_ads.base.BaseBiddingManager;
import com.calrorel.sdk.model.manager.bidding_ads.facebook.FacebookBannerAdBiddingManager;
import com.calrorel.sdk.model.manager.bidding_ads.facebook.FacebookInterstialAdBiddingManager;
import com.calrorel.sdk.model.manager.bidding_ads.facebook.FacebookRewardedAdBiddingManager;
import com.calrorel.sdk.model.manager.bidding_ads.mintegral.MintegralBannerAdBiddingManager;
import com.calrorel.sdk.model.manager.bidding_ads.mintegral.MintegralInterstialAdBiddingManager;
import com.calrorel.sdk.model.manager.bidding_ads.mintegral.MintegralRewardedAdBiddingManager;

import java.lang.ref.WeakReference;

public abstract class AbstractAdManager<T extends WeakReference<Context>,N,S extends IPListener,U extends BaseModel, V extends View> implements AdManager<T,N>, AdListener {

    /**
     * Builds the bidding manager for the facebook25 partner according to the current format,
     * passing this manager cast to that format's subclass. A subclass whose type does not match
     * its getAdFormat throws ClassCastException. Both fullscreen variants get the interstitial
     * manager, and formats not listed return null.
     */
    private BaseBiddingManager getFacebookManager(WeakReference<Context> context){

        BaseBiddingManager manager = null;

        switch (getAdFormat()) {
            case BANNER:
                manager = new FacebookBannerAdBiddingManager(context, (BannerAdManager) this);
                break;
            case FULLSCREEN_S:
                manager = new FacebookInterstialAdBiddingManager(context, (FullscreenAdManager) this);
                break;
            case FULLSCREEN_D:
                manager = new FacebookInterstialAdBiddingManager(context, (FullscreenAdManager) this);
                break;
            case REWARDED:
                manager = new FacebookRewardedAdBiddingManager(context, (RewardedAdManager) this);
                break;
        }

        return manager;
    }

    /**
     * Same mapping as getFacebookManager for the mintegral partner. For example, REWARDED yields
     * MintegralRewardedAdBiddingManager, and formats not listed return null.
     */
    private BaseBiddingManager getMintegralManager(WeakReference<Context> context){

        BaseBiddingManager biddingManager = null;

        switch (getAdFormat()) {
            case BANNER:
                biddingManager = new MintegralBannerAdBiddingManager(context, (BannerAdManager) this);
                break;
            case FULLSCREEN_S:
                biddingManager = new MintegralInterstialAdBiddingManager(context, (FullscreenAdManager) this);
                break;
            case FULLSCREEN_D:
                biddingManager = new MintegralInterstialAdBiddingManager(context, (FullscreenAdManager) this);
                break;
            case REWARDED:
                biddingManager = new MintegralRewardedAdBiddingManager(context, (RewardedAdManager) this);
                break;
        }

        return biddingManager;
    }

    /**
     * Looks up a layer's adapter through LayerAdapterFabric. processAdvertisement uses the DOMAIN
     * layer to create the domain manager.
     */
    public  AbstractAdapter getAdapterInstance(LayerType layerType) {
        return LayerAdapterFabric.getLayerAdapter(layerType);
    }

    /**
     * Expects the listener to have stored its response already, as AdTransactionListener.onSuccess
     * does. Any exception here, such as a null response, a null partner name or a failed cast, is
     * reported through onFailed with NO_FILL instead of propagating.
     */
    public void processAdvertisement(AdTransactionListener listener){

        AdResponseDto response = listener.getResponseDto();
        BaseBiddingManager biddingManager = null;

        try {
            if (response.getChosenPartner() != null) {

                // Reads the shared context field rather than a parameter, so that field must be
                // assigned before processing.
                biddingManager = getBiddingManagerForPartner(context, response.getChosenPartner());

                if (biddingManager != null) {
                    biddingManager.loadAd(response.getChosenPartner());
                } else {
                    // A chosen partner with no bidding manager, such as adcolony25 or an unknown
                    // name, falls back to the domain path.
                    SolutionManager solutionManager = getAdapterInstance(LayerType.DOMAIN).createLayerInstance("com.calrorel.sdk.domain.manager.impl.DomainManager",
                            listener,null);
                    solutionManager.entryProcessing(this.context,listener.getResponseDto());
                }

            } else {
                // No partner chosen: the domain manager, created from its class name with this
                // listener, processes the response.
                SolutionManager solutionManager = getAdapterInstance(LayerType.DOMAIN).createLayerInstance("com.calrorel.sdk.domain.manager.impl.DomainManager",
                        listener,null);
                solutionManager.entryProcessing(this.context,listener.getResponseDto());
            }

        } catch (final Exception e) {
            this.onFailed(e.getMessage(),AErrorCode.NO_FILL);
        }
    }

    /**
     * Matches the partner name exactly and case-sensitively. For example, mintegral with format
     * BANNER yields MintegralBannerAdBiddingManager. A null name makes the string switch throw
     * NullPointerException, and any name not listed returns null.
     */
    public BaseBiddingManager getBiddingManagerForPartner(WeakReference<Context> context, SspPartner chosenPartner){

        BaseBiddingManager manager = null;
        switch (chosenPartner.getPartnerName()) {
            case "facebook25":
                manager = getFacebookManager(context);
                break;
            case "mintegral":
                manager = getMintegralManager(context);
                break;

            // Listed, but yields no manager, so callers treat it like an unknown partner.
            case "adcolony25":
                break;
        }

        return manager;
    }

    public abstract boolean isAvailable();

    public abstract void showAd();

    public abstract void renderAdvertisement(V view);

    public abstract void loadAd(T context);

    public abstract void loadAd(T context,String placement);

    public abstract void loadAdvertisement(T context, S listener, U item);

    public abstract void destroy();

    public abstract void setCommandListener(ICommandListener listener);

    public abstract boolean isLoading();

    public abstract void setAdListener(N listener);

    public abstract void setAvailability(Boolean availability);

    /**
     * Drives both bidding factories. A null format makes their enum switch throw
     * NullPointerException.
     */
    public abstract AdFormat getAdFormat();

    /**
     * Public and shared by both processing paths. Because the Context is held weakly, get() can
     * return null once it has been collected.
     */
    public WeakReference<Context> context;

}
