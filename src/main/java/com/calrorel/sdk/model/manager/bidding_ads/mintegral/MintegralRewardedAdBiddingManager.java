/*
 * Adapts the Mintegral rewarded-video SDK to the RewardedAdManager callbacks. loadAd reads the
 * placement and unit ids from the partner's JSON, builds an MBRewardVideoHandler on the held
 * context, attaches the shared listener and starts a load. The listener then forwards SDK events
 * to the manager. The ids that loadAd stores are the ones the load-success check compares against,
 * so loadAd must run before any callback arrives.
 */
package com.calrorel.sdk.model.manager.bidding_ads.mintegral;

import android.content.Context;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.manager.advertisement.rewarded.RewardedAdManager;
import com.calrorel.sdk.model.manager.bidding_ads.base.RewardedAdBiddingManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MintegralRewardedAdBiddingManager implements RewardedAdBiddingManager {

    /**
     * Held weakly, so context.get() in loadAd returns null once the context has been garbage
     * collected.
     */
    private WeakReference<Context> context;
    private final RewardedAdManager rewardedAdManager;
    private String placementId;
    private String unitId;
    private MBRewardVideoHandler rewardedVideoAd;

    public MintegralRewardedAdBiddingManager(WeakReference<Context> mContext,  final RewardedAdManager rewardedAdManager){
        this.rewardedAdManager = rewardedAdManager;
        context = mContext;
    }

    @Override
    public void loadAd(SspPartner sspPartner) throws JSONException {
        final JSONObject jsonObj = sspPartner.getContentAsJson();
        // Both keys are required, since getString throws JSONException for a missing key, and that
        // exception reaches the caller before any handler is built.
        placementId = jsonObj.getString("placement");
        unitId = jsonObj.getString("unit");

        // Each call replaces the previous handler and ids, so only the most recent load's ids pass
        // the match in onVideoLoadSuccess.
        rewardedVideoAd = new MBRewardVideoHandler(context.get(), placementId, unitId);
        rewardedVideoAd.setRewardVideoListener(listener);

        rewardedVideoAd.loadFormSelfFilling();

    }

    /**
     * Reads the outer fields when a callback fires rather than when it is created, so it always
     * sees the ids from the latest loadAd.
     */
    private RewardVideoListener listener = new RewardVideoListener() {


        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            if (rewardedAdManager != null){
                System.out.println("*** MIntegral: loaded: "+placementId +" "+unitId);
                // The manager is told of a load only when both ids match the current placement and
                // unit, and events for any other ids are ignored.
                if ( placementId.equals(mBridgeIds.getPlacementId()) && unitId.equals(mBridgeIds.getUnitId())){
                    rewardedAdManager.onLoaded();
                }
            }
        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            if (rewardedAdManager !=null){
                // Every load failure is reported as NO_FILL, carrying the SDK's message text.
                rewardedAdManager.onFailed(s, AErrorCode.NO_FILL);
            }
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            if (rewardedAdManager !=null){
                rewardedAdManager.onStarted();
            }
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {

        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            if (rewardedAdManager != null){
                rewardedAdManager.onClosed();
            }
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            if (rewardedAdManager != null){
                rewardedAdManager.onCompleted();
            }
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            if (rewardedAdManager != null){
                rewardedAdManager.onClicked();
            }
        }
    };
}
