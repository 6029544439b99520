// Stand-in for Play services' GCM topics (not served by any registry): keeps the topics a token is subscribed to.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GcmPubSub {

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        // In the real SDK, a bad topic gives IllegalArgumentException, not IOException.
        if (registrationToken == null || topic == null || !topic.startsWith("/topics/")) {
            throw new IOException("Invalid token or topic: " + topic);
        }
        Log.i("GcmPubSub", "subscribed to " + topic);
    }
}
