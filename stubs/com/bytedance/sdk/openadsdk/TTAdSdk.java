// Stand-in for Pangle's TTAdSdk and the ads it loads: a load answers "loaded" later on the main
// looper; show answers shown, then (rewarded) the reward, then closed. No traffic. The reward is
// 1 "coins", as a placement set up with the network would give.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new Loader(context);
        }
    };

    public static TTAdManager init(Context context, TTAdConfig config) {
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class Loader implements TTAdNative {
        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            final View view = new FrameLayout(context);
            later(() -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd() {
                private ExpressAdInteractionListener interactionListener;

                @Override
                public void setExpressInteractionListener(ExpressAdInteractionListener interactionListener) {
                    this.interactionListener = interactionListener;
                }

                @Override
                public View getExpressAdView() {
                    return view;
                }

                @Override
                public void render() {
                    later(() -> {
                        if (interactionListener != null) interactionListener.onRenderSuccess(view, 320, 50);
                    });
                }

                @Override
                public void destroy() {
                    interactionListener = null;
                }
            })));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            later(() -> {
                listener.onFullScreenVideoAdLoad(new FullScreenVideo());
                listener.onFullScreenVideoCached();
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            later(() -> {
                listener.onRewardVideoAdLoad(new RewardVideo());
                listener.onRewardVideoCached();
            });
        }
    }

    private static class FullScreenVideo implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
            later(() -> {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            });
        }
    }

    private static class RewardVideo implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
            later(() -> {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "coins");
                listener.onAdClose();
            });
        }
    }
}
