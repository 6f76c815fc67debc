// Stand-in for the Fyber SDK's interstitial requester (renamed vendor.adsdk); see AdRequester.
package vendor.adsdk.requests;

import vendor.adsdk.ads.AdFormat;

public class InterstitialRequester extends AdRequester {
    private InterstitialRequester(AdRequestCallback callback) {
        super(callback, AdFormat.INTERSTITIAL);
    }

    public static InterstitialRequester create(AdRequestCallback callback) {
        return new InterstitialRequester(callback);
    }
}
