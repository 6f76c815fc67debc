// Stand-in for the Fyber SDK's ad request callback (renamed vendor.adsdk).
package vendor.adsdk.requests;

import android.content.Intent;

import vendor.adsdk.ads.AdFormat;

public interface AdRequestCallback {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);

    void onRequestError(RequestError requestError);
}
