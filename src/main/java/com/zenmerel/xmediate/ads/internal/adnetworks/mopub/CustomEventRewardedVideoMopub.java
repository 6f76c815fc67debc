/*
 * Adapts the MoPub rewarded video SDK to the CustomEventRewardedVideo contract. load validates the
 * server extras, stores the ad unit id, initialises the SDK with it, applies the stored GDPR
 * consent, registers a listener on the static MoPubRewardedVideos facade and requests an ad. show
 * and destroy reuse the stored adUnitId, so they depend on an earlier load having set it. Results
 * arrive asynchronously through the inner listener, which forwards each event while the listener
 * field is non-null, and pause, resume and destroy pass activity lifecycle calls to the SDK.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.mopub;

import android.app.Activity;
import android.content.Context;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Map;
import java.util.Set;

/**
 * Mopub Rewarded Video Class
 */

public final class CustomEventRewardedVideoMopub extends CustomEventRewardedVideo {

    private final String logTag = CustomEventRewardedVideoMopub.class.getSimpleName();

    /**
     * Replaced on every load and cleared by onInvalidate; every callback checks it for null, so
     * events arriving after invalidation are dropped.
     */
    private CustomEventRewardedVideoListener listener;
    private Context context;
    private Activity activity;

    private String adUnitId;

    /**
     * Static, so it is shared by all instances; each load overwrites it from shared preferences
     * just before consent is applied.
     */
    private static boolean gdprAccepted;

    /**
     * Passes only when the key is present and its value is non-null and non-empty; for example an
     * empty string value fails, and load reports NETWORK_NO_FILL.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {

        XMCELog.d(logTag,"extrasAreValid");
        final String adUnitId = serverExtras.get("rewarded_video_adunit_id");

        return (serverExtras.containsKey("rewarded_video_adunit_id") &&
                (adUnitId != null && !adUnitId.isEmpty()));
    }

    @Override
    public void load(Context context,
                     CustomEventRewardedVideoListener customEventRewardedVideoListener,
                     Map<String, Object> localExtras,
                     Map<String, String> serverExtras,
                     XmAdSettings adSettings) {

        XMCELog.d(logTag, "load()");

        this.context = context;
        this.listener = customEventRewardedVideoListener;
        // The failure is reported synchronously and load returns before touching the SDK, so
        // adUnitId keeps whatever an earlier load stored.
        if (!extrasAreValid(serverExtras)) {
            if(listener != null) {
                listener.onRwdVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
            return;
        }

        this.adUnitId=serverExtras.get("rewarded_video_adunit_id");
        // Throws ClassCastException when the context is not an Activity, because MoPub
        // initialisation and the lifecycle calls below need one.
        activity=(Activity) context;
        SharedPrefUtil.getGDPRCountryStatus(context).booleanValue();
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(context);

        // No initialisation listener is passed, so the ad request below is made without waiting
        // for initialisation to finish.
        MoPub.initializeSdk(activity,
                new SdkConfiguration.Builder(adUnitId)
                        .build(),
                null);

        PersonalInfoManager sdkPrInf = MoPub.getPersonalInformationManager();
        // Consent is granted or revoked only when the SDK returns a manager; otherwise it is left
        // as it was.
        if(sdkPrInf!=null) {
            if(gdprAccepted)
                sdkPrInf.grantConsent();
            else
                sdkPrInf.revokeConsent();
        }

        // The facade holds one static listener, so this replaces any listener set by an earlier
        // load or another instance.
        MoPubRewardedVideos.setRewardedVideoListener(new MopubRewardedVideoListener());

        // A missing MoPub class at runtime is turned into a NETWORK_NO_FILL load failure instead
        // of crashing the app.
        try {
            XMCELog.d(logTag, "loadRewardedVideo Mopub");
            MoPubRewardedVideos.loadRewardedVideo(adUnitId);
        } catch (NoClassDefFoundError e) {
            XMCELog.e(logTag, e.getMessage());
            if(listener != null) {
                listener.onRwdVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public void show() {
        XMCELog.d(logTag, "show()");
        // When no ad is ready for the stored id, nothing is shown and the listener is not told.
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            MoPubRewardedVideos.showRewardedVideo(adUnitId);
        }
    }

    /**
     * MoPub.onDestroy runs whether or not an ad is available, and the context must be an Activity.
     */
    @Override
    public void destroy(Context context) {
        XMCELog.d(logTag, "destroy");
        // Both branches call MoPub.onDestroy; only the log message differs.
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            MoPub.onDestroy((Activity)context);
        } else {
            XMCELog.d(logTag, "Tried to destroy a Mopub rewarded video ad before it finished loading. Please try again.");
            MoPub.onDestroy((Activity)context);
        }
    }

    @Override
    public void resume(Context context) {
        XMCELog.d(logTag, "resume");
        MoPub.onResume((Activity) context);
    }

    @Override
    public void pause(Context context) {
        XMCELog.d(logTag, "pause");
        MoPub.onPause((Activity) context);
    }

    /**
     * Clears the static SDK listener and the local listener, so a load is needed before callbacks
     * are forwarded again.
     */
    @Override
    public void onInvalidate() {
        XMCELog.d(logTag, "onInvalidate");
        MoPubRewardedVideos.setRewardedVideoListener(null);
        listener = null;
    }
    // Mopub Rewarded Video Listener
    private class MopubRewardedVideoListener implements MoPubRewardedVideoListener {

        @Override
        public void onRewardedVideoLoadSuccess(String adUnitId) {
            XMCELog.d(logTag, "Mopub rewarded video ad loaded successfully.");
            if (listener != null) {
                listener.onRwdVideoAdLoaded(logTag);
            }
        }

        @Override
        public void onRewardedVideoLoadFailure(String adUnitId,
                                               MoPubErrorCode errorCode) {
            XMCELog.d(logTag, "Mopub rewarded video ad failed. " + errorCode.toString());
            // The message joins the tag, numeric code and code name, giving
            // "CustomEventRewardedVideoMopub::<int code>::<name>"; the XmErrorCode is always
            // NETWORK_NO_FILL.
            if (listener != null) {
                // notifying XmediateAd sdk that the ad failed to load
                String errorMsg = errorCode.getIntCode() + "::" + errorCode.toString();
                listener.onRwdVideoAdFailedToLoad(logTag + "::" + errorMsg, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onRewardedVideoStarted(String adUnitId) {
            XMCELog.d(logTag, "Mopub rewarded video ad started successfully.");
            if (listener != null) {
                listener.onRwdVideoAdStartedPlaying(logTag);
            }
        }

        @Override
        public void onRewardedVideoPlaybackError(String adUnitId,
                                                 MoPubErrorCode errorCode) {
            XMCELog.d(logTag, "Mopub rewarded video ad failed to display.");
            // The MoPub error code is dropped here, and playback errors are reported as
            // NETWORK_NO_FILL through the failed-to-play callback.
            if (listener != null) {
                listener.onRwdVideoAdFailedToPlay(logTag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onRewardedVideoClicked(String adUnitId) {
            XMCELog.d(logTag, "Mopub rewarded video ad loaded successfully.");
            if (listener != null) {
                listener.onRwdVideoAdClicked(logTag);
            }
        }

        @Override
        public void onRewardedVideoClosed(String adUnitId) {
            XMCELog.d(logTag, "Mopub rewarded video ad closed successfully.");
            if (listener != null) {
                listener.onRwdVideoAdClosed(logTag);
            }
        }

        @Override
        public void onRewardedVideoCompleted(Set<String> adUnitIds,
                                             MoPubReward reward) {
            XMCELog.d(logTag, "Mopub rewarded video ad completed successfully.");
            // The reward label and amount are copied before the listener check, so the item is
            // built even when nothing receives it; the set of ad unit ids is not used.
            XmRewardItem mRewardItem = new XmRewardItem(reward.getLabel(), reward.getAmount());
            if (listener != null) {
                listener.onRwdVideoAdComplete(logTag, mRewardItem);
            }
        }
    }
}
