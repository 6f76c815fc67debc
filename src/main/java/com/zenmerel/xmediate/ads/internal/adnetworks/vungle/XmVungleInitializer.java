/*
 * Handles the Vungle part of ad network setup from a config map. initialize walks each entry, logs
 * the app ID, and for the video and rewarded placement keys adds the ID to a local list, saves it
 * to shared preferences under a fixed key for its type, and logs it. The constructor builds an
 * InitCallback whose methods only write init results to Logcat and standard output.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.vungle;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.internal.common.initialization.XmAdNetworkInitializer;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XmVungleInitializer implements XmAdNetworkInitializer {

    public XmVungleInitializer() {
        new InitCallback() {
            // Success, failure and auto-cache events each go to both Logcat and System.out under
            // the same "vungle init" tag.
            @Override
            public void onSuccess() {
                android.util.Log.d("vungle init", "vungle: init_success");
                System.out.println("**V: init_onSuccess");
            }

            @Override
            public void onError(VungleException exception) {
                android.util.Log.d("vungle init", "vungle: init_failure: " + exception.getMessage());
                System.out.println("**V: init_onError: " + exception.getMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                android.util.Log.d("vungle init", "vungle: reward_loaded");
                System.out.println("**V: reward_loaded");
            }
        };
    }

    @Override
    public void initialize(Context context, HashMap<String, String> adNetworkConfigParams) {
        android.util.Log.d("vungle init", "initialize");

        ArrayList<String> placementList = new ArrayList<String>();
        // A null or empty map skips the loop, so nothing is saved to preferences.
        if (adNetworkConfigParams != null && adNetworkConfigParams.size() > 0) {

            for (Map.Entry<String, String> entry : adNetworkConfigParams.entrySet()) {
                // Keys other than the three handled cases match no case and are skipped.
                switch (entry.getKey()) {
                    case "aNAppId":
                        android.util.Log.d("vungle init", "vungleAppId = " + entry.getValue());
                        break;
                    case "video_placement_id":
                        String placementId = entry.getValue();
                        placementList.add(placementId);
                        // Video and rewarded placement IDs are saved under different preference
                        // keys.
                        SharedPrefUtil.saveVunglePlacementId(context, "xm_vungle_video_placement_id", placementId);
                        android.util.Log.d("vungle init", "video placementId = " + placementId);
                        break;
                    case "rewarded_placement_id":
                        String rwdPlacementId = entry.getValue();
                        placementList.add(rwdPlacementId);
                        SharedPrefUtil.saveVunglePlacementId(context, "xm_vungle_rwd_placement_id", rwdPlacementId);
                        android.util.Log.d("vungle init", "rw video placementId = " + rwdPlacementId);
                        break;
                }
            }
        }
    }
}
