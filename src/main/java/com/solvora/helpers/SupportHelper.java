package com.solvora.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solvora.R;

/**
 * The helpline number is a string resource, so a country without a helpline leaves it empty and
 * the helpline entries are hidden.
 */
public class SupportHelper {

    public static boolean hasSupportPhone(Context context) {
        // A number of blanks only counts as no helpline.
        return !TextUtils.isEmpty(context.getString(R.string.support_phone).trim());
    }

    /**
     * Opens the dialer with the number filled in; the user still places the call.
     */
    public static void openSupportDialer(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + Uri.encode(activity.getString(R.string.support_phone).trim())));
        activity.startActivity(intent);
    }
}
