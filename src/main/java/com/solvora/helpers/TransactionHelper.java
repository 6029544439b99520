package com.solvora.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.solvora.CrmCarsApplication;
import com.solvora.activities.InitialActivity;

/**
 * Fragment transactions and activity starts, each run at once for a delay of 0 or less, or posted
 * on the main thread after the delay. Fragments are tagged with their simple class name, which is
 * how every screen finds them again.
 */
public class TransactionHelper {

    /**
     * Tied to the main looper, so delayed actions run on the main thread whatever thread posted
     * them.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void replaceFragment(FragmentActivity activity, @IdRes int containerId, Fragment fragment, long delay) {
        commit(activity, containerId, fragment, false, false, delay);
    }

    public static void replaceFragmentToBackStack(FragmentActivity activity, @IdRes int containerId, Fragment fragment, long delay) {
        commit(activity, containerId, fragment, true, false, delay);
    }

    public static void replaceFragmentToBackStackWithFade(FragmentActivity activity, @IdRes int containerId, Fragment fragment, long delay) {
        commit(activity, containerId, fragment, true, true, delay);
    }

    public static void startActivity(final Activity activity, final Intent intent, long delay) {
        run(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        }, delay);
    }

    public static void startActivityForResult(final Activity activity, final Intent intent, final int requestCode, long delay) {
        run(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, requestCode);
            }
        }, delay);
    }

    /**
     * The drawer screens read their selected item from their own intent extras, so the intent
     * carries only the target; callers add the position extra or flags they need.
     */
    public static Intent createNavigationDrawerIntent(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass);
    }

    /**
     * Drops the stored session and returns to the sign-in screen as the only screen of the task.
     */
    public static void logOutUser(Activity activity) {
        // The session is dropped before the sign-in screen starts, so it never sees the old token.
        AuthSharedPrefsManager.deleteSession(CrmCarsApplication.getInstance().getSharedPreferencesEditor());
        Intent intent = new Intent(activity, InitialActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void commit(final FragmentActivity activity, @IdRes final int containerId, final Fragment fragment,
                               final boolean addToBackStack, final boolean fade, long delay) {
        run(new Runnable() {
            @Override
            public void run() {
                // Screens find fragments by this tag with findFragmentByTag, so it must stay the
                // simple class name.
                String tag = fragment.getClass().getSimpleName();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                if (fade) {
                    // The same fade serves entering, leaving and both directions of a back stack
                    // pop.
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                            android.R.anim.fade_in, android.R.anim.fade_out);
                }
                transaction.replace(containerId, fragment, tag);
                if (addToBackStack) {
                    // The back stack entry is named with the same tag.
                    transaction.addToBackStack(tag);
                }
                // commit() throws IllegalStateException once the activity has saved its state, so
                // any delay must end before that.
                transaction.commit();
            }
        }, delay);
    }

    private static void run(Runnable action, long delay) {
        // A delay of 0 or less runs the action at once on the calling thread.
        if (delay > 0) {
            sHandler.postDelayed(action, delay);
        } else {
            action.run();
        }
    }
}
