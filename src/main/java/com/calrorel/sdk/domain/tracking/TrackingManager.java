/*
 * Sends ad tracking requests. A video ad's impression URLs, or its event URLs for one event type,
 * are broken into single URLs, and each one goes out as a tracking request through the provider
 * layer's manager. One lazily created, process-wide instance is shared. All three overloads end in
 * the single-URL one.
 */
package com.calrorel.sdk.domain.tracking;

import android.content.Context;

import com.calrorel.sdk.model.adapter.LayerAdapterFabric;
import com.calrorel.sdk.model.dto.domain.vto.impl.VideoVto;
import com.calrorel.sdk.model.dto.provider.enumeration.LayerType;
import com.calrorel.sdk.model.dto.provider.tracking.TrackingRequestDto;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class TrackingManager
{
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile TrackingManager instance;
    private static final Object LOCKER = new Object();

    public enum TrackingSource { IMPRESSION, TRACKING_EVENTS }

    public static TrackingManager getInstance()
    {
        if (instance == null)
        {
            synchronized (LOCKER)
            {
                if (instance == null)
                {
                    instance = new TrackingManager();
                }
            }
        }
        return instance;
    }

    public void simpleTrack(WeakReference<Context> context, VideoVto videoVto, TrackingSource trackingSource, TrackingEventType trackingEventType)
    {
        // IMPRESSION ignores trackingEventType, while TRACKING_EVENTS sends the URL list stored
        // under the key equal to that type's name.
        switch (trackingSource)
        {
            case IMPRESSION:
                simpleTrack(context, videoVto.getImpressionUris());
                break;

            case TRACKING_EVENTS:
                Iterator it = videoVto.getTrckEvents().keySet().iterator();
                while(it.hasNext())
                {
                    String key = (String)it.next();
                    if(key.equals(trackingEventType.getName()))
                    {
                        simpleTrack(context, videoVto.getTrckEvents().get(key));
                    }
                }
                break;

            default :
                break;
        }
    }

    public void simpleTrack(WeakReference<Context> context, String url)
    {
        try {
            // The provider manager is created by class name on every call. Any failure is printed
            // and swallowed, so one bad URL does not stop the rest of a list.
            LayerAdapterFabric.getLayerAdapter(LayerType.PROVIDER).createLayerInstance("com.calrorel.sdk.provider."+ "manager.impl.ProviderManager", null, null)
                    .entryProcessing(context, new TrackingRequestDto(url));
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void simpleTrack(WeakReference<Context> context, List<String> urlList)
    {
        // A null list sends nothing.
        if(urlList != null)
        {
            for (String url : urlList)
            {
                simpleTrack(context, url);
            }
        }
    }
}
