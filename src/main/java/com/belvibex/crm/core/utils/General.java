/*
 * Two PackageManager checks: whether any activity can handle an action, optionally with a data
 * Uri, and whether a package with a given name is installed.
 */
package com.belvibex.crm.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.Nullable;

import java.util.List;

public final class General {

    private General() {
    }

    public static boolean isIntentAvailable(Context context, String action, @Nullable Uri uri) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent;
        if (uri != null) {
            intent = new Intent(action, uri);
        } else {
            intent = new Intent(action);
        }
        // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, which startActivity
        // requires for implicit intents. A true result therefore means startActivity can resolve
        // this intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean hasAppInstalled(Context context, String packageName) {
        boolean isInstalled;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, and that
            // exception is what marks the app as not installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

}
