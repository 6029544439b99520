/*
 * Starts the app's main screens from an Activity, building each Intent through TransactionHelper
 * and passing 0L as the last argument. Login, stock detail and user profile clear the current
 * task, so the target becomes the only activity and Back does not return to the caller. Each of
 * these three passes its value as an extra under a key read from string resources.
 */
package com.solvora.routing;

import android.app.Activity;
import android.content.Intent;

import com.solvora.R;
import com.solvora.activities.InitialActivity;
import com.solvora.activities.SettingsActivity;
import com.solvora.activities.StockActivity;
import com.solvora.helpers.TransactionHelper;

public class Routing {

    public static void routeToStockList(Activity activity) {
        TransactionHelper.startActivity(activity, TransactionHelper.createNavigationDrawerIntent(activity, StockActivity.class), 0L);
    }

    public static void routeToLogin(Activity activity, String data) {
        TransactionHelper.startActivity(activity,
                TransactionHelper.createNavigationDrawerIntent(activity, InitialActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra(activity.getString(R.string.key_login), data), 0L);
    }

    /**
     * Uses the same StockActivity as the list and differs only by the detail extra and the cleared
     * task.
     */
    public static void routeToStockDetail(Activity activity, String data) {
        TransactionHelper.startActivity(activity, TransactionHelper.createNavigationDrawerIntent(activity, StockActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(activity.getString(R.string.key_detail), data), 0L);
    }

    /**
     * Unlike the other routes this is an instance method, so callers need a Routing object.
     */
    public void routeToSettings(Activity activity) {
        TransactionHelper.startActivity(activity, TransactionHelper.createNavigationDrawerIntent(activity, SettingsActivity.class), 0L);
    }

    /**
     * Goes to the same activity as login but with an int extra under a different key, so the
     * receiver tells the two apart by key.
     */
    public static void routeToUserProfile(Activity activity, int data) {
        TransactionHelper.startActivity(activity, TransactionHelper.createNavigationDrawerIntent(activity, InitialActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(activity.getString(R.string.key_data), data), 0L);
    }
}
