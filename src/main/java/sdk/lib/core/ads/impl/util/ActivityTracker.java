package sdk.lib.core.ads.impl.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Watches the app's activities for an ad: the one whose class name was set is the activity that
 * holds the ad, its resume and pause are passed on; any other activity that resumes is taken for
 * a network's ad activity and its content view is passed on.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final AdActivityCallbacks callbacks;

    private String currentActivityName;

    public ActivityTracker(AdActivityCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setCurrentActivityName(String name) {
        currentActivityName = name;
    }

    private boolean isAdContainingActivity(Activity activity) {
        return activity.getClass().getName().equals(currentActivityName);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isAdContainingActivity(activity)) {
            callbacks.onAdContainingActivityResumed();
        } else {
            callbacks.onThirdPartyAdActivityResumed(
                    (FrameLayout) activity.findViewById(android.R.id.content));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isAdContainingActivity(activity)) {
            callbacks.onAdContainingActivityPaused();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
