// Stand-in for Google Analytics v3's EasyTracker (not served here): no hit leaves the device, each
// one sent is written to the log under the tag "EasyTracker".
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null)
            instance = new EasyTracker();
        return instance;
    }

    public void send(Map<String, String> params) {
        Log.i("EasyTracker", "hit " + new TreeMap<String, String>(params));
    }

    public void dispatchLocalHits() {
        Log.i("EasyTracker", "dispatch");
    }
}
