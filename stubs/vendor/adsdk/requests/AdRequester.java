// Stand-in for the Fyber SDK's ad requests (renamed vendor.adsdk): a request answers later on the
// main looper with an Intent for the stand-in ad screen, AdActivity. No traffic.
package vendor.adsdk.requests;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import vendor.adsdk.ads.AdActivity;
import vendor.adsdk.ads.AdFormat;

abstract class AdRequester {
    private final AdRequestCallback callback;
    private final AdFormat format;

    AdRequester(AdRequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    public void request(Context context) {
        final Intent intent = new Intent(context, AdActivity.class).putExtra(AdActivity.FORMAT, format);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdAvailable(intent);
            }
        });
    }
}
