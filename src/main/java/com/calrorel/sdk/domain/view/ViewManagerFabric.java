/*
 * Picks the view manager for an ad from its content format and passes it the shared context and ad
 * manager.
 */
package com.calrorel.sdk.domain.view;

import android.content.Context;

import com.calrorel.sdk.domain.view.vast.VastViewManager;
import com.calrorel.sdk.domain.view.web.WebViewManager;
import com.calrorel.sdk.model.dto.domain.vto.AbstractVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;
import com.calrorel.sdk.model.dto.domain.vto.impl.component.WebPageVto;
import com.calrorel.sdk.model.manager.advertisement.AbstractAdManager;

import java.lang.ref.WeakReference;

public final class ViewManagerFabric
{
    private WeakReference<Context> context;
    private AbstractAdManager adManager;

    public ViewManagerFabric(WeakReference<Context> context, AbstractAdManager adManager)
    {
        this.context = context;
        this.adManager = adManager;
    }

    public ViewManager getViewManager(AbstractVto adVto)
    {
        ViewManager viewManager = null;

        // Returns null for a dynamic ad that has a partner type and for any format other than
        // these two.
        switch (adVto.getContentFormat())
        {
            case DYNAMIC:
                // The cast expects DYNAMIC content to be a VideoVto and throws ClassCastException
                // otherwise.
                VideoVto videoVto = (VideoVto)adVto;
                if(videoVto.getPartnerType() == null)
                {
                    viewManager = new VastViewManager(this.context, (VideoVto)adVto, this.adManager);
                }
                break;
            case STATIC:
                // STATIC content must likewise be a WebPageVto.
                viewManager = new WebViewManager(this.context, (WebPageVto)adVto, this.adManager);
                break;
        }

        return viewManager;
    }
}
