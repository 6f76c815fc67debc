// Stand-in for the Unity Ads SDK: the members the xmediate adapters call, no traffic.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Values for the SDK; commit hands them over (here they are only kept). */
public class MetaData {
    protected final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
    }
}
