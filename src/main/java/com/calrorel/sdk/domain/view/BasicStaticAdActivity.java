package com.calrorel.sdk.domain.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrorel.sdk.domain.view.web.FullscreenImageActivity;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;

import java.lang.ref.WeakReference;

/**
 * Base of the activity that shows a static fullscreen ad. The view manager that starts it is kept
 * for the activity's callbacks.
 */
public abstract class BasicStaticAdActivity extends Activity {
    private static WeakReference<AbstractViewManager> viewManager;

    public static void startAdvertisement(WeakReference<Context> context, WebPageVto vto,
                                          WeakReference<AbstractViewManager> manager) {
        viewManager = manager;
        start(context.get(), FullscreenImageActivity.class, vto);
    }

    /**
     * Opens the ad activity with the VTO; outside an activity it needs a new task.
     */
    static void start(Context ctx, Class<? extends Activity> activity, AbstractVto vto) {
        Intent intent = new Intent(ctx, activity);
        intent.putExtra("VTO", vto);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static AbstractViewManager getViewManager() {
        return viewManager == null ? null : viewManager.get();
    }
}
