/*
 * Loads a bid-won Mintegral banner described by an SSP partner's JSON content and relays the
 * banner's lifecycle events to a BannerAdManager. loadAd reads the ids, the size and the bid
 * payload, builds and configures an MBBannerView, then starts the load. Results arrive later
 * through mintegralListener, which maps SDK callbacks onto manager calls.
 */
package com.calrorel.sdk.model.manager.bidding_ads.mintegral;

import android.content.Context;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.dto.provider.enumeration.AErrorCode;
import com.calrorel.sdk.model.manager.advertisement.banner.BannerAdManager;
import com.calrorel.sdk.model.manager.bidding_ads.base.BannerAdBiddingManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MintegralBannerAdBiddingManager implements BannerAdBiddingManager {
    /**
     * Held weakly, so context.get() returns null once the Context has been garbage-collected.
     */
    private WeakReference<Context> context;
    private MBBannerView adView;
    private int adWidth;
    private int adHeight;
    private String placementId;
    private String unitId;
    /**
     * May be null; every listener callback checks it first, so with a null manager all events are
     * dropped.
     */
    private final BannerAdManager bannerAdManager;

    public MintegralBannerAdBiddingManager(WeakReference<Context> mContext, final BannerAdManager bannerAdManager) {
        this.context = mContext;
        this.bannerAdManager = bannerAdManager;

    }

    /**
     * Any missing key makes getString throw JSONException, and a non-integer size such as "320px"
     * makes parseInt throw NumberFormatException; both escape before a new view is built, so the
     * previous adView stays in place.
     */
    @Override
    public void loadAd(SspPartner sspPartner) throws Exception {

        final JSONObject jsonObj = sspPartner.getContentAsJson();

        placementId = jsonObj.getString("placement");
        unitId = jsonObj.getString("unit");
        adWidth = Integer.parseInt(jsonObj.getString("ad_width"));
        adHeight = Integer.parseInt(jsonObj.getString("ad_height"));

        // banner size taken from the partner's width and height
        BannerSize bannerSize = new BannerSize(5, adWidth, adHeight);

        // Each call replaces adView, so only the most recent banner is referenced by this manager.
        adView = new MBBannerView(context.get());
        adView.init(bannerSize, this.placementId, this.unitId);
        adView.setAllowShowCloseBtn(true);//close button
        adView.setRefreshTime(10);//refresh interval
        // The listener is attached before loadFromBid so that load results cannot arrive with no
        // listener set.
        adView.setBannerAdListener(mintegralListener);
        adView.loadFromBid(jsonObj.getString("payload"));
    }

    /**
     * Created in a field initializer, before the constructor body runs; it reads bannerAdManager
     * only when a callback fires, by which time the constructor has assigned it.
     */
    private BannerAdListener mintegralListener = new BannerAdListener() {

        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
            if (bannerAdManager != null) {
                // A load failure is always reported as NO_FILL, with the SDK's message passed
                // through.
                bannerAdManager.onFailed(s, AErrorCode.NO_FILL);
            }
        }

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
            if (bannerAdManager != null) {
                bannerAdManager.onLoaded();
            }
        }

        @Override
        public void onLogImpression(MBridgeIds mBridgeIds) {
            if (bannerAdManager != null) {
                // An impression, not the load, is what the manager receives as a start.
                bannerAdManager.onStarted();
            }
        }

        @Override
        public void onClick(MBridgeIds mBridgeIds) {
            if (bannerAdManager != null) {
                bannerAdManager.onClicked();
            }
        }

        @Override
        public void onLeaveApp(MBridgeIds mBridgeIds) {
        }

        @Override
        public void showFullScreen(MBridgeIds mBridgeIds) {

        }

        @Override
        public void closeFullScreen(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onCloseBanner(MBridgeIds mBridgeIds) {
            if (bannerAdManager != null) {
                bannerAdManager.onClosed();
            }
        }
    };
}
