/*
 * Adapts a Google Mobile Ads rewarded ad to the mediation layer's rewarded-video custom event.
 * load keeps the listener and context, starts SDK initialization, applies the stored GDPR/CCPA
 * consent flags, then requests an ad. The load callback stores the returned RewardedAd and wires
 * its full-screen callbacks to the listener. show later posts to the main thread and plays that
 * stored ad in the context from load, passing the earned reward on. The rewardedAd and listener
 * fields are the shared state: onInvalidate clears both, after which callbacks notify nothing, and
 * displaying an ad clears rewardedAd until the next successful load.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.admob;

import mediation.sdk.ads.adapters.admob.privacy.consent.AdmobConsentConfigurator;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.XmRewardItem;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;

public final class CustomEventRewardedVideoAdmob extends CustomEventRewardedVideo {
    private final String tag = CustomEventRewardedVideoAdmob.class.getSimpleName();
    /**
     * Set only in the load callback; cleared on display, on load failure and by onInvalidate, and
     * show treats null as not ready.
     */
    private RewardedAd rewardedAd;
    /**
     * Null after onInvalidate, so every callback checks it before notifying.
     */
    private CustomEventRewardedVideoListener listener;
    /**
     * Kept from load for show, which casts it to Activity, so load must receive an Activity or the
     * posted show throws ClassCastException.
     */
    private Context context;

    /**
     * Only checks that the key exists, so a present but null or empty id still passes and goes to
     * the SDK load.
     */
    public final boolean hasAdUnitId(Map<String, String> serverExtras) {
        return serverExtras.containsKey("rewarded_video_adunit_id");
    }

    @Override
    public void destroy(Context context) {
    }

    @Override
    public void load(Context context, CustomEventRewardedVideoListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings XmAdSettings) {
        this.listener = listener;
        this.context = context;
        // Without an id, the failure is reported as NETWORK_NO_FILL with just the tag as message.
        if (hasAdUnitId(serverExtras)) {
            String id = serverExtras.get("rewarded_video_adunit_id");
            // Initialization is started but not awaited: the empty callback ignores its status and
            // the request below is sent immediately.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            // Apply the stored GDPR/CCPA consent state
            (new AdmobConsentConfigurator()).applyConsent(XmAdSettings, SharedPrefUtil.getWasGDPRAcceptedStatus(context), SharedPrefUtil.getWasCCPAAcceptedStatus(context));
            // These callbacks run later from the SDK, so they read the listener field at that time
            // rather than the listener passed in, and a later onInvalidate silences them.
            RewardedAdLoadCallback rwdAdListener =  new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    CustomEventRewardedVideoAdmob.this.rewardedAd = rewardedAd;
                    // Full-screen callbacks are attached before onRwdVideoAdLoaded fires, so a
                    // show started from that notification already has them.
                    CustomEventRewardedVideoAdmob.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (CustomEventRewardedVideoAdmob.this.listener != null) {
                                CustomEventRewardedVideoAdmob.this.listener.onRwdVideoAdClosed(tag);
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            if (CustomEventRewardedVideoAdmob.this.listener != null) {
                                // A display failure goes through the load-failure callback, marked
                                // by NETWORK_FAILED_TO_PLAY, with the message built as tag plus
                                // "::" plus the SDK text.
                                CustomEventRewardedVideoAdmob.this.listener.onRwdVideoAdFailedToLoad(tag+"::"+adError.getMessage(), XmErrorCode.NETWORK_FAILED_TO_PLAY);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            if (CustomEventRewardedVideoAdmob.this.listener != null) {
                                // Opened and started-playing are sent together, opened first.
                                CustomEventRewardedVideoAdmob.this.listener.onRwdVideoAdOpened(tag);
                                CustomEventRewardedVideoAdmob.this.listener.onRwdVideoAdStartedPlaying(tag);
                            }

                            // Cleared after notifying, so a second show call only logs not-ready
                            // instead of replaying this ad.
                            CustomEventRewardedVideoAdmob.this.rewardedAd = null;
                        }
                    });

                    if (CustomEventRewardedVideoAdmob.this.listener != null) {
                        CustomEventRewardedVideoAdmob.this.listener.onRwdVideoAdLoaded(tag);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadError) {
                    Log.d(tag, loadError.getMessage());
                    // Dropping any earlier ad means a failed reload leaves show with nothing to
                    // play.
                    CustomEventRewardedVideoAdmob.this.rewardedAd = null;
                    if(CustomEventRewardedVideoAdmob.this.listener != null) {
                        // The log uses the error's message while the listener gets its toString
                        // form, prefixed with the tag and "::".
                        CustomEventRewardedVideoAdmob.this.listener.onRwdVideoAdFailedToLoad(tag + "::"+loadError.toString(), XmErrorCode.NETWORK_NO_FILL);
                    }
                }
            };
            RewardedAd.load(context, id, new AdRequest.Builder().build(), rwdAdListener);
        } else if (this.listener != null) {
            this.listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }

    }

    @Override
    public void onInvalidate() {
        // The context is kept; SDK callbacks still arriving afterwards run but notify nothing.
        rewardedAd = null;
        listener = null;
    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    /**
     * Posting to the main looper runs the SDK show call on the UI thread; rewardedAd is read when
     * the runnable runs, not when show is called.
     */
    @Override
    public void show() {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                if (rewardedAd != null) {
                    Activity activityContext = (Activity)context;
                    OnUserEarnedRewardListener userRwdListener = new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            if (CustomEventRewardedVideoAdmob.this.listener != null) {
                                // Type and amount are copied from the SDK item; completion is
                                // reported only here, when the reward is earned, not on dismissal.
                                XmRewardItem xmRewardItem = new XmRewardItem(rewardItem.getType(), rewardItem.getAmount());
                                CustomEventRewardedVideoAdmob.this.listener.onRwdVideoAdComplete(tag, xmRewardItem);
                            }
                        }
                    };
                    rewardedAd.show(activityContext, userRwdListener);
                } else {
                    // Not ready covers never loaded, load failed, already shown or invalidated,
                    // and no listener callback is sent.
                    Log.d(tag, "The rewarded ad wasn't ready yet.");
                }

            }
        });
    }
}
