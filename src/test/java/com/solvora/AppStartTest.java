/*
 * Launches the app as a launcher would and checks that it lands on InitialActivity with the
 * sign-in form shown: the logo with its image, the sign-in button, and the email and password
 * fields.
 */
package com.solvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.solvora.activities.InitialActivity;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void startsFromItsManifestOnTheSignInScreen() throws Exception {
        final Activity activity = launch();
        assertTrue(activity instanceof InitialActivity);
        // The form shows only after the main looper has run, so the test waits for its container
        // first.
        idleUntil(() -> activity.findViewById(R.id.login_container).isShown());

        ImageView logo = (ImageView) activity.findViewById(R.id.iv_login_logo);
        assertTrue(logo.isShown() && logo.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_sign_in).getVisibility());
        assertTrue(activity.findViewById(R.id.et_login_email).isShown());
        assertTrue(activity.findViewById(R.id.et_login_password).isShown());
    }
}
