/*
 * Adapts the ad SDK's rewarded video, which arrives as an Intent, to the CustomEventRewardedVideo
 * contract, using the same request-then-launch flow as the interstitial adapter in this package.
 * load starts the SDK and sends a request whose FyberRewardedLoadListener caches the Intent and
 * clears the loading flag. show registers this object with the FyberResultDispatcher singleton and
 * launches FyberActivityWrapper. onActivityResult then maps the ENGAGEMENT_STATUS extra to close
 * and reward callbacks. destroy, pause and resume do nothing, so onInvalidate is the only method
 * here that resets the cached state.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.fyber;

import vendor.adsdk.AdSdk;
import vendor.adsdk.ads.AdFormat;
import vendor.adsdk.requests.AdRequestCallback;
import vendor.adsdk.requests.RequestError;
import vendor.adsdk.requests.RewardedVideoRequester;
import vendor.adsdk.utils.Logger;
import vendor.mediation.core.LoggerLevel;
import vendor.mediation.core.ads.internal.networks.fyber.FyberResultDispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;

import java.util.Map;

public class CustomEventRewardedVideoFyber extends CustomEventRewardedVideo implements FyberResultDispatcher.ResultListener {
    public final String tag = CustomEventRewardedVideoFyber.class.getSimpleName();
    public Activity activity;
    public CustomEventRewardedVideoListener listener;
    public FyberRewardedLoadListener loadListener;
    public Intent fyberIntent;
    /**
     * True from the moment a request is sent until a load callback clears it; while true, load is
     * ignored and show does nothing.
     */
    public boolean loading;

    @Override
    public void load(Context context, CustomEventRewardedVideoListener customEventRewardedVideoListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {
        listener = customEventRewardedVideoListener;
        activity = (Activity) context;

        // A load during a pending request returns silently, and the pending result reaches the
        // listener assigned just above.
        if (!isLoading()) {

            if (hasIntent()) {
                // A cached Intent is re-announced as loaded without contacting the SDK again.
                loadListener.onAdAvailable(fyberIntent);
            } else {
                Logger.enableLogging(LoggerLevel.DEBUG);
                AdSdk.with("YOUR_FYBER_APP_ID", activity).withToken("token").start();

                loadListener = new FyberRewardedLoadListener();
                RewardedVideoRequester.create(loadListener)
                        .request(activity);

                loading = true;
            }
        }
    }

    /**
     * Nothing is released here; the cached Intent survives until onInvalidate or a failed load
     * clears it.
     */
    @Override
    public void destroy(Context context) {

    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    @Override
    public void onInvalidate() {
        XMCELog.d(tag, "onInvalidate");
        clearIntent();
        clearLoading();
        listener = null;
    }

    @Override
    public void show() {
        if (!isLoading() && hasIntent()) {
            // Registered before launching so that the wrapper activity's result is routed back to
            // this object.
            FyberResultDispatcher.getInstance().setListener(this);

            Intent activityIntent = new Intent(activity, FyberActivityWrapper.class);
            activityIntent.putExtra("fyberIntent", fyberIntent);
            // This code is distinct from the interstitial's 9012, and onActivityResult handles
            // only results carrying 8796.
            activityIntent.putExtra("fyberCode", 8796);

            activity.startActivity(activityIntent);

            // Opened is reported when the activity is started, and the Intent stays cached for
            // later loads to replay.
            if (listener != null)
                listener.onRwdVideoAdOpened(tag);
        }
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == 8796) {
            String engagementStatus = data.getStringExtra("ENGAGEMENT_STATUS");


            // Statuses other than the three listed fall through, so the listener gets neither a
            // close nor a reward.
            switch (engagementStatus) {
                case "CLOSE_FINISHED":
                    if (listener != null) {
                        // Close is reported before the reward, the reverse of the Facebook video
                        // adapter's complete-then-close order.
                        listener.onRwdVideoAdClosed(tag);

                        // The reward has an empty type and an amount of zero, and it is only
                        // granted on a finished view.
                        XmRewardItem reward = new XmRewardItem("", 0);

                        listener.onRwdVideoAdComplete(tag, reward);
                    }

                    System.out.println("***: The video has finished after completing. The user will be rewarded.");
                    break;
                case "CLOSE_ABORTED":
                    // Aborted and errored views only report a close, with no reward.
                    if (listener != null)
                        listener.onRwdVideoAdClosed(tag);

                    System.out.println("***: The video has finished before completing. The user might have aborted it, either explicitly (by tapping the close button) or implicitly (by switching to another app) or it was interrupted by an asynchronous event like an incoming phone call.");
                    break;
                case "ERROR":
                    if (listener != null)
                        listener.onRwdVideoAdClosed(tag);

                    System.out.println("***: The video was interrupted or failed to play due to an error.");
                    break;
            }
        }
    }

    public final boolean hasIntent() {
        return fyberIntent != null;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void clearIntent() {
        fyberIntent = null;
    }

    public final void clearLoading() {
        loading = false;
    }

    public class FyberRewardedLoadListener implements AdRequestCallback {

        @Override
        public void onAdAvailable(Intent intent) {
            // intent loaded correctly. Ready to start the video
            clearLoading();

            // Cached so that show can launch it; loading is already false, so show's guard passes
            // from here on.
            fyberIntent = intent;

            if (listener != null)
                listener.onRwdVideoAdLoaded(tag);
        }

        @Override
        public void onAdNotAvailable(AdFormat response) {
            // Clearing both fields lets the next load send a new request instead of being ignored
            // or replaying a stale Intent.
            clearLoading();
            clearIntent();

            // no offers available
            if (listener != null)
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }

        @Override
        public void onRequestError(RequestError errorCause) {
            System.out.println("***: " + errorCause.toString());

            clearLoading();
            clearIntent();

            if (listener != null)
                listener.onRwdVideoAdFailedToLoad(tag + "::" + errorCause.getDescription(), XmErrorCode.NETWORK_NO_FILL);
        }
    }

}
