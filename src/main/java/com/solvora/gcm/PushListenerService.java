package com.solvora.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.belvibex.crm.core.helpers.NotificationHelper;
import com.belvibex.crm.core.models.NotificationModel;
import com.google.android.gms.gcm.GcmListenerService;
import com.solvora.R;
import com.solvora.activities.DeepLinkingActivity;

/**
 * Receives push messages and shows each as a notification whose tap opens DeepLinkingActivity; the
 * message's title completes the deep link. Play services call onMessageReceived off the main thread,
 * as setupNotification needs.
 */
public class PushListenerService extends GcmListenerService {

    private static final String DEEP_LINK_BASE_URL = "http://deeplink.example/";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        NotificationModel notification = new NotificationModel();
        // A message without these keys gives a null title or message.
        notification.setTitle(data.getString("title"));
        notification.setMessage(data.getString("message"));
        // The current time cut to an int is the notification ID, so each message gets its own
        // notification instead of replacing the last; only two in the same millisecond share one.
        NotificationHelper.setupNotification(this, notification, R.drawable.ic_notification, (int) System.currentTimeMillis(),
                new Intent(this, DeepLinkingActivity.class), DEEP_LINK_BASE_URL);
    }
}
