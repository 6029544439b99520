/*
 * Runs on the IntentService worker thread. It fetches a GCM token for the sender id in the
 * GCM_SENDER_ID extra and logs it. It then broadcasts REGISTRATION_COMPLETE_ACTION locally with
 * the token under GCM_REGISTRATION_TOKEN.
 */
package com.belvibex.crm.core.gcm.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belvibex.crm.core.gcm.GcmHelper;
import com.belvibex.crm.core.helpers.LogHelper;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    public static final String REGISTRATION_COMPLETE_ACTION = "registrationCompleteAction";
    public static final String GCM_REGISTRATION_TOKEN = "gcmRegistrationToken";
    public static final String GCM_SENDER_ID = "gcmSenderId";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The broadcast is sent even when the fetch fails. The extra is null if getInstanceIdToken
        // caught an IOException, and it keeps this initial value if another exception escaped
        // first, so receivers must check the token.
        String token = "";
        try {
            token = GcmHelper.getInstanceIdToken(this, intent.getStringExtra(GCM_SENDER_ID));
            LogHelper.i(TAG, "GCM Registration Token: " + token);

            // Subscribe to topic channels
            GcmHelper.subscribeToTopics(this, token, null);

        } catch (Exception e) {
            LogHelper.d(TAG, "Failed to complete token refresh", e);
        }

        Intent registrationComplete = new Intent(REGISTRATION_COMPLETE_ACTION);
        registrationComplete.putExtra(GCM_REGISTRATION_TOKEN, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
