// Stand-in for the Fyber SDK's entry point (renamed vendor.adsdk): start() only logs the app id
// and token it was given. No traffic.
package vendor.adsdk;

import android.app.Activity;

public class AdSdk {
    private final String appId;
    private String token;

    private AdSdk(String appId) {
        this.appId = appId;
    }

    public static AdSdk with(String appId, Activity activity) {
        return new AdSdk(appId);
    }

    public AdSdk withToken(String token) {
        this.token = token;
        return this;
    }

    public void start() {
        android.util.Log.d("AdSdk", "started " + appId + " with token " + token);
    }
}
