/*
 * Robolectric tests for the app's first screen, run against the server held in SERVER, which each
 * test sets up first with app versions, the account password or the token lifetime. Each test
 * starts the app with launch() and moves the main looper through idleUntil until the screen state
 * it expects appears. It then fills the form's TextInputLayout fields, checks toasts, dialogs and
 * started activities, and follows the next screen with follow(). The private helpers at the end
 * build on one another: startOnSignInForm waits for the form, signIn and openInviteForm start from
 * it, and awaitUpdateDialog, expireTokensIssuedSoFar and type each do one step.
 */
package com.solvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.belvibex.crm.core.helpers.AuthenticationHelper;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.solvora.activities.InitialActivity;
import com.solvora.activities.StockActivity;
import com.solvora.helpers.FileHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The sign-in path from the app's start: version check, sign-in, auto sign-in, invite and token renewal. */
public class SignInTest extends AppTestBase {

    @Test
    public void optionalUpdateDialogGoesOnToSignInByEitherButton() throws Exception {
        // The forced test shows that a minimum of 116 is above the app's own version, so the app
        // sits between 110 and 116 here: it is below the latest version, so an update is offered,
        // but not below the minimum, so it is not required.
        SERVER.setAppVersion("android", "110", "116");
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // Each button gets a new launch, because a click dismisses the dialog and moves that
            // activity on to the form.
            final Activity activity = launch();
            AlertDialog dialog = awaitUpdateDialog();
            // The version check comes before the form, so the form stays hidden while the dialog
            // is up.
            assertFalse(activity.findViewById(R.id.login_container).isShown());

            // Either button has to both dismiss the dialog and reveal the form.
            dialog.getButton(button).performClick();
            idleUntil(() -> activity.findViewById(R.id.login_container).isShown());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void forcedUpdateDialogStopsBeforeSignIn() throws Exception {
        // Below the minimum: the update dialog; a minimum above the last version: the final update dialog.
        for (String minVersion : new String[]{"116", "120"}) {
            // The latest version stays at 116 while only the minimum changes between the two
            // cases.
            SERVER.setAppVersion("android", minVersion, "116");
            Activity activity = launch();
            AlertDialog dialog = awaitUpdateDialog();
            // A forced update has no negative button, so the user cannot skip it.
            assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // This waits a fixed two seconds of looper time instead of waiting on a condition,
            // because the expected outcome is that nothing happens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(activity.findViewById(R.id.login_container).isShown());
            // No activity was started, so the app stopped at the version check.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void signsInWithEmailAndPasswordOntoTheStockList() throws Exception {
        // signIn returns the same InitialActivity once it has started the next screen, and follow
        // turns that pending start into the stock screen.
        Activity initial = signIn(startOnSignInForm());

        Activity stock = follow(initial);
        assertTrue(stock instanceof StockActivity);
        // The name shown in the header comes from the dealer account that signed in.
        assertEquals("Arjun Mehta", ((TextView) stock.findViewById(R.id.txtUsername)).getText().toString());
        List<String> makes = new ArrayList<>();
        // The makes are read back through FileHelper from the attribute file saved after sign-in,
        // so a known make shows that the attribute download ran.
        for (StockCarsItemValues make : FileHelper.readGeneralAttributesFromFile(stock, 1).getMakeList()) {
            makes.add(make.getName());
        }
        // The collected list is also the assertion message, so a failure shows what was actually
        // saved.
        assertTrue(makes.toString(), makes.contains("Maruti Suzuki"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity initial = startOnSignInForm();
        type(initial, R.id.et_login_email, "dealer@example.com");
        type(initial, R.id.et_login_password, "wrong-password");
        initial.findViewById(R.id.btn_sign_in).performClick();

        // The test first waits for any toast and then compares its text, so a wrong message fails
        // with that text rather than with a timeout.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid e-mail or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in must not leave the form.
        assertNull(shadowOf(initial).getNextStartedActivity());
    }

    @Test
    public void emptyOrMalformedEmailShowsTheFieldErrorAndSendsNothing() throws Exception {
        Activity initial = startOnSignInForm();
        type(initial, R.id.et_login_password, "dealer123");
        // Each case pairs the typed email with the error its layout must show: empty first, then
        // an address with no domain.
        String[][] cases = {{"", "Please enter an email address."}, {"dealer@", "Please enter a valid email address."}};
        for (String[] c : cases) {
            type(initial, R.id.et_login_email, c[0]);
            initial.findViewById(R.id.btn_sign_in).performClick();
            // String.valueOf turns a missing error into the string "null", so the check fails as a
            // mismatch instead of throwing.
            assertEquals(c[1], String.valueOf(((TextInputLayout) initial.findViewById(R.id.et_login_email)).getError()));
        }
        // A request sent would show the progress dialog and, once refused, the server's message.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One second of looper time, then half a second of real time, then another idle give any
        // request on a background thread the chance to answer and post its toast. The null toast
        // afterwards therefore shows that nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoSignsInOnStartWithAStoredSession() throws Exception {
        // A completed sign-in stores the session that the restart below relies on.
        follow(signIn(startOnSignInForm()));

        final Activity restarted = launch();
        // With a stored session, the restarted app starts the next screen by itself, without any
        // input on the form.
        idleUntil(() -> shadowOf(restarted).peekNextStartedActivity() != null);
        assertFalse(restarted.findViewById(R.id.login_container).isShown());
        assertTrue(follow(restarted) instanceof StockActivity);
    }

    @Test
    public void refusedAutoSignInDropsToTheForm() throws Exception {
        follow(signIn(startOnSignInForm()));
        // Once the server's password has changed, the automatic sign-in on the next start is
        // refused.
        SERVER.setAccountPassword("changed-elsewhere");

        // startOnSignInForm itself waits for the form to be shown. The null started activity
        // confirms that the app stayed there.
        Activity restarted = startOnSignInForm();
        assertNull(shadowOf(restarted).getNextStartedActivity());
    }

    @Test
    public void requestsAnInviteFromTheSignInScreen() throws Exception {
        final Activity initial = openInviteForm();
        type(initial, R.id.et_company_name, "Sharma Motors");
        type(initial, R.id.et_email, "sales@sharma-motors.example");
        type(initial, R.id.et_phone_number, "+91 9820012345");
        initial.findViewById(R.id.btn_request_invite).performClick();

        // The wait is for a showing support AlertDialog, so a progress dialog shown during the
        // request does not end it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screenTexts(initial).contains(initial.getString(R.string.request_invite_success)));
        // The server records each invite as a map. Exactly one must arrive, carrying the three
        // typed values under name, email and phone.
        List<Map<String, Object>> invites = SERVER.invites();
        assertEquals(1, invites.size());
        assertEquals("Sharma Motors", invites.get(0).get("name"));
        assertEquals("sales@sharma-motors.example", invites.get(0).get("email"));
        assertEquals("+91 9820012345", invites.get(0).get("phone"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the success dialog returns to sign-in, which is recognised by its button existing
        // again and its container being shown.
        idleUntil(() -> initial.findViewById(R.id.btn_sign_in) != null && initial.findViewById(R.id.login_container).isShown());
    }

    @Test
    public void emptyInviteFieldShowsItsErrorAndSendsNothing() throws Exception {
        Activity initial = openInviteForm();
        // The company name is deliberately left empty.
        type(initial, R.id.et_email, "sales@sharma-motors.example");
        type(initial, R.id.et_phone_number, "+91 9820012345");
        initial.findViewById(R.id.btn_request_invite).performClick();

        assertEquals("Please enter your name.", String.valueOf(((TextInputLayout) initial.findViewById(R.id.et_company_name)).getError()));
        // The button stays enabled after the validation error.
        assertTrue(initial.findViewById(R.id.btn_request_invite).isEnabled());
        // Looper time plus real time give a stray request room to reach the server before the
        // invites list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        assertTrue(SERVER.invites().isEmpty());
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallRetried() throws Exception {
        Activity initial = signIn(startOnSignInForm());
        // The tokens from this sign-in are now expired, so the stock list's first call is refused
        // until the token is renewed.
        expireTokensIssuedSoFar();

        final Activity stock = follow(initial);
        // A row title appears only after the list call succeeded with a renewed token.
        idleUntil(() -> stock.findViewById(R.id.tv_list_title) != null);
        // A successful renewal means no redirect to sign-in.
        assertNull(shadowOf(stock).getNextStartedActivity());
    }

    @Test
    public void refusedRenewalLogsOutToSignIn() throws Exception {
        Activity initial = signIn(startOnSignInForm());
        expireTokensIssuedSoFar();
        // With the password changed as well, the renewal is refused too.
        SERVER.setAccountPassword("changed-elsewhere");

        final Activity stock = follow(initial);
        idleUntil(() -> shadowOf(stock).peekNextStartedActivity() != null);
        // The refused renewal finishes the stock screen and starts the sign-in screen.
        assertTrue(stock.isFinishing());
        final Activity signIn = follow(stock);
        assertTrue(signIn instanceof InitialActivity);
        idleUntil(() -> signIn.findViewById(R.id.login_container).isShown());
        // The logout also clears the stored login state, so a restart would not sign in
        // automatically.
        assertFalse(AuthenticationHelper.isLoggedIn(CrmCarsApplication.getInstance().getSharedPreferences()));
    }

    @Test
    public void attributesRefusedAfterSignInTakeTheProgressDownWithAnError() throws Exception {
        // Every token expires at once: the attribute requests after the sign-in get 401.
        SERVER.setTokenLifetimeSeconds(0);
        final Activity initial = startOnSignInForm();
        type(initial, R.id.et_login_email, "dealer@example.com");
        type(initial, R.id.et_login_password, "dealer123");
        initial.findViewById(R.id.btn_sign_in).performClick();

        // The attribute calls made after sign-in fail, so the general login error toast must
        // appear.
        idleUntil(() -> initial.getString(R.string.error_general_login).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog here is the progress dialog opened for the sign-in, and it must be
        // dismissed together with the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(initial).getNextStartedActivity());
    }

    // ---------------------------------------------------------------------------------------------

    private static Activity startOnSignInForm() throws Exception {
        final Activity activity = launch();
        // Waiting until the container is shown also covers the version check that runs before the
        // form.
        idleUntil(() -> activity.findViewById(R.id.login_container).isShown());
        return activity;
    }

    /** Signs in with the dealer account on the form; returns once StockActivity is started. */
    private static Activity signIn(final Activity initial) throws Exception {
        type(initial, R.id.et_login_email, "dealer@example.com");
        type(initial, R.id.et_login_password, "dealer123");
        initial.findViewById(R.id.btn_sign_in).performClick();
        // peek leaves the started intent in place, so a later follow() can still take it.
        idleUntil(() -> shadowOf(initial).peekNextStartedActivity() != null);
        return initial;
    }

    private static Activity openInviteForm() throws Exception {
        final Activity initial = startOnSignInForm();
        initial.findViewById(R.id.tv_login_request_invite).performClick();
        // The invite button exists only once the invite form has been inflated.
        idleUntil(() -> initial.findViewById(R.id.btn_request_invite) != null);
        return initial;
    }

    private static AlertDialog awaitUpdateDialog() throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The update dialog is told apart from other AlertDialogs by its positive button's
        // "Update" text.
        assertEquals("Update", ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return (AlertDialog) dialog;
    }

    /** The stand-in's token lifetime shortened to 1 s once the tokens issued so far are older than that. */
    private static void expireTokensIssuedSoFar() throws InterruptedException {
        // The order matters. A token issued at time 0 is 1.1 s old when the lifetime drops to 1 s,
        // so it is already expired, while tokens issued afterwards still get a full second.
        Thread.sleep(1100);
        SERVER.setTokenLifetimeSeconds(1);
    }

    /**
     * The text goes straight into the layout's EditText, which is found by the layout's id.
     */
    private static void type(Activity activity, int layoutId, String text) {
        ((TextInputLayout) activity.findViewById(layoutId)).getEditText().setText(text);
    }
}
