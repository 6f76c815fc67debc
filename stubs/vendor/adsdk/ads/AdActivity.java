// Stand-in for the Fyber SDK's ad screen: it plays its ad at once and closes, giving back what the
// real screen reports: "AD_STATUS" (the user closed it) for an interstitial, "ENGAGEMENT_STATUS"
// CLOSE_FINISHED (watched to the end, so rewarded) for a rewarded video.
package vendor.adsdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vendor.adsdk.ads.interstitials.InterstitialAdCloseReason;

public class AdActivity extends Activity {
    public static final String FORMAT = "AD_FORMAT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (getIntent().getSerializableExtra(FORMAT) == AdFormat.REWARDED_VIDEO)
            result.putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED");
        else
            result.putExtra("AD_STATUS", InterstitialAdCloseReason.ReasonUserClosedAd);
        setResult(RESULT_OK, result);
        finish();
    }
}
