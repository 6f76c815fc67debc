// Stand-in for the Fyber SDK's rewarded video requester (renamed vendor.adsdk); see AdRequester.
package vendor.adsdk.requests;

import vendor.adsdk.ads.AdFormat;

public class RewardedVideoRequester extends AdRequester {
    private RewardedVideoRequester(AdRequestCallback callback) {
        super(callback, AdFormat.REWARDED_VIDEO);
    }

    public static RewardedVideoRequester create(AdRequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }
}
