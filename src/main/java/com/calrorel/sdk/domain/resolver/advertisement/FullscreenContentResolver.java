/*
 * Loads and shows fullscreen ads in two formats: FULLSCREEN_S builds page content with the static
 * assets handler, and FULLSCREEN_D builds video content with the dynamic one. processAdContent
 * stores the format and dispatches to processInterstitial or processVideo. Each of these builds
 * the view object, registers this resolver with the ad manager, then caches media or starts a
 * partner SDK load, and reports onLoaded or onFailed. presentAdvertisement must follow a
 * successful load, because it reads the format, the view object and the partner ad objects stored
 * by then.
 */
package com.calrorel.sdk.domain.resolver.advertisement;

import android.content.Context;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.system.a_2;
import com.my.target.ads.InterstitialAd;
import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.domain.enumeration.AdSourceType;
import com.calrorel.sdk.domain.handler.DynamicAssetsHandler;
import com.calrorel.sdk.domain.handler.StaticAssetsHandler;
import com.calrorel.sdk.domain.media.MediaManager;
import com.calrorel.sdk.domain.media.OnMediaGetListener;
import com.calrorel.sdk.domain.presenter.AbstractViewPresenter;
import com.calrorel.sdk.domain.resolver.AbstractContentResolver;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.dto.provider.mediation.response.AdResponseDto;
import com.calrorel.sdk.model.listener.domain.DataTransitionListener;
import com.calrorel.sdk.model.listener.domain.ICommandListener;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The final class Fullscreen resolver.
 *
 * Implementation of {@link AbstractContentResolver} for processing
 * and print fullscreen incoming from provider
 *
 */
public final class FullscreenContentResolver
        extends AbstractContentResolver<Object, WeakReference<Context>, AdResponseDto>
        implements ICommandListener {

    /**
     * Set by processAdContent and read afterwards by prepareData and presentAdvertisement.
     */
    private AdFormat adFormat;
    /**
     * View object for the current response; the media callbacks rewrite its content in place
     * before they signal onLoaded.
     */
    private AbstractVto vto;
    private AbstractViewPresenter viewPresenter;
    /**
     * Partner ad objects are created only for their matching partner type; presentAdvertisement
     * uses them to show the loaded ad.
     */
    private MBBidInterstitialVideoHandler mintegralAd;
    private InterstitialAd mytargetAd;
    /**
     * The callbacks read this field, so it is assigned before any load or download starts.
     */
    private AbstractAdManager adManager;

    /**
     * Instantiates a new Fullscreen resolver.
     *
     * @param transitionListener the transition listener
     */
    public FullscreenContentResolver(DataTransitionListener transitionListener) {
        super(transitionListener);
    }

    /**
     * Casts the handler returned by the fabric according to the format. processAdContent only
     * calls this path with FULLSCREEN_S or FULLSCREEN_D, so the default branch, which reports
     * NO_FILL and returns null, is not reached from there.
     */
    private AbstractVto prepareData(AdResponseDto responseDto) throws Exception {
        switch (adFormat) {
            case FULLSCREEN_S:
                StaticAssetsHandler staticAssetsHandler = (StaticAssetsHandler) getAssetsHandlerFabric().getAssetsHandler(responseDto);
                return staticAssetsHandler.prepareAssets(responseDto);

            case FULLSCREEN_D:
                DynamicAssetsHandler dynamicAssetsHandler = (DynamicAssetsHandler) getAssetsHandlerFabric().getAssetsHandler(responseDto);
                return dynamicAssetsHandler.prepareAssets(responseDto);

            default:
                getTransitionListener().getAdManager().onFailed("", AErrorCode.NO_FILL);
                break;
        }

        return null;
    }

    /**
     * Reports the static view object as loaded. For cross-promo sources it first rewrites the page
     * to use a cached local copy of its url('...') resource. Any exception, such as a failed cast
     * or substring, becomes a NO_FILL failure.
     */
    private void processInterstitial(WeakReference<Context> context, AdResponseDto responseDto) throws Exception {
        try {
            vto = prepareData(responseDto);

            adManager = getTransitionListener().getAdManager();
            adManager.setCommandListener(this);

            if (responseDto.getSourceType() == AdSourceType.CROSS_PROMO_PLATFORM) {
                // Replace the remote url('...') in the page with the locally cached file
                String content = ((WebPageVto)vto).getContent();
                // The url lies between the first "url('" (its 5 characters are skipped) and the
                // first "')". For "a url('b') c", "url('" starts at 2, so indexUrl is 7 and
                // lastIndexUrl is 8, which gives "b".
                int indexUrl = content.indexOf("url('") + 5;
                int lastIndexUrl = content.indexOf("')");
                String mediaUrl = content.substring(indexUrl, lastIndexUrl);
                MediaManager.getInstance(context).getMedia(mediaUrl, new OnMediaGetListener() {
                    @Override public void OnFailure(String msg) {
                        adManager.onFailed(msg, AErrorCode.NO_FILL);
                    }

                    @Override public void onSuccess(String localPath) {
                        String newUrl = "file://" + localPath;
                        String newContent = content.substring(0, indexUrl - 5) + "url(" + newUrl + content.substring(lastIndexUrl + 1);
                        ((WebPageVto)vto).setContent(newContent);
                        adManager.onLoaded();
                    }
                });
            } else {
                adManager.onLoaded();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adManager.onFailed(e.getMessage(), AErrorCode.NO_FILL);
        }
    }

    /**
     * With no partner type, the video and then its end-screen image are downloaded in turn, and
     * onLoaded fires only after both succeed. With a partner type, the bid is handed to that
     * partner's SDK. An unknown partner type starts no load and reports nothing. Exceptions
     * propagate to processAdContent.
     */
    private void processVideo(WeakReference<Context> context, AdResponseDto responseDto) throws Exception {
        vto = prepareData(responseDto);
        // If the content is not a VideoVto, this throws and ends as a NO_FILL failure in
        // processAdContent.
        VideoVto videoVto = (VideoVto) vto;
        adManager = getTransitionListener().getAdManager();
        adManager.setCommandListener(this);

        String partnerType = videoVto.getPartnerType();

        if (partnerType==null) {
            MediaManager.getInstance(context).getMedia(((VideoVto) vto).getContentUri(), new OnMediaGetListener() {
                @Override public void OnFailure(String msg) {
                    adManager.onFailed(msg, AErrorCode.NO_FILL);
                }

                // Stores the cached video path before it caches the end-screen image.
                @Override public void onSuccess(String localPath) {
                    ((VideoVto) vto).setVideoFilePath(localPath);
                    String content = ((VideoVto) vto).getEndScreenContent();
                    int indexUrl = content.indexOf("url('") + 5;
                    int lastIndexUrl = content.indexOf("')");
                    // indexOf returns -1 for a missing marker. A missing "url('" makes indexUrl 4,
                    // and a missing or earlier "')" makes lastIndexUrl smaller than indexUrl. Both
                    // cases fail the load instead of throwing in substring.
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
                            ((VideoVto) vto).setEndScreenContent(newContent);
                            adManager.onLoaded();
                        }
                    });
                }
            });
        } else {
            // For partner ads, the content field holds the bid payload.
            String bid = videoVto.getContent();
            if ("mintegral".equals(partnerType)) {
                Map<String, Object> params = videoVto.getParams();
                String placementId = (String)params.get("placementId");
                String unitId = (String)params.get("adUnitId");

                a_2 mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
                // The Mintegral SDK is initialised on every load, before the handler is created.
                mBridgeSDK.init(mBridgeSDK.getMBConfigurationMap("", ""), context.get());

                mintegralAd = new MBBidInterstitialVideoHandler(context.get(), placementId, unitId);
                mintegralAd.setInterstitialVideoListener(new InterstitialVideoListener() {
                    // Load success alone is ignored; the ad counts as loaded only once the video
                    // itself has loaded.
                    @Override public void onLoadSuccess(MBridgeIds ids) { }

                    @Override public void onVideoLoadSuccess(MBridgeIds ids) { adManager.onLoaded(); }

                    @Override public void onVideoLoadFail(MBridgeIds ids, String s) { adManager.onFailed(s, AErrorCode.NO_FILL); }

                    @Override public void onAdShow(MBridgeIds ids) { adManager.onStarted(); }

                    @Override public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) { adManager.onClosed(); }

                    // A show failure is reported as a render failure, not as a load failure.
                    @Override public void onShowFail(MBridgeIds ids, String s) { adManager.onRenderFailed(AErrorCode.UNSPECIFIED); }

                    @Override public void onVideoAdClicked(MBridgeIds ids) { adManager.onClicked(); }

                    @Override public void onVideoComplete(MBridgeIds ids) { adManager.onCompleted(); }

                    // End-card display and the reward-close variant are not forwarded to the
                    // manager.
                    @Override public void onEndcardShow(MBridgeIds ids) { }

                    @Override public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) { }
                });

                mintegralAd.loadFromBid(bid);
            } else if ("mytarget".equals(partnerType)) {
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
    }

    /**
     * {@inheritDoc}
     */
    @Override public void presentAdvertisement(WeakReference<Context> context) {
        // Partner video ads are shown by the SDK object created during load, and all other content
        // goes through a presenter. The VideoVto cast runs only for FULLSCREEN_D, where
        // processVideo already made the same cast.
        if (adFormat == AdFormat.FULLSCREEN_D && ((VideoVto) vto).getPartnerType()!=null) {
            String partnerType = ((VideoVto) vto).getPartnerType();
            // A partner type other than the two known ones shows nothing.
            if ("mintegral".equals(partnerType)) {
                mintegralAd.showFromBid();
            } else if ("mytarget".equals(partnerType)) {
                mytargetAd.show();
            }
        } else {
            viewPresenter = getViewPresenterFabric().getPresenter(context, vto);
            viewPresenter.buildAdView();
            viewPresenter.prepareAdView();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public Object processAdContent(WeakReference<Context> context, AdResponseDto responseDto) {
        // Stored before dispatch because prepareData and presentAdvertisement read the format from
        // this field.
        adFormat = responseDto.getAdFormat();
        try {
            switch (adFormat) {
                case FULLSCREEN_S:
                    processInterstitial(context, responseDto);
                    break;
                case FULLSCREEN_D:
                    processVideo(context, responseDto);
                    break;
                default:
                    // Any format other than the two fullscreen ones reports NO_FILL at once.
                    getTransitionListener().getAdManager().onFailed("", AErrorCode.NO_FILL);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            getTransitionListener().getAdManager().onFailed(e.getMessage(), AErrorCode.NO_FILL);
        }

        // Always returns null; outcomes reach the caller only through the ad manager.
        return null;
    }
}
