/*
 * Robolectric tests that sign in, move through the drawer and the settings screen, and check
 * dialogs, started intents, the stored session and the division contact kept by SERVER.
 * openSettings reaches settings from the signed-in stock list, and openAccountDetails then taps
 * the account row and waits until the pin dropdown reads 400058 with no progress dialog of that
 * screen up. Tests type into fields, pick dropdown choices from alert dialogs and tap toolbar
 * actions, then read results back from views, toasts and storedContact. expireSession swaps the
 * stored token, so tests can check that loads and saves meeting it still finish.
 */
package com.solvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.widgets.CustomDropdown;
import com.solvora.activities.InitialActivity;
import com.solvora.activities.LeadsActivity;
import com.solvora.activities.MessagesActivity;
import com.solvora.activities.SettingsActivity;
import com.solvora.activities.StockActivity;
import com.solvora.fragments.SettingsAccountDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Settings, account and division details, the navigation drawer and log out, driven from the sign-in screen. */
public class SettingsTest extends AppTestBase {

    /**
     * Division id on SERVER whose contact_information storedContact reads and one test removes.
     */
    private static final long DIVISION = 310;

    @Test
    public void drawerOpensEachScreenWithItsItemCheckedAndItsHeaderOpensTheAccount() throws Exception {
        Activity screen = signIn();
        // getHeaderView(0) is the drawer's first header, which holds the user's name and email.
        View header = ((NavigationView) screen.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Arjun Mehta", text(header, R.id.txtUsername));
        assertEquals("dealer@example.com", text(header, R.id.txtUserEmail));
        assertTrue(menu(screen).findItem(R.id.nav_stock_list).isChecked());

        assertTrue(menu(screen).findItem(R.id.nav_support_title).isVisible());
        // performIdentifierAction runs the item's handler as if tapped; the call item must start a
        // dial intent and leave the screen open, unlike the screen items below, which finish it.
        menu(screen).performIdentifierAction(R.id.nav_support_call, 0);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("1800 000 0000", dial.getData().getSchemeSpecificPart());
        assertFalse(screen.isFinishing());

        // items and screens are parallel: item i must open screens[i] and finish the screen it was
        // chosen on; the add item opens a stock list whose checked item is nav_stock_list, hence
        // the swap in the isChecked check.
        int[] items = {R.id.nav_stock_published, R.id.nav_lead_list, R.id.nav_message_list, R.id.nav_stock_list,
                R.id.nav_settings, R.id.nav_stock_add};
        Class<?>[] screens = {StockActivity.class, LeadsActivity.class, MessagesActivity.class, StockActivity.class,
                SettingsActivity.class, StockActivity.class};
        for (int i = 0; i < items.length; i++) {
            Activity next = drawer(screen, items[i]);
            assertTrue(screen.isFinishing());
            assertEquals(screens[i], next.getClass());
            assertTrue(menu(next).findItem(items[i] == R.id.nav_stock_add ? R.id.nav_stock_list : items[i]).isChecked());
            screen = next;
        }
        // Add: the stock list asks which kind of listing to create.
        assertTrue(dialogShows(screen.getString(R.string.dialog_add_stock_title)));

        ((NavigationView) screen.findViewById(R.id.navigation_view)).getHeaderView(0).performClick();
        // follow gives the screen the header tap started; it must be settings with the details
        // fragment visible and the settings item checked.
        final Activity account = follow(screen);
        assertTrue(account instanceof SettingsActivity);
        // The pin value 400058 is the loaded signal used across this file: the last location
        // dropdown is filled only once the details have arrived.
        idleUntil(() -> "400058".equals(dropdown(account, R.id.cd_pin_number)));
        assertTrue(details(account).isVisible());
        assertTrue(menu(account).findItem(R.id.nav_settings).isChecked());
    }

    @Test
    public void settingsRowsOpenTheAccountTheVersionTheHelplineAndTheHelpPages() throws Exception {
        final SettingsActivity settings = openSettings();
        assertTrue(screenTexts(settings).contains("dealer@example.com"));

        settings.findViewById(R.id.layout_my_account).performClick();
        idleUntil(() -> "400058".equals(dropdown(settings, R.id.cd_pin_number)) && !loading(settings));
        settings.onBackPressed();
        // details looks the fragment up by tag, so null here means back removed it and the plain
        // settings rows are in front again.
        idleUntil(() -> details(settings) == null);

        settings.findViewById(R.id.layout_version).performClick();
        idleUntil(() -> dialogShows(settings.getString(R.string.settings_about_text)));
        // findViewsWithText matches substrings, so 1.1.20 only has to appear within some text of
        // the about dialog.
        assertTrue(dialogShows(settings.getString(R.string.settings_about)) && dialogShows("1.1.20"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        // getLatestDialog is the about dialog, which its negative button must close.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        settings.findViewById(R.id.layout_helpline).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("1800 000 0000", dial.getData().getSchemeSpecificPart());

        // rows and pages are parallel: row i must open pages[i] as ACTION_VIEW with the Custom
        // Tabs session extra, so a plain browser intent fails.
        int[] rows = {R.id.tv_help_center, R.id.tv_contact_us, R.id.tv_terms_and_conditions};
        String[] pages = {"https://help.example/hc",
                "https://help.example/hc/en-us/requests/new?ticket_form_id=205988#top",
                "https://help.example/hc/en-us/articles/222035448-Terms-and-Conditions"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
            assertTrue(page.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        }
        // No help or helpline row may close settings.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void logOutAfterItsConfirmationDeletesTheSessionAndShowsTheSignInScreen() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.tv_btn_logout).performClick();
        // The confirmation must be on screen before the answer, so nothing is deleted on the first
        // tap.
        assertTrue(screenTexts(settings).contains(settings.getString(R.string.action_confirm_logout)));
        answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(settings.isFinishing());
        // After confirming, the stored token and password both read back as empty strings.
        assertEquals("", token());
        assertEquals("", AuthSharedPrefsManager.getAuthenticationPassword(CrmCarsApplication.getInstance().getSharedPreferences()));
        final Activity signIn = follow(settings);
        assertTrue(signIn instanceof InitialActivity);
        idleUntil(() -> signIn.findViewById(R.id.login_container).isShown());
        // The sign-in screen must show its form and start no other screen on its own.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void cancelledLogOutKeepsTheSessionAndAStartAfterLogOutDoesNotSignIn() throws Exception {
        SettingsActivity settings = openSettings();
        // Captured before the cancelled log out so the same token can be compared after it.
        String token = token();
        settings.findViewById(R.id.tv_btn_logout).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(settings.isFinishing());
        assertEquals(token, token());
        // A cancelled log out must start no activity, the sign-in screen included.
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.tv_btn_logout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(settings).getNextStartedActivity().getComponent().getClassName().endsWith("InitialActivity"));
        // A fresh launch after log out must stay on the sign-in form and start nothing, since the
        // session is gone.
        final Activity later = launch();
        idleUntil(() -> later.findViewById(R.id.login_container).isShown());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void accountDetailsShowTheUserTheDivisionAndItsLocation() throws Exception {
        SettingsActivity details = openAccountDetails();
        assertEquals("Arjun", text(details, R.id.tv_first_name));
        assertEquals("Mehta", text(details, R.id.tv_last_name));
        assertEquals("dealer@example.com", text(details, R.id.tv_email));
        assertEquals("14 Link Road", text(details, R.id.tv_address));
        assertEquals("Mehta Motors Andheri", text(details, R.id.tv_division_name));
        assertEquals("27AABCM4711F1Z5", text(details, R.id.tv_vat));
        assertEquals("Dealer", text(details, R.id.tv_type));
        assertEquals("Active", text(details, R.id.tv_status));
        assertEquals("+91 22 2673 4455", text(details, R.id.et_primary_phone));
        assertEquals("sales@mehtamotors.example", text(details, R.id.et_email_company));
        assertEquals("Maharashtra", dropdown(details, R.id.cd_region));
        assertEquals("Mumbai Suburban", dropdown(details, R.id.cd_subregion));
        assertEquals("Andheri", dropdown(details, R.id.cd_city));
        assertEquals("400058", dropdown(details, R.id.cd_pin_number));
        // The phone field stays disabled until the edit action is tapped.
        assertFalse(details.findViewById(R.id.et_primary_phone).isEnabled());
        assertTrue(details.findViewById(R.id.action_edit).isShown());
    }

    @Test
    public void editedContactIsSavedAndShownOnReopening() throws Exception {
        final SettingsActivity details = openAccountDetails();
        action(details, R.id.action_edit);
        type(details, R.id.et_address_company, "Plot 7, ITPL Road");
        type(details, R.id.et_primary_phone, "+91 80 4100 2200");
        type(details, R.id.et_email_company, "whitefield@mehtamotors.example");
        // Picks go from region down to pin; pick waits for no progress dialog before opening each
        // list, so a list filled after the previous choice is in place when it is read.
        pick(details, R.id.cd_region, "Karnataka");
        pick(details, R.id.cd_subregion, "Bengaluru Urban");
        pick(details, R.id.cd_city, "Whitefield");
        pick(details, R.id.cd_pin_number, "560066");
        action(details, R.id.action_save);
        // The success toast text is the signal that the save round trip finished.
        idleUntil(() -> details.getString(R.string.success_updating_divisions).equals(ShadowToast.getTextOfLatestToast()));

        // Reopening reloads the details, so the fields show what SERVER stored, not what was left
        // in the views.
        details.onBackPressed();
        idleUntil(() -> details(details) == null);
        details.findViewById(R.id.layout_my_account).performClick();
        idleUntil(() -> "560066".equals(dropdown(details, R.id.cd_pin_number)));
        assertEquals("Plot 7, ITPL Road", text(details, R.id.et_address_company));
        assertEquals("+91 80 4100 2200", text(details, R.id.et_primary_phone));
        assertEquals("whitefield@mehtamotors.example", text(details, R.id.et_email_company));
        assertEquals("Karnataka", dropdown(details, R.id.cd_region));
        assertEquals("Bengaluru Urban", dropdown(details, R.id.cd_subregion));
        assertEquals("Whitefield", dropdown(details, R.id.cd_city));
    }

    @Test
    public void malformedEmailShowsItsErrorAndSendsNothing() throws Exception {
        SettingsActivity details = openAccountDetails();
        // Snapshot of SERVER's contact taken before editing, compared at the end to show nothing
        // was sent.
        Map<String, Object> stored = storedContact();
        action(details, R.id.action_edit);
        type(details, R.id.et_primary_phone, "+91 22 0000 1111");
        type(details, R.id.et_email_company, "sales.mehtamotors.example");
        action(details, R.id.action_save);

        // getError is null when no error is set, so String.valueOf turns a missing error into the
        // text null and fails the comparison.
        assertEquals(details.getString(R.string.error_email_format),
                String.valueOf(((EditText) details.findViewById(R.id.et_email_company)).getError()));
        idleUntil(() -> details.findViewById(R.id.action_save).isShown());
        // A failed check keeps the screen in edit mode with the save action shown.
        assertTrue(details.isEditUserMode());
        // The sleep and idle give any request sent in the background time to come back and be
        // handled before the stored contact is compared; without them a late save could go unseen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, storedContact());
    }

    @Test
    public void backWhileEditingAsksToDiscardAndReloads() throws Exception {
        final SettingsActivity details = openAccountDetails();
        action(details, R.id.action_edit);
        type(details, R.id.et_primary_phone, "+91 22 0000 1111");

        details.onBackPressed();
        // Back with unsaved edits must ask first; the negative button keeps editing with the typed
        // phone.
        assertTrue(screenTexts(details).contains(details.getString(R.string.action_unsaved_changes)));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(details.isEditUserMode());
        assertEquals("+91 22 0000 1111", text(details, R.id.et_primary_phone));

        details.onBackPressed();
        // The positive button discards: the details reload, the phone returns to its stored value
        // and the field is disabled again.
        answer(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "+91 22 2673 4455".equals(text(details, R.id.et_primary_phone)) && !loading(details));
        assertFalse(details.isEditUserMode());
        assertFalse(details.findViewById(R.id.et_primary_phone).isEnabled());
        assertTrue(details(details).isVisible());
        idleUntil(() -> details.findViewById(R.id.action_edit).isShown());
    }

    @Test
    public void emptyContactFieldShowsItsPlaceholderWithoutSendingIt() throws Exception {
        final SettingsActivity details = openAccountDetails();
        EditText address = (EditText) details.findViewById(R.id.et_address_company);
        // Reads what the field displays: its text when not empty, otherwise its hint; either way
        // it must show ---, the placeholder for an empty address.
        assertEquals("---", String.valueOf(address.getText().length() > 0 ? address.getText() : address.getHint()));
        action(details, R.id.action_edit);
        type(details, R.id.et_primary_phone, "+91 22 2673 9999");
        action(details, R.id.action_save);
        idleUntil(() -> details.getString(R.string.success_updating_divisions).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("+91 22 2673 9999", storedContact().get("phone_primary"));
        // Only the phone changed, and street_address stays null on SERVER, so the --- placeholder
        // was not sent as an address.
        assertNull(storedContact().get("street_address"));
    }

    @Test
    public void sessionExpiringWhileTheDetailsLoadIsRenewedAndTheLoadGoesOn() throws Exception {
        final SettingsActivity settings = openSettings();
        // Expired once the user request is out: the regions request meets it.
        settings.findViewById(R.id.layout_my_account).performClick();
        // Stepping one task at a time stops with the loading dialog just up, so the token is
        // swapped in the middle of the load rather than before or after it.
        runTasksUntil(() -> loading(settings));
        expireSession();
        idleUntil(() -> "400058".equals(dropdown(settings, R.id.cd_pin_number)) && !loading(settings));
        assertEquals("Mehta Motors Andheri", text(settings, R.id.tv_division_name));
        // After the load the token must differ from the swapped-in value, so it was replaced by a
        // renewed one.
        assertNotEquals("expired", token());

        // Expired once the user is shown: the divisions request meets it.
        settings.onBackPressed();
        idleUntil(() -> details(settings) == null);
        settings.findViewById(R.id.layout_my_account).performClick();
        // A non-empty first name marks the user part as loaded before the token is swapped.
        runTasksUntil(() -> details(settings) != null && !text(settings, R.id.tv_first_name).isEmpty());
        expireSession();
        idleUntil(() -> "400058".equals(dropdown(settings, R.id.cd_pin_number)) && !loading(settings));
        assertEquals("Mehta Motors Andheri", text(settings, R.id.tv_division_name));
    }

    @Test
    public void sessionExpiringWhileEditingIsRenewedAndTheRequestRepeated() throws Exception {
        final SettingsActivity details = openAccountDetails();
        action(details, R.id.action_edit);
        // The token is swapped before the picks, which load location lists, and again before the
        // save, so both kinds of request meet a stale token.
        expireSession();
        pick(details, R.id.cd_region, "Karnataka");
        pick(details, R.id.cd_subregion, "Mysuru");
        type(details, R.id.et_primary_phone, "+91 821 400 1234");
        expireSession();
        action(details, R.id.action_save);
        idleUntil(() -> details.getString(R.string.success_updating_divisions).equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> stored = storedContact();
        assertEquals("+91 821 400 1234", stored.get("phone_primary"));
        // Stored ids are cast to Number and compared by intValue, so any numeric type the stored
        // map holds passes.
        assertEquals(2, ((Number) stored.get("id_geo_level_1")).intValue());
        assertEquals(22, ((Number) stored.get("id_geo_level_2")).intValue());
    }

    @Test
    public void versionDialogComesBackOnTheScreenBuiltAnewWhenTheDeviceTurns() throws Exception {
        final SettingsActivity settings = openSettings();
        settings.findViewById(R.id.layout_version).performClick();
        idleUntil(() -> dialogShows(settings.getString(R.string.settings_about_text)));
        // recreate destroys this instance and builds a new one; the dialog showing afterwards must
        // belong to the new screen.
        settings.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isDestroyed());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialogShows(settings.getString(R.string.settings_about_text)));
        Context context = dialog.getContext();
        // Unwraps ContextWrapper bases, such as a theme wrapper, until the Activity is reached; a
        // context that is neither would fail the cast.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        assertFalse("the dialog is built on the screen turned away", ((Activity) context).isDestroyed());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDivisionClosedElsewhereFailsTheSaveAndLeavesTheDetailsWithoutIt() throws Exception {
        final SettingsActivity details = openAccountDetails();
        action(details, R.id.action_edit);
        type(details, R.id.et_primary_phone, "+91 22 2673 9999");
        // Removing the division between edit and save makes the save meet a missing division and
        // show the error toast.
        SERVER.removeDivision(DIVISION);
        action(details, R.id.action_save);
        idleUntil(() -> details.getString(R.string.error_updating_divisions).equals(ShadowToast.getTextOfLatestToast()));

        // Reopened, the user has no division: the details load without it.
        details.onBackPressed();
        idleUntil(() -> details(details) == null);
        details.findViewById(R.id.layout_my_account).performClick();
        idleUntil(() -> "Arjun".equals(text(details, R.id.tv_first_name)) && !loading(details));
        // text returns an empty string for a missing view as well, so this holds whether the name
        // field is blank or not shown.
        assertEquals("", text(details, R.id.tv_division_name));
    }

    @Test
    public void theAccountOpenedFromTheDrawerKeepsOneBackStepWhenTheScreenTurns() throws Exception {
        Activity stock = signIn();
        ((NavigationView) stock.findViewById(R.id.navigation_view)).getHeaderView(0).performClick();
        // Keeps the controller so the very activity the header tap started can be recreated below.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(stock).getNextStartedActivity()).setup();
        idleUntil(() -> "400058".equals(dropdown(controller.get(), R.id.cd_pin_number)) && !loading(controller.get()));

        // The controller replaces the instance; get now returns the rebuilt one.
        controller.recreate();
        final SettingsActivity turned = controller.get();
        idleUntil(() -> "400058".equals(dropdown(turned, R.id.cd_pin_number)) && !loading(turned));
        // The first back must pop the details and leave the settings rows; the second must finish.
        // Had recreation added the fragment twice, the second back would only pop it again.
        turned.onBackPressed();
        idleUntil(() -> details(turned) == null && turned.findViewById(R.id.layout_my_account) != null);
        turned.onBackPressed();
        assertTrue(turned.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs in on the sign-in screen as the dealer; returns the stock list it opens. */
    private static SettingsActivity openSettings() throws Exception {
        // drawer chooses the settings item on the stock list signIn returns; the cast holds
        // because that item opens SettingsActivity, as the drawer test checks.
        return (SettingsActivity) drawer(signIn(), R.id.nav_settings);
    }

    /**
     * Returns settings with the account details loaded: pin dropdown filled and no progress dialog
     * of this screen up.
     */
    private static SettingsActivity openAccountDetails() throws Exception {
        final SettingsActivity settings = openSettings();
        settings.findViewById(R.id.layout_my_account).performClick();
        idleUntil(() -> "400058".equals(dropdown(settings, R.id.cd_pin_number)) && !loading(settings));
        return settings;
    }

    /** Taps a button of the dialog in front. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs what the button click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Menu menu(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
    }

    /**
     * Chooses the drawer item and returns the activity follow gives for it.
     */
    private static Activity drawer(Activity from, int item) throws Exception {
        menu(from).performIdentifierAction(item, 0);
        return follow(from);
    }

    /**
     * Looks the fragment up by its class's simple name as tag; null when it is not added.
     */
    private static SettingsAccountDetailsFragment details(Activity settings) {
        return (SettingsAccountDetailsFragment) ((SettingsActivity) settings).getSupportFragmentManager()
                .findFragmentByTag(SettingsAccountDetailsFragment.class.getSimpleName());
    }

    /** Taps a toolbar action once the toolbar shows it. */
    private static void action(final Activity activity, final int id) throws Exception {
        idleUntil(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Searches the whole window, so views outside the content layout, such as the toolbar, are
     * found too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        View view = parent.findViewById(id);
        // A missing view gives an empty string, so absence and empty text compare the same.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static String dropdown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing dropdown gives null, so a condition like "400058".equals(...) stays false
        // until the view exists.
        return view == null ? null : ((CustomDropdown) view).getValue();
    }

    /** Opens a location dropdown once nothing loads and taps the given choice. */
    private static void pick(final Activity activity, int id, String choice) throws Exception {
        idleUntil(() -> !loading(activity));
        // The list opens from the dropdown's inner tv_title view, not from the dropdown itself.
        activity.findViewById(id).findViewById(R.id.tv_title).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter options = dialog.getListView().getAdapter();
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < options.getCount(); i++) {
            labels.add(options.getItem(i));
        }
        // On failure the message lists every option, so a wrong or not yet loaded list shows what
        // was offered.
        assertTrue(choice + " among " + labels, labels.contains(choice));
        shadowOf(dialog).clickOnItem(labels.indexOf(choice));
    }

    /**
     * Collects, from every dialog still showing, views whose text contains the given text,
     * ignoring case, as View.findViewsWithText does; true when any is found.
     */
    private static boolean dialogShows(String text) {
        ArrayList<View> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
        }
        return !found.isEmpty();
    }

    /** Whether a progress dialog of this screen is up. */
    private static boolean loading(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // Walks base contexts until this activity or a non-wrapper is reached, so only
            // progress dialogs built on this screen count, not ones left by another.
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog instanceof ProgressDialog && context == activity && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper one task at a time until the condition holds, to catch one step of a chain of requests. */
    private static void runTasksUntil(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A ten-second wall-clock limit; while the looper is idle it sleeps 5 ms so background
        // work can post the next task.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("step not reached in time");
            }
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** The session runs out: the app holds a token the stand-in does not know. */
    private static void expireSession() {
        // Stores a token value the server side does not accept.
        AuthSharedPrefsManager.storeAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferencesEditor(), "expired");
    }

    private static String token() {
        return AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> storedContact() {
        // The unchecked cast assumes SERVER keeps the division's contact_information as a map of
        // field names to values.
        return (Map<String, Object>) SERVER.division(DIVISION).get("contact_information");
    }
}
