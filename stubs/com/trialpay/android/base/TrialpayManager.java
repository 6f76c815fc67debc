// Stand-in for the TrialPay SDK's manager (offerwall and interstitial ads). No ad service is here:
// opening a registered placement has nothing to show, so its listeners hear it open and close.
package com.trialpay.android.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrialpayManager {

    public interface EventListener {
        void onOpen(String touchpointName);

        void onClose(String touchpointName);
    }

    private static TrialpayManager instance;

    private String sid;
    private final Map<String, String> vics = new HashMap<String, String>();
    private final List<EventListener> listeners = new ArrayList<EventListener>();

    public static synchronized TrialpayManager getInstance(Context context) {
        if (instance == null)
            instance = new TrialpayManager();
        return instance;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /** Binds a touchpoint name to the campaign (vic) shown there. */
    public void registerVic(String touchpointName, String vic) {
        vics.put(touchpointName, vic);
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void open(String touchpointName) {
        if (sid == null || !vics.containsKey(touchpointName))
            return;
        for (EventListener l : listeners)
            l.onOpen(touchpointName);
        for (EventListener l : listeners)
            l.onClose(touchpointName);
    }
}
