/*
 * Prepares a Mintegral interstitial for an SSP partner and forwards its lifecycle events to a
 * FullscreenAdManager. loadAd reads only the placement and unit ids from the partner's JSON,
 * builds an MBInterstitialHandler and starts a preload; showing happens outside this class.
 * Outcomes arrive through mintegralListener, each passed on only when the manager is non-null.
 */
package com.calrorel.sdk.model.manager.bidding_ads.mintegral;

import android.content.Context;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.manager.advertisement.fullscreen.FullscreenAdManager;
import com.calrorel.sdk.model.manager.bidding_ads.base.InterstialAdBiddingManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class MintegralInterstialAdBiddingManager implements InterstialAdBiddingManager {
    private WeakReference<Context> context;
    private MBInterstitialHandler interstitialAd;
    private String placementId;
    private String unitId;
    /**
     * Not final, yet never reassigned after the constructor; every callback null-checks it.
     */
    private FullscreenAdManager fullscreenAdManager;

    public MintegralInterstialAdBiddingManager(WeakReference<Context> mContext, final FullscreenAdManager fullscreenAdManager) {
        this.context = mContext;
        this.fullscreenAdManager = fullscreenAdManager;
    }

    /**
     * Unlike the banner path, no size or bid payload is read, so only "placement" and "unit" must
     * exist; a missing one throws JSONException before any handler is created.
     */
    @Override
    public void loadAd(SspPartner sspPartner) throws Exception {
        final JSONObject jsonObj = sspPartner.getContentAsJson();
        placementId = jsonObj.getString("placement");
        unitId = jsonObj.getString("unit");


        // The handler takes its ids as a map: the unit under the literal key "unit_id" and the
        // placement under the SDK's PLACEMENT_ID constant.
        HashMap<String, Object> inputParams = new HashMap<>();
        inputParams.put("unit_id", this.unitId);
        inputParams.put(MBridgeConstans.PLACEMENT_ID, this.placementId);
        interstitialAd = new MBInterstitialHandler(context.get(),inputParams);
        // The listener is attached before preload so that the load result is delivered to it.
        interstitialAd.setInterstitialListener(mintegralListener);
        interstitialAd.preload();

    }

    private InterstitialListener mintegralListener = new InterstitialListener(){

        @Override
        public void onInterstitialLoadSuccess(MBridgeIds mBridgeIds) {
            if (fullscreenAdManager != null){
                fullscreenAdManager.onLoaded();
            }
        }

        @Override
        public void onInterstitialLoadFail(MBridgeIds mBridgeIds, String s) {
            if (fullscreenAdManager != null){
                // Load failures are reported as NO_FILL, keeping the SDK's message.
                fullscreenAdManager.onFailed(s, AErrorCode.NO_FILL);
            }
        }

        @Override
        public void onInterstitialShowSuccess(MBridgeIds mBridgeIds) {
            if (fullscreenAdManager != null){
                fullscreenAdManager.onStarted();
            }
        }

        @Override
        public void onInterstitialShowFail(MBridgeIds mBridgeIds, String s) {
            if (fullscreenAdManager != null){
                // A show failure becomes onRenderFailed with UNSPECIFIED; the SDK's message is not
                // forwarded.
                fullscreenAdManager.onRenderFailed(AErrorCode.UNSPECIFIED);
            }
        }

        @Override
        public void onInterstitialClosed(MBridgeIds mBridgeIds) {
            if (fullscreenAdManager != null){
                fullscreenAdManager.onClosed();
            }
        }

        @Override
        public void onInterstitialAdClick(MBridgeIds mBridgeIds) {
            if (fullscreenAdManager != null){
                fullscreenAdManager.onClicked();
            }
        }
    };
}
