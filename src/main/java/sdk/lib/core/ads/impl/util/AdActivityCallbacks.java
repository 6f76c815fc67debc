package sdk.lib.core.ads.impl.util;

import android.widget.FrameLayout;

/**
 * What ActivityTracker reports about the activity holding an ad and the ad activities of the
 * networks.
 */
public interface AdActivityCallbacks {

    void onThirdPartyAdActivityResumed(FrameLayout view);

    void onAdContainingActivityResumed();

    void onAdContainingActivityPaused();
}
