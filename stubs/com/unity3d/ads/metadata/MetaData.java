package com.unity3d.ads.metadata;

import android.content.Context;

import com.unity3d.ads.StandInNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Unity Ads SDK: not the SDK's code, only the members this app calls.
 * Values set here reach the SDK on commit.
 */
public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        StandInNetwork.metaData.putAll(values);
    }
}
