/*
 * Loads and shows rewarded video ads. processAdContent builds a VideoVto with the dynamic assets
 * handler and registers this resolver with the ad manager. It then either caches the video and its
 * end-screen image locally or hands the bid to the Mintegral or myTarget SDK. Every outcome
 * reaches the caller through the manager's onLoaded, onFailed and playback events.
 * presentAdvertisement must run after a successful load, since it uses the view object and partner
 * ad object stored then.
 */
package com.calrorel.sdk.domain.resolver.advertisement;

import android.content.Context;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.system.a_2;
import com.my.target.ads.InterstitialAd;
import com.calrorel.sdk.domain.handler.DynamicAssetsHandler;
import com.calrorel.sdk.domain.media.MediaManager;
import com.calrorel.sdk.domain.media.OnMediaGetListener;
import com.calrorel.sdk.domain.presenter.frame.VideoViewPresenter;
import com.calrorel.sdk.domain.resolver.AbstractContentResolver;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.model.listener.domain.ICommandListener;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The final class Rewarded resolver.
 *
 * Implementation of
 * {@link AbstractContentResolver} for processing
 * and print fullscreen incoming from provider
 */
public final class RewardedContentResolver
        extends AbstractContentResolver<Object, WeakReference<Context>, AdResponseDto>
        implements ICommandListener {

    /**
     * Set by processAdContent; the media callbacks update it before onLoaded fires.
     */
    private VideoVto vto;
    private VideoViewPresenter viewPresenter;
    private AbstractAdManager adManager;
    /**
     * Partner ad objects are created only for their partner type; presentAdvertisement uses them
     * to show the loaded ad.
     */
    private MBBidRewardVideoHandler mintegralAd;
    private InterstitialAd mytargetAd;

    /**
     * Instantiates a new Rewarded resolver.
     *
     * @param transitionListener the transition listener
     */
    public RewardedContentResolver(DataTransitionListener transitionListener) {
        super(transitionListener);
    }

    /**
     * Rewarded content always uses the dynamic assets handler; the cast fails if the fabric
     * returns another kind.
     */
    private AbstractVto prepareData(AdResponseDto responseDto) throws Exception {
        DynamicAssetsHandler assetsHandler = (DynamicAssetsHandler) getAssetsHandlerFabric().getAssetsHandler(responseDto);
        return assetsHandler.prepareAssets(responseDto);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void presentAdvertisement(final WeakReference<Context> context) {
        // A null partner type means the files were cached locally and play through a
        // VideoViewPresenter. An unknown partner type shows nothing.
        String partnerType = vto.getPartnerType();

        if (partnerType==null) {
            viewPresenter = (VideoViewPresenter) getViewPresenterFabric().getPresenter(context, vto);
            viewPresenter.buildAdView();
            viewPresenter.prepareAdView();
        } else {
            if ("mintegral".equals(partnerType)) {
                // Unlike the fullscreen path, the Mintegral rewarded handler is shown by passing
                // the bid content again.
                mintegralAd.showFromBid(vto.getContent());
            } else if ("mytarget".equals(partnerType)) {
                mytargetAd.show();
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override public Object processAdContent(final WeakReference<Context> context, AdResponseDto responseDto)  {
        try {
            // A result that is not a VideoVto throws here and ends in the NO_FILL catch below.
            vto = (VideoVto) prepareData(responseDto);
            adManager = getTransitionListener().getAdManager();
            adManager.setCommandListener(this);

            String partnerType = vto.getPartnerType();

            if(partnerType==null) {
                // The end-screen image is fetched only after the video download succeeds, so
                // onLoaded fires only once both files are cached.
                MediaManager.getInstance(context).getMedia(vto.getContentUri(), new OnMediaGetListener() {
                    @Override public void OnFailure(String msg) {
                        adManager.onFailed(msg, AErrorCode.NO_FILL);
                    }

                    @Override public void onSuccess(String localPath) {
                        vto.setVideoFilePath(localPath);
                        // Replace the remote url('...') in the end screen with the locally cached file
                        String content = vto.getEndScreenContent();
                        // For "a url('b') c", indexUrl is 7, lastIndexUrl is 8, and the extracted
                        // url is "b".
                        int indexUrl = content.indexOf("url('") + 5;
                        int lastIndexUrl = content.indexOf("')");
                        // A missing "url('" makes indexUrl 4, and a missing "')" makes
                        // lastIndexUrl -1. Both fail the load instead of throwing in substring.
                        if (indexUrl < 5 || lastIndexUrl < indexUrl) {
                            adManager.onFailed("End screen url not found", AErrorCode.NO_FILL);
                            return;
                        }
                        String mediaUrl = content.substring(indexUrl, lastIndexUrl);
                        MediaManager.getInstance(context).getMedia(mediaUrl, new OnMediaGetListener() {
                            @Override public void OnFailure(String msg) {
                                adManager.onFailed(msg, AErrorCode.NO_FILL);
                            }

                            @Override public void onSuccess(String localPath) {
                                String newUrl = "file://" + localPath;
                                String newContent = content.substring(0, indexUrl - 5) + "url(" + newUrl + content.substring(lastIndexUrl + 1);
                                vto.setEndScreenContent(newContent);
                                adManager.onLoaded();
                            }
                        });
                    }
                });
            } else {
                // Partner ads carry their bid payload in the content field.
                String bid = vto.getContent();
                if ("mintegral".equals(partnerType)) {
                    Map<String, Object> params = vto.getParams();
                    String placementId = (String)params.get("placementId");
                    String unitId = (String)params.get("adUnitId");

                    a_2 mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
                    // Initialises the Mintegral SDK on each load, before the rewarded handler is
                    // created for the ids read from params.
                    mBridgeSDK.init(mBridgeSDK.getMBConfigurationMap("", ""), context.get());

                    mintegralAd = new MBBidRewardVideoHandler(context.get(), placementId, unitId);
                    mintegralAd.setRewardVideoListener(new RewardVideoListener() {
                        // Only video load success counts as loaded. A show failure maps to a
                        // render failure, and end-card display is not forwarded.
                        @Override public void onLoadSuccess(MBridgeIds ids) { }

                        @Override public void onVideoLoadSuccess(MBridgeIds ids) { adManager.onLoaded(); }

                        @Override public void onVideoLoadFail(MBridgeIds ids, String s) { adManager.onFailed(s, AErrorCode.NO_FILL); }

                        @Override public void onAdShow(MBridgeIds ids) { adManager.onStarted(); }

                        @Override public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) { adManager.onClosed(); }

                        @Override public void onShowFail(MBridgeIds ids, String s) { adManager.onRenderFailed(AErrorCode.UNSPECIFIED); }

                        @Override public void onVideoAdClicked(MBridgeIds ids) { adManager.onClicked(); }

                        @Override public void onVideoComplete(MBridgeIds ids) { adManager.onCompleted(); }

                        @Override public void onEndcardShow(MBridgeIds ids) { }
                    });

                    mintegralAd.loadFromBid(bid);
                } else if ("mytarget".equals(partnerType)) {
                    // The myTarget path uses an InterstitialAd for rewarded content and forwards
                    // its events to the same manager calls.
                    mytargetAd = new InterstitialAd(1, context.get());
                    mytargetAd.setListener(new InterstitialAd.InterstitialAdListener() {
                        @Override public void onLoad(InterstitialAd interstitialAd) { adManager.onLoaded(); }

                        @Override public void onNoAd(String s, InterstitialAd interstitialAd) { adManager.onFailed(s, AErrorCode.NO_FILL); }

                        @Override public void onDismiss(InterstitialAd interstitialAd) { adManager.onClosed(); }

                        @Override public void onDisplay(InterstitialAd interstitialAd) { adManager.onStarted(); }

                        @Override public void onVideoCompleted(InterstitialAd interstitialAd) { adManager.onCompleted(); }

                        @Override public void onClick(InterstitialAd interstitialAd) { adManager.onClicked(); }
                    });

                    mytargetAd.loadFromBid(bid);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Looks the manager up again, because the field is not yet assigned if prepareData
            // threw.
            getTransitionListener().getAdManager().onFailed(e.getMessage(), AErrorCode.NO_FILL);
        }

        // Always returns null; results are delivered only through the manager.
        return null;
    }
}
