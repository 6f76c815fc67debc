// Stand-in for the AppLovin SDK (com.applovin.sdk): the members the xmediate adapters call, no traffic.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** One SDK whose ad service answers every load with an ad, later, on the main looper. */
public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final AppLovinAdService adService = new AppLovinAdService() {
        @Override
        public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.adReceived(new AppLovinAd() {
                        @Override
                        public AppLovinAdType getType() {
                            return AppLovinAdType.REGULAR;
                        }
                    });
                }
            });
        }
    };

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return INSTANCE;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
