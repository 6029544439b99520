/*
 * Robolectric tests of push messaging and tracking. Signing in must start the registration
 * service, whose token ends up as the Mixpanel people push id. Messages fed to the push listener
 * must become notifications whose taps carry their own deep link, and the deep-link screen must
 * route each link constant to its screen. A sign-in must also reach the Google Analytics and AT
 * Internet loggers and Mixpanel's event database. Results that arrive after background work are
 * checked through conditions handed to idleUntil.
 */
package com.solvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvibex.crm.core.gcm.services.RegistrationIntentService;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceID;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solvora.activities.DeepLinkingActivity;
import com.solvora.activities.InitialActivity;
import com.solvora.activities.StockActivity;
import com.solvora.gcm.PushListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class PushTrackingTest extends AppTestBase {

    @Test
    public void registersForPushAndHandsTheTokenToMixpanel() throws Exception {
        Activity stock = signIn();
        // Robolectric records started services without running them, so the test checks the first
        // recorded one and then runs that same intent through a service controller.
        Intent registration = shadowOf(stock).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        final Context context = RuntimeEnvironment.getApplication();
        final MixpanelAPI.People people = CrmCarsApplication.getInstance().getMixPanelApiInstance(context).getPeople();
        idleUntil(() -> people.getPushRegistrationId() != null);
        // The expected value is a fresh getToken call with the same arguments, so the check relies
        // on InstanceID giving the same token for repeated calls.
        assertEquals(InstanceID.getInstance(context).getToken("000000000000", "GCM", null), people.getPushRegistrationId());
    }

    @Test
    public void eachPushMessageIsShownAndItsTapFollowsItsOwnDeepLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        push("list", "3 new leads today");
        // The count must reach one after the first push and two after the second; a second message
        // that reused the first notification would leave the count at one and fail the wait.
        idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        push("login", "Please sign in again");
        idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 2);

        Intent listTap = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            String title = shadowOf(notification).getContentTitle().toString();
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals("http://deeplink.example/" + title, tap.getStringExtra(context.getString(R.string.key_url)));
            // Other titles leave listTap unchanged, so after the loop it holds the intent of the
            // notification titled list.
            listTap = title.equals("list") ? tap : listTap;
        }
        // Building DeepLinkingActivity from the saved intent replays the tap; the screen it starts
        // shows where the list link routes.
        Activity deepLink = Robolectric.buildActivity(DeepLinkingActivity.class, listTap).setup().get();
        assertEquals(StockActivity.class.getName(), shadowOf(deepLink).getNextStartedActivity().getComponent().getClassName());
    }

    /** Play services deliver a push message of the CRM to the app's listener. */
    private static void push(String title, String message) {
        // The action and the from extra shape the intent like a GCM receive delivery, with title
        // and message as plain extras.
        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE).putExtra("from", "000000000000")
                .putExtra("title", title).putExtra("message", message);
        // create then startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 on the
        // test thread.
        Robolectric.buildService(PushListenerService.class, push).create().startCommand(0, 1);
    }

    @Test
    public void deepLinksRouteToTheirScreens() throws Exception {
        assertEquals(StockActivity.class.getName(), routed(DeepLinkingActivity.CAR_DETAILS));
        assertEquals(InitialActivity.class.getName(), routed(DeepLinkingActivity.CAR_LOGIN));
    }

    /**
     * Returns the class name of the activity DeepLinkingActivity starts for the link in key_url; a
     * link that starts nothing ends in a NullPointerException here rather than a failed assertion.
     */
    private static String routed(String link) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, DeepLinkingActivity.class).putExtra(context.getString(R.string.key_url), link);
        Activity deepLink = Robolectric.buildActivity(DeepLinkingActivity.class, intent).setup().get();
        return shadowOf(deepLink).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInPageAndEventReachEveryTracker() throws Exception {
        signIn();
        // cd and ea are Google Analytics hit parameters for screen name and event action; p is the
        // AT Internet page parameter.
        assertTrue(logged("GoogleAnalytics", "cd=login"));
        assertTrue(logged("GoogleAnalytics", "ea=Login"));
        assertTrue(logged("ATInternet", "p=login"));
        // The wait needs the file to exist first, because mixpanelEvents opens it read-only and
        // cannot create it.
        final File mixpanel = RuntimeEnvironment.getApplication().getDatabasePath("mixpanel");
        idleUntil(() -> mixpanel.exists() && mixpanelEvents(mixpanel).contains("\"event\":\"Login\""));
    }

    /**
     * Joins the data column of every events row with no separator, so a contains check finds an
     * event fragment in any row; an empty table gives an empty string.
     */
    private static String mixpanelEvents(File database) {
        StringBuilder events = new StringBuilder();
        // try-with-resources closes the cursor before the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT data FROM events", null)) {
            while (cursor.moveToNext()) {
                events.append(cursor.getString(0));
            }
        }
        return events.toString();
    }

}
