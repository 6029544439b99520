/*
 * Runs the settings screen: one container shows SettingsFragment and, pushed on the back stack
 * above it, SettingsAccountDetailsFragment, whose edit and save actions are driven by the options
 * menu and the isEditUserMode flag. Loading account data is a chain of Retrofit callbacks in which
 * each success branch starts the next call: user details, then first-level geo regions, then the
 * user's divisions, then the first division's details, then the child geo levels for that
 * division's location. Results land in mRegions, mIdDivision, mDivisionInfo and mChilds, and the
 * parts the details fragment displays are handed to it, found by tag, as they arrive. All six
 * network methods share one ProgressDialog, check connectivity first, answer a 401 by renewing the
 * token and repeating themselves, and log the user out when renewal throws TokenException.
 */
package com.solvora.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.ApiHelper;
import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.divisions.cars.CarsDivisions;
import com.belvibex.crm.core.models.response.divisions.cars.item.CarsDivisionItem;
import com.belvibex.crm.core.models.response.divisions.cars.item.CarsDivisionResource;
import com.belvibex.crm.core.models.response.geo.GeoChildLevelsList;
import com.belvibex.crm.core.models.response.geo.GeoList;
import com.belvibex.crm.core.models.response.geo.GeoResource;
import com.belvibex.crm.core.models.response.leads.cars.item.CarsContactInformationResource;
import com.belvibex.crm.core.models.response.user.User;
import com.belvibex.crm.core.models.response.user.UserResource;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.solvora.BuildConfig;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.fragments.SettingsAccountDetailsFragment;
import com.solvora.fragments.SettingsFragment;
import com.solvora.helpers.SupportHelper;
import com.solvora.helpers.TransactionHelper;
import com.solvora.ui.UiUxUtils;
import com.solvora.ui.layouts.CustomAppVersionDialogFragment;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its onClick reacts only to views without an id, which it treats as the action bar back button;
 * entries of the settings list go through settingsItemClick instead. The edit-mode flag lives in
 * the activity, not the fragment, so the options menu and back handling can read it without
 * needing the fragment.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by every LogHelper call in this class; it equals the class's simple name.
     */
    public static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Child geo levels from the last successful getChildLevels(String, boolean) response, keyed by
     * Integer. Null until one succeeds, and left unchanged when a response has no body or
     * resource. Exposed through the no-argument getChildLevels().
     */
    private Map<Integer, List<GeoResource>> mChilds;
    /**
     * First-level geo regions (type 1, parent 0) from requestLocationRegion. Null until that call
     * succeeds with a resource, and kept as is when a later success carries none. Read through
     * getRegions().
     */
    private List<GeoResource> mRegions;
    /**
     * Id of the first division returned by requestDivisionsByUser and the value
     * getDivisionInformation sends. It is 0 until a non-empty list arrives, and a later empty list
     * leaves the old id in place.
     */
    private long mIdDivision;
    /**
     * Flag to check if user data is in edit mode.
     */
    private boolean isEditUserMode = false;
    /**
     * Divisions data of the current user.
     */
    private CarsDivisionResource mDivisionInfo;
    /**
     * Progress bar to show loading.
     */
    private ProgressDialog mLoadingProgressBar;

    /**
     * Overriding getIntent makes every caller, including the key_data check in onCreate, see the
     * navigation position extra set to nav_settings. putExtra changes the Intent returned by super
     * and returns that same object, so repeated calls only overwrite the same key.
     */
    @Override
    public Intent getIntent() {
        return super.getIntent().putExtra(EXTRA_NAVIGATION_POSITION, R.id.nav_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check which fragment should be the initial one, the default SettingsFragment or the
        // SettingsAccountDetailsFragment. After recreation the FragmentManager restores them and
        // their back stack, so they are added only on first creation.
        if (savedInstanceState == null) {
            TransactionHelper.replaceFragment(this, R.id.settings_container, new SettingsFragment(), 0);
        }
        // The details fragment is pushed on top of SettingsFragment only when the launching intent
        // carries true under the key_data string. getBoolean gives false for a missing key, so a
        // plain launch shows only the settings list.
        if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean(
                getResources().getString(R.string.key_data))) {
            TransactionHelper.replaceFragmentToBackStack(this, R.id.settings_container, new
                    SettingsAccountDetailsFragment(), 0);
        }
        // The dialog is created and dismissed at once so that mLoadingProgressBar already refers
        // to a dialog before any request runs. The request methods only toggle it through
        // showLoadingProgressBar and hideProgressBar, and none of them creates one.
        mLoadingProgressBar = UiUxUtils.showProgressDialogWithoutText(this);
        mLoadingProgressBar.dismiss();
    }

    /**
     * Override of the BaseActivity hook that receives a container. attachToRoot is true, so the
     * settings layout, which holds settings_container, becomes a child of that container.
     */
    @Override
    protected void inflateActivityLayout(ViewGroup container) {
        // Inflate the layout
        getLayoutInflater().inflate(R.layout.activity_settings, container, true);
    }

    /**
     * Both action items are inflated once here. Which of them is visible is decided in
     * onPrepareOptionsMenu each time the menu is invalidated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the menu
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    /**
     * Rebuilds the action bar for three states each time the menu is invalidated. The details
     * fragment while editing gets a LightBlue bar and only Save. The details fragment not editing
     * gets PrimaryColor and only Edit. Any other fragment, or none, gets PrimaryColor, the
     * settings title and neither action. The fragment is found by container id here, while the
     * other methods look it up by tag.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;

        // Get the fragment currently shown in the settings container
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.settings_container);

        // For SettingsAccountDetailsFragment actions are edit and save
        if (fragment instanceof SettingsAccountDetailsFragment) {
            // I'm editing data
            if (isEditUserMode()) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(SettingsActivity.this,
                        R.color.LightBlue)));

                UiUxUtils.setMenuItemVisibility(menu, R.id.action_save, true);
                UiUxUtils.setMenuItemVisibility(menu, R.id.action_edit, false);
            } else {    // I'm not editing data
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(SettingsActivity.this,
                        R.color.PrimaryColor)));

                UiUxUtils.setMenuItemVisibility(menu, R.id.action_save, false);
                UiUxUtils.setMenuItemVisibility(menu, R.id.action_edit, true);
            }
        } else { // In this case, I don't have any action visible
            // The title is set only in this branch; while the details fragment is shown, the title
            // is left as whatever is already displayed.
            actionBar.setTitle(getString(R.string.action_settings));
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(SettingsActivity.this,
                    R.color.PrimaryColor)));

            UiUxUtils.setMenuItemVisibility(menu, R.id.action_save, false);
            UiUxUtils.setMenuItemVisibility(menu, R.id.action_edit, false);
        }
        return true;
    }

    /**
     * Both actions change isEditUserMode together with the fragment's own edit state so the two
     * stay in step. The menu is then invalidated so onPrepareOptionsMenu swaps the Edit and Save
     * items.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Looked up by a tag equal to the class's simple name. The cast assumes that tag is only
        // given to this fragment type, and the result is null when no fragment carries the tag.
        final SettingsAccountDetailsFragment settingsAccountDetailsFragment =
                (SettingsAccountDetailsFragment) getSupportFragmentManager().findFragmentByTag(SettingsAccountDetailsFragment.class.getSimpleName());
        switch (item.getItemId()) {
            // Verification needed to prevent null pointer exception
            case R.id.action_edit:
                if (settingsAccountDetailsFragment != null) {
                    // Enable edit mode for the user data personal details
                    settingsAccountDetailsFragment.changeEditMode(true);
                }
                // The flag is set even when the fragment is null, so the menu switches to Save in
                // either case.
                setEditUserMode(true);
                break;
            case R.id.action_save:
                if (settingsAccountDetailsFragment != null) {
                    // Validate fields before changing edit mode or saving data
                    if(settingsAccountDetailsFragment.validateFields()) {
                        // When validation fails nothing in this block runs. The flag stays true
                        // and the menu keeps Save, so the user can correct the fields and press
                        // Save again. On success the fragment leaves edit mode and sends its
                        // divisions data, and the flag is cleared last.
                        settingsAccountDetailsFragment.changeEditMode(false);
                        settingsAccountDetailsFragment.putDivisionsData();
                        setEditUserMode(false);
                    }
                } else {    // In this case the call fragment is lost, I assume the editing is complete
                    setEditUserMode(false);
                }
                break;
            default:
                // Any other id is logged here and is still handed to super below.
                LogHelper.e(TAG, "onOptionsItemSelected(): Invalid option.");
                break;
        }
        // Update the action bar to remove the invisible buttons
        supportInvalidateOptionsMenu();
        // The result comes from the base class for every id, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * While editing, Back never leaves the screen directly; it opens a discard or cancel dialog.
     * After a discard the flag is false, so the next Back press goes to super.
     */
    @Override
    public void onBackPressed() {
        // When edit mode is enabled, it requires confirmation before leaving
        if (isEditUserMode()) {
            // Build the dialog asking if the user wants to discard unsaved data
            UiUxUtils.showDialog(SettingsActivity.this, null,
                    getString(R.string.action_unsaved_changes),
                    getString(R.string.action_discard), getString(R.string.action_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    // Clearing the flag first means onPrepareOptionsMenu,
                                    // triggered at the end of this branch, shows Edit again.
                                    setEditUserMode(false);
                                    // Hiding the keyboard and dropping focus keeps the field the
                                    // user was typing in from holding input after the discard.
                                    UiUxUtils.hideSoftKeyboard(SettingsActivity.this);
                                    View focusedView = getCurrentFocus();
                                    if (focusedView != null) {
                                        focusedView.clearFocus();
                                    }
                                    SettingsAccountDetailsFragment accountDetailsFragment =
                                            (SettingsAccountDetailsFragment) getSupportFragmentManager().findFragmentByTag(SettingsAccountDetailsFragment.class.getSimpleName());

                                    if (accountDetailsFragment == null) {
                                        LogHelper.e(TAG, SettingsAccountDetailsFragment.class.getSimpleName() + " is" +
                                                " null " +
                                                "on back pressed");
                                    } else {
                                        accountDetailsFragment.changeEditMode(false);
                                    }
                                    // Unsaved edits are dropped by reloading from the server.
                                    // requestUserData starts the whole chain again, which refills
                                    // the user, division and location fields in the fragment. The
                                    // fragment stays on screen; discarding does not pop it.
                                    requestUserData();
                                    supportInvalidateOptionsMenu();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Cancel only closes the dialog; the flag stays true and
                                    // editing continues.
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
        } else {
            // Allow default action if chosen
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Verifies if the back button in the action bar was clicked
        if (View.NO_ID == v.getId()) {
            // Only views with NO_ID are handled; clicks on views that have an id do nothing here.
            onBackPressed();
        }
    }

    /**
     * To handle click events on items in the Settings Fragment
     *
     * @param v - the clicked view.
     */
    public void settingsItemClick(View v) {
        // Dispatches on the clicked view's id. Ids not listed here are ignored because the switch
        // has no default.
        switch (v.getId()) {
            case R.id.layout_my_account:
                // Opens the account details on click
                TransactionHelper.replaceFragmentToBackStack(this, R.id.settings_container, new
                        SettingsAccountDetailsFragment(), 0);
                break;
            case R.id.layout_version:
                // Opens the version dialog
                CustomAppVersionDialogFragment dialog = CustomAppVersionDialogFragment.newInstance(
                        this, getString(R.string.settings_about), BuildConfig.VERSION_NAME,
                        getString(R.string.settings_about_text));
                // The dialog is shown through the support FragmentManager with the action_about
                // string as its tag, and the version text comes from BuildConfig.VERSION_NAME.
                dialog.show(getSupportFragmentManager(), getString(R.string.action_about));
                break;
            case R.id.layout_helpline:
                // Opens the phone's internal dialer for support call
                SupportHelper.openSupportDialer(SettingsActivity.this);
                break;
            // Each of the three link entries builds its own CustomTabsIntent with a PrimaryColor
            // toolbar and launches a fixed address; only the Uri differs between them.
            case R.id.tv_help_center:
                // Opens a Chrome Custom Tabs specified URL
                CustomTabsIntent.Builder helpCenterBuilder = new CustomTabsIntent.Builder();
                // Set toolbar colour to PrimaryColor
                helpCenterBuilder.setToolbarColor(getResources().getColor(R.color.PrimaryColor));
                CustomTabsIntent helpCenterIntent = helpCenterBuilder.build();
                helpCenterIntent.launchUrl(SettingsActivity.this, Uri.parse("https://help.example/hc"));
                break;
            case R.id.tv_contact_us:
                // Opens a Chrome Custom Tabs specified URL
                CustomTabsIntent.Builder contactUsBuilder = new CustomTabsIntent.Builder();
                // Set toolbar colour to PrimaryColor
                contactUsBuilder.setToolbarColor(getResources().getColor(R.color.PrimaryColor));
                CustomTabsIntent contactUs = contactUsBuilder.build();
                contactUs.launchUrl(SettingsActivity.this,
                        Uri.parse("https://help.example/hc/en-us/requests/new?ticket_form_id=205988#top"));
                break;
            case R.id.tv_terms_and_conditions:
                // Opens a Chrome Custom Tabs specified URL
                CustomTabsIntent.Builder temsBuilder = new CustomTabsIntent.Builder();
                // Set toolbar colour to PrimaryColor
                temsBuilder.setToolbarColor(getResources().getColor(R.color.PrimaryColor));
                CustomTabsIntent termsIntent = temsBuilder.build();
                termsIntent.launchUrl(SettingsActivity.this,
                        Uri.parse("https://help.example/hc/en-us/articles/222035448-Terms-and-Conditions"));
                break;
            case R.id.tv_btn_logout:
                // Opens a dialog where the user can confirm or cancel the logout process
                UiUxUtils.showDialog(SettingsActivity.this, null,
                        getString(R.string.action_confirm_logout),
                        getString(R.string.action_confirm), getString(R.string.action_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Confirm hands the logout to
                                        // TransactionHelper.logOutUser, the same call the network
                                        // methods use when a token cannot be renewed.
                                        TransactionHelper.logOutUser(SettingsActivity.this);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                break;
        }
    }

    /**
     * Handles user request process.
     */
    public void requestUserData() {

        // Before attempting to request data, we confirm there's internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Without a connection the chain stops here. A toast is shown, the progress dialog is
            // not touched and no later step runs.
            Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            LogHelper.e(TAG, "requestUserData(): No internet connection.");
        } else {
            // The details fragment must exist before the request is sent because the callback
            // writes into it. If it is missing, the request is skipped with a toast.
            final SettingsAccountDetailsFragment accountDetailsFragment = (SettingsAccountDetailsFragment)
                    getSupportFragmentManager().findFragmentByTag(SettingsAccountDetailsFragment.class.getSimpleName());

            if (accountDetailsFragment == null) {
                Toast.makeText(this, getString(R.string.error_retrieve_user_data),
                        Toast.LENGTH_SHORT).show();
                LogHelper.e(TAG, "requestUserData(): SettingsAccountDetailsFragment is null on response");
            } else {

                // Displays progress bar and (optional) a text message
                UiUxUtils.showLoadingProgressBar(SettingsActivity.this, mLoadingProgressBar);

                // The token is read from shared preferences on each call, so a retry after renewal
                // uses whatever token is stored at that moment rather than a string captured
                // earlier.
                CrmCarsApplication.getInstance()
                        .getApiRepository()
                        .getUserDetails(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                // Codes 200 to 203 all count as success. 401 and 404 have their
                                // own branches, and everything else falls into default.
                                switch (response.code()) {
                                    // Verifies if the call was successful and updates the user personal details fragment
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                        // A success without a body or resource still continues the
                                        // chain; only the fragment's user fields are left
                                        // unfilled.
                                        if (response.body() != null && response.body().getResource() != null) {
                                            UserResource userData = response.body().getResource();
                                            if (userData != null) {
                                                accountDetailsFragment.populateUserData(userData);
                                            }
                                        }
                                        // The progress dialog is not hidden on this path.
                                        // requestLocationRegion shows it again, and later steps
                                        // hide it.
                                        requestLocationRegion();
                                        break;
                                    // Handles Unauthorized access error & retries the request
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        // The dialog is hidden before renewal because the repeated
                                        // requestUserData shows it again.
                                        UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                        try {
                                            // renewAuthToken takes the shared preferences, the API
                                            // repository and the preferences editor. If it returns
                                            // normally, the request is repeated from the start. If
                                            // it throws TokenException, the session ends.
                                            ApiHelper.renewAuthToken(CrmCarsApplication.getInstance()
                                                    .getSharedPreferences(), CrmCarsApplication.getInstance()
                                                    .getApiRepository(), CrmCarsApplication.getInstance()
                                                    .getSharedPreferencesEditor(), 1, 2);
                                            requestUserData();
                                        } catch (TokenException e) {
                                            LogHelper.e(TAG, e.toString());
                                            // If the interceptor was unable to renew the auth token
                                            // user is forced to login again.
                                            TransactionHelper.logOutUser(SettingsActivity.this);
                                        }
                                        break;
                                    // 404 means the user record was not found; the chain stops
                                    // after a toast.
                                    case HttpURLConnection.HTTP_NOT_FOUND:
                                        UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                        Toast.makeText(SettingsActivity.this, getString(R.string
                                                .error_user_data_not_found), Toast.LENGTH_SHORT).show();
                                        LogHelper.e(TAG, "requestUserData(): User data not found");
                                        break;
                                    // Any other code stops the chain, and the code is written to
                                    // the log.
                                    default:
                                        UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                        Toast.makeText(SettingsActivity.this, getString(R.string.error_contacting_server),
                                                Toast.LENGTH_SHORT).show();
                                        LogHelper.e(TAG, "requestUserData(): Default, code: " + response.code());
                                        break;
                                }
                            }

                            // onFailure covers calls that produced no HTTP response, such as
                            // network errors; it hides the dialog and stops the chain.
                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                Toast.makeText(SettingsActivity.this, getString(R.string.error_retrieve_user_data),
                                        Toast.LENGTH_SHORT).show();
                                LogHelper.e(TAG, "requestUserData(): Failed " + t.getMessage());
                            }
                        });
            }
        }
    }

    /**
     * Handles location region call that will give a list of geo location regions.
     */
    public void requestLocationRegion() {
        // For the first level of location region, the type param will be 1 and parent id is 0
        int type = 1;
        long parentId = 0;
        // Before attempting to request data, we confirm there's internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Offline, no request is sent and no later step runs; the result is only a toast and a
            // log line.
            Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            LogHelper.e(TAG, "getLocationRegion(): No internet connection.");
        } else {
            final SettingsAccountDetailsFragment settingsAccountDetailsFragment =
                    (SettingsAccountDetailsFragment) getSupportFragmentManager().findFragmentByTag(SettingsAccountDetailsFragment.class.getSimpleName());

            // When the details fragment is missing, the chain stops here and divisions are never
            // requested.
            if (settingsAccountDetailsFragment == null) {
                Toast.makeText(this, getString(R.string.error_retrieve_location),
                        Toast.LENGTH_SHORT).show();
                LogHelper.e(TAG, "getLocationRegion(): SettingsAccountDetailsFragment is null on response");
            } else {
                // Displays progress bar and (optional) a text message
                UiUxUtils.showLoadingProgressBar(SettingsActivity.this, mLoadingProgressBar);

                // type 1 and parentId 0 select the top level. The response lands in mRegions,
                // which getRegions exposes.
                CrmCarsApplication.getInstance()
                        .getApiRepository()
                        .getGeoFromLevel(type, AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), parentId, new Callback<GeoList>() {
                            @Override
                            public void onResponse(Call<GeoList> call, Response<GeoList> response) {
                                switch (response.code()) {
                                    // Verifies if the call was successful and stores the regions
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                        if (response.body() != null && response.body().getResource() != null) {
                                            // A missing resource leaves mRegions unchanged,
                                            // possibly still null on first load, but the chain
                                            // still continues.
                                            mRegions = response.body().getResource();
                                        }
                                        // Divisions are requested whether or not regions were
                                        // received.
                                        requestDivisionsByUser();
                                        break;
                                    // As in the user request, a 401 renews the token and asks again.
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                        try {
                                            ApiHelper.renewAuthToken(CrmCarsApplication.getInstance()
                                                    .getSharedPreferences(), CrmCarsApplication.getInstance()
                                                    .getApiRepository(), CrmCarsApplication.getInstance()
                                                    .getSharedPreferencesEditor(), 1, 2);
                                            // Only this step is repeated; the user details already
                                            // loaded are not requested again.
                                            requestLocationRegion();
                                        } catch (TokenException e) {
                                            LogHelper.e(TAG, e.toString());
                                            TransactionHelper.logOutUser(SettingsActivity.this);
                                        }
                                        break;
                                    // 404 and all other unlisted codes end the chain at this step
                                    // with a toast.
                                    case HttpURLConnection.HTTP_NOT_FOUND:
                                        UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                        Toast.makeText(SettingsActivity.this, getString(R.string.error_data_not_found),
                                                Toast.LENGTH_SHORT).show();
                                        LogHelper.e(TAG, "getLocationRegion(): Location not found");
                                        break;
                                    default:
                                        UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                        Toast.makeText(SettingsActivity.this, getString(R.string.error_retrieve_location),
                                                Toast.LENGTH_SHORT).show();
                                        LogHelper.e(TAG, "getLocationRegion(): Failed to contact" +
                                                " server.");
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Call<GeoList> call, Throwable t) {
                                UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                LogHelper.e(TAG, "getLocationRegion(): Failed " + t.getMessage());
                                Toast.makeText(SettingsActivity.this, getString(R.string.error_retrieve_location),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * Requests the child geo levels for the given comma-separated geo level ids.
     */
    public void getChildLevels(final String idChild, final boolean isToPopulate) {
        // Before attempting to request data, we confirm there's internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Offline, neither mChilds nor the dropdowns change.
            Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            LogHelper.e(TAG, "getChildLevels(): No internet connection.");
        } else {

            final SettingsAccountDetailsFragment settingsAccountDetailsFragment =
                    (SettingsAccountDetailsFragment) getSupportFragmentManager().findFragmentByTag(SettingsAccountDetailsFragment.class.getSimpleName());

            if (settingsAccountDetailsFragment == null) {

                // Unlike the other requests, a missing fragment here is only logged, with no
                // toast, and no request is sent.
                LogHelper.e(TAG, "getChildLevels(): SettingsAccountDetailsFragment is null on response");
            } else {
                // Displays progress bar and (optional) a text message
                UiUxUtils.showLoadingProgressBar(SettingsActivity.this, mLoadingProgressBar);
                // idChild is sent as given, for example "5,12,0,0" as built by
                // buildGeoLevelsString. isToPopulate decides whether the fragment's location
                // dropdowns are refilled or only mChilds is updated.
                CrmCarsApplication.getInstance()
                        .getApiRepository()
                        .getGeoChilds(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), idChild, new Callback<GeoChildLevelsList>() {
                            @Override
                            public void onResponse(Call<GeoChildLevelsList> call, Response<GeoChildLevelsList> response) {
                                // The dialog is hidden first for every response code, so each
                                // branch below starts with it hidden; the 401 retry shows it
                                // again.
                                UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                switch (response.code()) {
                                    // Verifies if the call was successful and updates the drop down view
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                        if (response.body() != null && response.body().getResource() !=
                                                null) {
                                            // mChilds is replaced as a whole by the new map.
                                            mChilds = response.body().getResource();
                                            // With isToPopulate false the response only refreshes
                                            // mChilds, which a caller can read later through
                                            // getChildLevels(). getDivisionInformation always
                                            // passes true.
                                            if (isToPopulate) {
                                                //update drop down views
                                                settingsAccountDetailsFragment.populateDropdownLocation(mChilds);
                                            }
                                        }
                                        break;
                                    // A 401 renews the token and asks for the same levels again.
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        try {
                                            ApiHelper.renewAuthToken(CrmCarsApplication.getInstance()
                                                    .getSharedPreferences(), CrmCarsApplication.getInstance()
                                                    .getApiRepository(), CrmCarsApplication.getInstance()
                                                    .getSharedPreferencesEditor(), 1, 2);
                                            // The retry passes the same idChild and isToPopulate,
                                            // so it repeats exactly this request.
                                            getChildLevels(idChild, isToPopulate);
                                        } catch (TokenException e) {
                                            LogHelper.e(TAG, e.toString());
                                            TransactionHelper.logOutUser(SettingsActivity.this);
                                        }
                                        break;
                                    // Any other code, 404 included, only shows a toast, and
                                    // mChilds keeps its earlier value.
                                    default:
                                        Toast.makeText(SettingsActivity.this, getString(R.string.error_could_not_fetch_data),
                                                Toast.LENGTH_SHORT).show();
                                        LogHelper.e(TAG, "getChildLevels(): Failed to contact" +
                                                " server.");
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Call<GeoChildLevelsList> call, Throwable t) {
                                UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                LogHelper.e(TAG, "requestLocationChild(): Failed" + t.getMessage());
                                Toast.makeText(SettingsActivity.this, getString(R.string.error_could_not_fetch_data),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * Handles divisions by user call that will give a list of divisions which belong to the user
     */
    public void requestDivisionsByUser() {

        // Before attempting to request user divisions information, we confirm there's internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Offline, no request is sent and the division details are not loaded.
            LogHelper.e(TAG, "getDivisionsByUser(): No internet connection.");
            Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        } else {
            // Displays progress bar and (optional) a text message
            UiUxUtils.showLoadingProgressBar(SettingsActivity.this, mLoadingProgressBar);

            // No fragment lookup happens here. The list result only sets mIdDivision, and the
            // fragment is looked up later in getDivisionInformation.
            CrmCarsApplication.getInstance()
                    .getApiRepository()
                    .getCarsDivisionsList(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), new Callback<CarsDivisions>() {
                        @Override
                        public void onResponse(Call<CarsDivisions> call, Response<CarsDivisions> response) {
                            // Besides 200 to 203 and 401, this request handles 304, 400 and 500
                            // with their own messages. Other codes are only logged, with no toast.
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                case HttpURLConnection.HTTP_ACCEPTED:
                                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    // Only the first division in the list is used. mIdDivision
                                    // keeps its previous value, 0 on first load, when the list is
                                    // null or empty, and in that case no further request is made.
                                    // The division request shows the progress again.
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    if (response.body() != null && response.body().getResource() != null
                                            && !response.body().getResource().isEmpty()) {
                                        // With divisions 7 and 9 in that order in the response,
                                        // mIdDivision becomes 7, and only division 7's details are
                                        // fetched.
                                        mIdDivision = response.body().getResource().get(0).getDivisionId();
                                        getDivisionInformation();
                                    }

                                    break;
                                // 304 and 400 both show the error_updating_user message and stop
                                // the chain.
                                case HttpURLConnection.HTTP_NOT_MODIFIED:
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_updating_user),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    LogHelper.e(TAG, "DivisionsByUserInfo(): 400:");
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_updating_user),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                // A 401 renews the token and repeats this request. A
                                // TokenException here logs the user out.
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    try {
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance()
                                                .getSharedPreferences(), CrmCarsApplication.getInstance()
                                                .getApiRepository(), CrmCarsApplication.getInstance()
                                                .getSharedPreferencesEditor(), 1, 2);
                                        // Only this step is repeated; regions and user data
                                        // already loaded stay as they are.
                                        requestDivisionsByUser();

                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(SettingsActivity.this);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_contacting_server),
                                            Toast.LENGTH_SHORT).show();
                                    LogHelper.e(TAG, "DivisionsByUserInfo(): 500: ");
                                    break;
                                default:
                                    // Unlisted codes end the chain with nothing but a log line.
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    LogHelper.e(TAG, "DivisionsByUserInfo(): defaulted with code " +
                                            response.code());
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<CarsDivisions> call, Throwable t) {
                            // A call with no response shows a toast and ends the chain.
                            UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                            LogHelper.e(TAG, "DivisionsByUserInfo(): Failed " + t.getMessage());
                            Toast.makeText(SettingsActivity.this, getString(R.string.error_could_not_fetch_data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Get the divisions info by division id
     */
    public void getDivisionInformation() {

        // Before attempting to request user divisions information, we confirm there's internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            LogHelper.e(TAG, "getDivisionInformation(): No internet connection.");
            Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        } else {
            // The fragment is looked up before the request and may be null. The request is still
            // sent, and the success branch then stores mDivisionInfo without filling the fragment
            // or asking for child levels.
            final SettingsAccountDetailsFragment accountDetailsFragment = (SettingsAccountDetailsFragment)
                    getSupportFragmentManager().findFragmentByTag(SettingsAccountDetailsFragment.class.getSimpleName());
            // Displays progress bar and (optional) a text message
            UiUxUtils.showLoadingProgressBar(SettingsActivity.this, mLoadingProgressBar);

            // mIdDivision must already hold the id chosen by requestDivisionsByUser; if this runs
            // before any list has arrived, it sends 0.
            CrmCarsApplication.getInstance()
                    .getApiRepository()
                    .getCarsDivision(mIdDivision, AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), new Callback<CarsDivisionItem>() {
                        @Override
                        public void onResponse(Call<CarsDivisionItem> call, Response<CarsDivisionItem> response) {
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                case HttpURLConnection.HTTP_ACCEPTED:
                                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    // The child levels request below shows the progress again.
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    if (response.body() != null && response.body().getResource() != null) {
                                        // mDivisionInfo is replaced only by a success that carries
                                        // a resource; otherwise it keeps the previous division.
                                        mDivisionInfo = response.body().getResource();
                                        if (accountDetailsFragment != null) {
                                            // Division data is handed to the fragment before the
                                            // child levels request, so its fields are filled even
                                            // if that request later fails.
                                            accountDetailsFragment.populateDivisionData(mDivisionInfo);
                                            // The child levels id string comes from the division's
                                            // contact information; a null contact information
                                            // yields an empty string, which is still sent. Passing
                                            // true refills the location dropdowns and ends the
                                            // load chain.
                                            getChildLevels(buildGeoLevelsString(mDivisionInfo.getContactInformation()), true);
                                        }
                                    }
                                    break;
                                // 304 and 400 reuse the error_updating_user message, as in
                                // requestDivisionsByUser.
                                case HttpURLConnection.HTTP_NOT_MODIFIED:
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_updating_user),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    LogHelper.e(TAG, "DivisionInformation(): 400: ");
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_updating_user),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    try {
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance()
                                                .getSharedPreferences(), CrmCarsApplication.getInstance()
                                                .getApiRepository(), CrmCarsApplication.getInstance()
                                                .getSharedPreferencesEditor(), 1, 2);
                                        // The retry uses the value mIdDivision holds at that
                                        // moment.
                                        getDivisionInformation();
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(SettingsActivity.this);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_contacting_server),
                                            Toast.LENGTH_SHORT).show();
                                    LogHelper.e(TAG, "DivisionInformation(): 500: ");
                                    break;
                                // Other codes stop the chain with only a log entry.
                                default:
                                    UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                                    LogHelper.e(TAG, "DivisionInformation(): defaulted with code " +
                                            response.code());
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<CarsDivisionItem> call, Throwable t) {
                            UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                            LogHelper.e(TAG, "DivisionInformation(): failed " + t.getMessage());
                            Toast.makeText(SettingsActivity.this, getString(R.string.error_contacting_server),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Builds a comma-separated string of the four geo level ids of the division,
     * using 0 for levels that are not set
     *
     * @param carInfo - the CarsContactInformationResource info for the division
     */
    private String buildGeoLevelsString(CarsContactInformationResource carInfo) {
        // Null contact information gives an empty string rather than four zeros.
        if (carInfo == null) {
            return "";
        }
        StringBuilder str = new StringBuilder();
        // Level one is appended unchanged, with no check that it is positive, so a 0 or negative
        // value appears as is. Only levels two to four fall back to '0'.
        str.append(carInfo.getGeoLevelOneId());
        str.append(',');
        // For level ids 5, 12, 0 and -3 the result is "5,12,0,0": level two is kept because 12 >
        // 0, and levels three and four become '0' because 0 and -3 are not positive.
        if (carInfo.getGeoLevelTwoId() > 0) {
            str.append(carInfo.getGeoLevelTwoId());
        } else {
            str.append('0');
        }
        str.append(',');
        if (carInfo.getGeoLevelThreeId() > 0) {
            str.append(carInfo.getGeoLevelThreeId());
        } else {
            str.append('0');
        }
        str.append(',');
        if (carInfo.getGeoLevelFourId() > 0) {
            str.append(carInfo.getGeoLevelFourId());
        } else {
            str.append('0');
        }
        // When carInfo is non-null the string always has four fields separated by three commas.
        return str.toString();
    }

    /**
     * Updates the divisions info data
     */
    public void updateDivisionsInfo(final CarsDivisionResource carsDivisionResource) {
        // Before attempting to request user divisions information, we confirm there's internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Offline, nothing is sent; only a toast is shown, with no log line.
            Toast.makeText(this, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // Displays progress bar and (optional) a text message
            UiUxUtils.showLoadingProgressBar(SettingsActivity.this, mLoadingProgressBar);

            // The division id from the resource selects the target, and the same resource is the
            // request body. carsDivisionResource must be non-null because getDivisionId is called
            // on it before anything is sent.
            CrmCarsApplication.getInstance()
                    .getApiRepository()
                    .updateDivisionDetails(carsDivisionResource.getDivisionId(), AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), carsDivisionResource, new Callback<CarsDivisionItem>() {
                        @Override
                        public void onResponse(Call<CarsDivisionItem> call, Response<CarsDivisionItem> response) {
                            // The dialog is hidden for every response before the code is checked,
                            // so the 401 retry starts with it hidden.
                            UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                case HttpURLConnection.HTTP_ACCEPTED:
                                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    // Success only shows a toast; neither mDivisionInfo nor the
                                    // fragment is updated from the response body.
                                    Toast.makeText(SettingsActivity.this, getString(R.string.success_updating_divisions), Toast.LENGTH_SHORT).show();
                                    break;
                                // 304 and 400 both report that the divisions were not updated.
                                case HttpURLConnection.HTTP_NOT_MODIFIED:
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_updating_divisions), Toast.LENGTH_SHORT).show();
                                    break;
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                    LogHelper.e(TAG, "updateDivisionsInfo(): 400");
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_updating_divisions), Toast.LENGTH_SHORT).show();
                                    break;

                                // A 401 renews the token and sends the update again; a
                                // TokenException logs the user out.
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    try {
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance()
                                                .getSharedPreferences(), CrmCarsApplication.getInstance()
                                                .getApiRepository(), CrmCarsApplication.getInstance()
                                                .getSharedPreferencesEditor(), 1, 2);
                                        // The retry sends the same resource object again.
                                        updateDivisionsInfo(carsDivisionResource);
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(SettingsActivity.this);
                                    }
                                    break;

                                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_contacting_server), Toast.LENGTH_SHORT).show();
                                    LogHelper.e(TAG, "updateDivisionsInfo(): 500:");
                                    break;

                                // Other codes show the same failure message as 304 and 400, after
                                // logging the code.
                                default:
                                    LogHelper.e(TAG, "updateDivisionsInfo(): defaulted with code " + response.code());
                                    Toast.makeText(SettingsActivity.this, getString(R.string.error_updating_divisions), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<CarsDivisionItem> call, Throwable t) {
                            // A call with no response hides the dialog and reports a server
                            // contact error.
                            UiUxUtils.hideProgressBar(SettingsActivity.this, mLoadingProgressBar);
                            LogHelper.e(TAG, "updateDivisionsInfo(): failed " + t.getMessage());
                            Toast.makeText(SettingsActivity.this, getString(R.string.error_contacting_server),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Gets the regions list.
     *
     * @return the regions list
     */
    public List<GeoResource> getRegions() {
        // Null until requestLocationRegion succeeds with a resource; returns the stored list
        // object itself.
        return mRegions;
    }

    /**
     * Gets the child levels.
     *
     * @return the child levels
     */
    public Map<Integer, List<GeoResource>> getChildLevels() {
        // Returns mChilds, which is null until a child levels request succeeds. This no-argument
        // overload only reads the stored map, while getChildLevels(String, boolean) fetches it.
        return mChilds;
    }

    /**
     * For the user edit mode check.
     *
     * @return true if is editing user data, false otherwise
     */
    public boolean isEditUserMode() {
        // Read by onPrepareOptionsMenu to choose the menu state, and by onBackPressed to decide
        // whether to ask before leaving.
        return isEditUserMode;
    }

    /**
     * For the set of user edit mode.
     */
    public void setEditUserMode(boolean editMode) {
        // Only stores the flag. Callers invalidate the options menu themselves, as
        // onOptionsItemSelected and the discard dialog do, so that the Edit and Save items update.
        isEditUserMode = editMode;
    }
}
