// Stand-in for the Unity Ads SDK: the members the xmediate adapters call, no traffic.
package com.unity3d.ads.metadata;

import android.content.Context;

/** Values for the SDK, which commit hands over; the stand-in SDK has no use for them. */
public class MetaData {
    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        return true;
    }

    public void commit() {
    }
}
