/*
 * Wraps Google Play services calls for GCM: checking that Play services is usable, fetching an
 * Instance ID token for a sender id, and subscribing a token to topics. Every method is static and
 * keeps no state. IOExceptions are logged instead of thrown, so a failed token fetch shows up as a
 * null result and a failed subscription only in the log.
 */
package com.belvibex.crm.core.gcm;

import android.app.Activity;
import android.content.Context;

import com.belvibex.crm.core.helpers.LogHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.List;

public class GcmHelper {

    private static final String TAG = GcmHelper.class.getSimpleName();
    /**
     * Request code given to the Play services error dialog, so the activity can recognise the
     * result of that resolution flow.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static String getInstanceIdToken(Context context, String senderId) {
        // Stays null if getToken throws, and that null is what the caller gets back.
        String token = null;

        InstanceID instanceID = InstanceID.getInstance(context);

        try {
            token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        } catch (IOException e) {
            LogHelper.e(TAG, "Couldn't register Gcm instance id " + e.getMessage());
        }

        return token;
    }

    /**
     * Placeholder for sending the GCM registration token to a server; does nothing here.
     */
    public static void sendRegistrationToServer(String token) {
    }

    /**
     * Subscribe to each of the given GCM topics; failures are logged and skipped.
     */
    public static void subscribeToTopics(Context context, String token, List<String> topics) {

        // A null or empty list subscribes nothing. Otherwise each topic is tried on its own, so
        // one failed subscription does not stop the rest.
        if (topics != null && topics.size() > 0) {
            for (String topic : topics) {

                GcmPubSub pubSub = GcmPubSub.getInstance(context);

                try {
                    pubSub.subscribe(token, topic, null);

                } catch (IOException e) {
                    LogHelper.e(TAG, "Couldn't register to topic: " + topic);
                }
            }
        }

    }

    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any non-success code returns false. A user-recoverable code first shows the error
        // dialog, and the others are only logged.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                LogHelper.e(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

}
