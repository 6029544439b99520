// Stand-in for Google Analytics' Tracker (not served by any registry): logs each hit it would send, with its screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private boolean mAdvertisingIdCollection;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mAdvertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("tid", mTrackingId);
        // In real Analytics, aip (anonymize IP) is unrelated to ad-ID collection.
        sent.put("aip", mAdvertisingIdCollection ? "0" : "1");
        if (mScreenName != null) {
            sent.put("cd", mScreenName);
        }
        Log.i("GoogleAnalytics", "hit " + sent);
    }
}
