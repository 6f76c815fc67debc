/*
 * Adapts a myTarget banner view to the mediation banner callbacks. loadBanner parses an integer
 * placement id from the server extras, then creates a MyTargetView, initializes it with that id,
 * attaches viewListener and loads it. viewListener reports a load together with the view itself, a
 * no-fill with the network's reason, a show as expanded, and a click. onInvalidate destroys the
 * view and drops the listener, so later events are ignored.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mytarget;

import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.banner.CustomEventBanner;
import com.my.target.ads.MyTargetView;

import java.util.Map;

public final class CustomEventBannerMyTarget extends CustomEventBanner {

    private final String tag = CustomEventBannerMyTarget.class.getSimpleName();

    private CustomEventBannerListener listener;
    private int placementId;
    private MyTargetView bannerView;
    private Map<String, String> extras;

    //region:: Load Ad

    @Override
    public void loadBanner(Context context, CustomEventBannerListener listener,
                              Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {
        this.listener = listener;
        this.extras = serverExtras;
        if(hasPlacementId(serverExtras))
        {
            // Any parse failure is reported as INVALID_DATA, for example a value of "abc", or a
            // key present with a null value, both of which make parseInt throw
            // NumberFormatException.
            try {
                placementId = Integer.parseInt(serverExtras.get("banner_placement_id"));
            } catch (Exception e) {
                if(listener != null)
                    listener.onBannerFailedToLoad(tag, XmErrorCode.INVALID_DATA);
                return;
            }

            bannerView = new MyTargetView(context);
            bannerView.init(placementId);
            // The listener is attached before load so that the result of this load is delivered.
            bannerView.setListener(viewListener);
            bannerView.load();
        }
        else
        {
            if(listener != null)
                listener.onBannerFailedToLoad(tag, XmErrorCode.INVALID_DATA);
            return;
        }
    }

    private boolean hasPlacementId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("banner_placement_id");
    }

    /**
     * Created with the instance; each callback reads the listener field when the event fires, so
     * events after onInvalidate fall through the null checks.
     */
    private MyTargetView.MyTargetViewListener viewListener = new MyTargetView.MyTargetViewListener() {
        @Override
        public void onLoad(MyTargetView myTargetView) {
            if(listener != null){
                // Hands the mediation layer the bannerView field, which is the view created in
                // loadBanner, as the view to display.
                listener.onBannerLoaded(tag, bannerView);
            }
        }

        @Override
        public void onNoAd(String reason, MyTargetView myTargetView) {
            if(listener != null){
                // The reason string is the tag and the network's reason joined by "::".
                listener.onBannerFailedToLoad(tag+"::"+reason, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onShow(MyTargetView myTargetView) {
            if(listener != null){
                listener.onBannerExpanded(tag);
            }
        }

        @Override
        public void onClick(MyTargetView myTargetView) {
            if(listener != null){
                listener.onBannerClicked(tag);
            }
        }
    };

    //endregion

    //region:: Controls

    @Override
    public void onInvalidate() {
        if(bannerView != null)
        bannerView.destroy();

        // Cleared after destroy so that any event that arrives later is ignored.
        listener = null;
    }

    //endregion
}
