/*
 * Runs the stock screen. It hosts the paged stock list fragment, creates or opens stock items,
 * updates an item's status, and holds the sort and filter values that the list and filter
 * fragments read and write. Opening an item starts with requestStockItem. Type 1 items go through
 * requestStockItemExtras first. Then come requestModelList, requestVariantList and, for other
 * types, requestStockDefinitions, and each callback either starts the next call or opens
 * StockDetailActivity. Creation posts createStockItem first and then enters the same chain with
 * the returned code. The calls share one progress dialog, the selected item, the current product
 * type and the create flags that the chain reads when it opens the detail screen. Most callbacks
 * retry their own request after a 401 once the token is renewed, and log the user out when renewal
 * throws a TokenException.
 */
package com.solvora.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvibex.crm.core.gcm.GcmHelper;
import com.belvibex.crm.core.gcm.services.RegistrationIntentService;
import com.belvibex.crm.core.helpers.ApiHelper;
import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.status.StockStatus;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsModelsVariantsAttributes;
import com.belvibex.crm.core.models.response.stock.cars.definitions.StockCarsDefinitionsList;
import com.belvibex.crm.core.models.response.stock.cars.definitions.StockCarsDefinitionsResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItem;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.webservices.enums.ApiCarsStockFilters;
import com.belvibex.crm.core.webservices.enums.StockItemStatus;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.fragments.StockFilterFragment;
import com.solvora.fragments.StockListFragment;
import com.solvora.helpers.PictureManager;
import com.solvora.helpers.TransactionHelper;
import com.solvora.helpers.betterimage.BetterImage;
import com.solvora.ui.UiUxUtils;
import com.solvora.webservices.OnStockResponseListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The toolbar, the navigation drawer handling, EXTRA_NAVIGATION_POSITION and
 * resetNavigationDrawerFragment are inherited. This class supplies its content through
 * inflateActivityLayout and adds the stock calls, menu handling and filter state on top.
 */
public class StockActivity extends BaseActivity {

    /**
     * Used as the log tag for every LogHelper call in this class.
     */
    public static final String TAG = StockActivity.class.getSimpleName();

    /**
     * Public paging values for other classes. requestStockListPage takes its limit and page as
     * arguments and does not read these itself.
     */
    public static final int FIRST_PAGE = 1;
    public static final int PAGE_LIMIT = 30;

    /**
     * Passed to every StockDetailActivity.start call and matched in onActivityResult, so only
     * results from the detail screen trigger a list refresh.
     */
    private static final int REQ_STOCK_DETAIL_SCREEN = 0;

    /**
     * Not read anywhere else in this class; other classes toggle and read it through setFilterMode
     * and isFilterMode.
     */
    private boolean mIsFilterMode = false;
    /**
     * Built in registerGcmService during onCreate, so it exists before onResume registers it.
     * onPause unregisters it again.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * The item the open and create chain works on. It is replaced when requestStockItem succeeds
     * or a caller uses setSelectedStockCarItem, and it is kept across configuration changes
     * through onRetainCustomNonConfigurationInstance.
     */
    private StockCarsResource mSelectedStockCarItem;
    /**
     * Filter model handed out by getStockResourceFilter. clearFilter creates it on every onCreate,
     * and the getter creates it again if a caller set it to null.
     */
    private StockCarsResource mStockResourceFilter;
    /**
     * Null means no sort filter, which is what the newest-first menu entry sets.
     */
    private ApiCarsStockFilters mStockResourceSort;
    /**
     * These three enum filters start as null and are only changed through their setters.
     * clearFilter does not reset them.
     */
    private ApiCarsStockFilters mStatusFilter = null;
    private ApiCarsStockFilters mAgeFilter = null;
    private ApiCarsStockFilters mProductTypeFilter = null;
    /**
     * Stays null until onCreateOptionsMenu runs. Every menu visibility change in the status update
     * path needs it set.
     */
    private Menu mMenu;
    /**
     * The single dialog that every request shows. Each terminal branch hides it, and onPause hides
     * it as well.
     */
    private ProgressDialog mLoadingProgressBar;
    /**
     * These filter values are static, so every instance in the process shares them. clearFilter
     * sets all of them to -1, its cleared value, on each onCreate.
     */
    private static long sFuelTypeId;
    private static long sMinFilterPrice;
    private static long sMaxFilterPrice;
    private static int sMinFilterDate;
    private static int sMakerFilerId;
    private static int sModelFilerId;
    private static int sMaxFilterDate;
    /**
     * While true, the chain opens the detail screen in create mode. A new item whose make id is
     * Integer.MAX_VALUE also skips the model and variant lookups.
     */
    private boolean mIsCreateMode = false;
    /**
     * Set to 1 or 3 by the create dialog, then overwritten with the fetched item's own product
     * type. It is 0 until the first set, and requestVariantList and the model list branching read
     * it.
     */
    private int mCurrentStockProductType;
    /**
     * Forwarded unchanged to each StockDetailActivity.start call. Unlike mIsCreateMode, the
     * branches that start the detail screen do not clear it.
     */
    private boolean mIsCreateFromDrawer = false;

    @Override
    protected void inflateActivityLayout(ViewGroup container) {
        // Inflates with attachToRoot true, so the layout becomes a child of the container supplied
        // by the base class.
        getLayoutInflater().inflate(R.layout.activity_stock, container, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, recreation after a configuration change included. The dialog,
        // the push registration and the filter reset are therefore redone each time.
        init();

        // On recreation the fragment manager restores the existing list fragment. Replacing it
        // again here would discard that state, and the create dialog would reopen after each
        // rotation.
        if (savedInstanceState == null) {

            TransactionHelper.replaceFragment(this, R.id.stock_container, new StockListFragment(),
                    0L);

            // When the activity was opened from the drawer's add entry, the create flow starts at
            // once on top of the fresh list.
            if (isNavigationStockAdd()) showCreateOptions();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The add entry only starts the create flow and returns false, whatever super returned for
        // it. All other entries keep super's result.
        boolean selected = super.onNavigationItemSelected(item);
        switch (item.getItemId()) {
            case R.id.nav_stock_add:
                showCreateOptions();
                selected = false;
                break;
        }
        return selected;
    }

    private void showCreateOptions() {
        // The number of entries in the product type array decides whether the user is asked at
        // all.
        final ArrayList<String> items = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.product_type_options_array)));
        // With two entries, choosing index 0 gives type 1 and choosing index 1 gives type 3. Any
        // index other than 0 maps to 3. With one entry, or none, the else branch uses type 1
        // without a dialog.
        if (items.size() > 1) {
            UiUxUtils.createSingleChoiceDialog(this, getString(R.string.dialog_add_stock_title), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the network call starts, so the progress
                    // dialog shown by createStockItem is not covered by it.
                    dialog.dismiss();
                    if (which == 0) setCurrentStockProductType(1);
                    else setCurrentStockProductType(3);
                    createStockItem();
                    // Set after createStockItem returns. It is still true in time for the
                    // asynchronous callbacks that pass it to StockDetailActivity, because those
                    // run later. It is reset when the list selects an existing item.
                    mIsCreateFromDrawer = true;
                }
            });
        } else {
            // A single option needs no choice, so type 1 is used directly and the flow is the same
            // as the dialog path.
            setCurrentStockProductType(1);
            createStockItem();
            mIsCreateFromDrawer = true;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed detail screen leaves the list as it is. Only RESULT_OK for this
        // request code reloads it.
        if (requestCode == REQ_STOCK_DETAIL_SCREEN && resultCode == RESULT_OK) {
            // The lookup by simple class name only finds the fragment if it was added under that
            // tag. The same rule holds for every list fragment lookup in this class.
            StockListFragment stockListFragment = (StockListFragment) getSupportFragmentManager().
                    findFragmentByTag(StockListFragment.class.getSimpleName());
            if (stockListFragment == null) {
                LogHelper.e(TAG, "onActivityResult(): StockListFragment is null on response");
            } else {
                stockListFragment.refreshList();
            }
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Keeps the selected item, including any model and variant lists attached to it, across a
        // configuration change without serialising it.
        return mSelectedStockCarItem;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After process death nothing was retained, so this returns null and the selected item is
        // cleared. The item is read back before super restores the rest of the state.
        mSelectedStockCarItem = (StockCarsResource) getLastCustomNonConfigurationInstance();
        super.onRestoreInstanceState(savedInstanceState);
    }

    public boolean isNavigationStockPublished() {
        // A missing extra defaults to 0, which matches neither menu id, so both checks are false
        // for an intent without a navigation position.
        return getIntent().getIntExtra(EXTRA_NAVIGATION_POSITION, 0) == R.id.nav_stock_published;
    }

    public boolean isNavigationStockAdd() {
        return getIntent().getIntExtra(EXTRA_NAVIGATION_POSITION, 0) == R.id.nav_stock_add;
    }

    /*    -------------------------------------------------------------------------------------------------------------
            Initing and registering
        ---------------------------------------------------------------------------------------------------------*/

    private void init() {
        // Created once per activity instance. Every request reuses this one dialog rather than
        // making its own.
        mLoadingProgressBar = UiUxUtils.showProgressDialogWithoutText(this);
        // Must run in onCreate because onResume registers the receiver this builds. It also starts
        // the registration service when Play Services is available.
        registerGcmService();
        // BetterImage setup
        BetterImage.configuration(this)
                .setImagesFolderName(getString(R.string.app_name))
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);

        // Resets the filters on every onCreate. Although the values are static, they do not
        // survive a rotation or a new launch of this screen.
        clearFilter();
    }

    private void clearFilter() {
        // A new empty filter model replaces any previous one, and each numeric filter returns to
        // -1.
        mStockResourceFilter = new StockCarsResource();
        sMinFilterPrice = -1;
        sMaxFilterPrice = -1;
        sMakerFilerId = -1;
        sModelFilerId = -1;
        sFuelTypeId = -1;
        sMaxFilterDate = -1;
        sMinFilterDate = -1;
    }

    private void registerGcmService() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered only for this action in onResume, so this check
                // guards against any other intent reaching it.
                if (intent.getAction().equals("registrationCompleteAction")) {
                    // A broadcast without a token changes nothing in Mixpanel.
                    final String token = intent.getStringExtra("gcmRegistrationToken");
                    if (token != null) {
                        // The Mixpanel instance and its People object are both checked for null,
                        // and the identity is only updated when both exist.
                        final MixpanelAPI mpapi = CrmCarsApplication.getInstance().getMixPanelApiInstance(context);
                        if (mpapi != null) {
                            final MixpanelAPI.People people = mpapi.getPeople();
                            if (people != null) {
                                // Identifies the person by the stored login email, stores that
                                // email as the $email property, then attaches the push token, read
                                // again from the same extra.
                                people.identify(AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences()));
                                people.set("$email", AuthSharedPrefsManager
                                        .getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences()));
                                people.setPushRegistrationId(intent.getStringExtra("gcmRegistrationToken"));
                            }
                        }
                    }
                }
            }
        };

        // Without Play Services no registration service is started from here. The receiver is
        // still registered in onResume.
        if (GcmHelper.checkPlayServices(this)) {
            final Intent intent = new Intent(this, RegistrationIntentService.class);
            // The sender id comes from the country configuration held by the application instance.
            intent.putExtra("gcmSenderId", CrmCarsApplication.getInstance().getCountryConfig().getGcmSenderId());
            startService(intent);
        }

    }

    /*    -------------------------------------------------------------------------------------------------------------
            API Requests
        ---------------------------------------------------------------------------------------------------------*/

    public void requestStockListPage(final int limit, final int currentPage,
                                     @Nullable final StockCarsResource stockCarsResourceFilterModel,
                                     final ApiCarsStockFilters... sortFilters) {

        // Every outcome is reported to the list fragment, so without it the page request is
        // dropped.
        final StockListFragment stockListFragment = (StockListFragment) getSupportFragmentManager().
                findFragmentByTag(StockListFragment.class.getSimpleName());
        // With no fragment found, the request is only logged. No network call is made and no
        // callback reaches anyone.
        if (stockListFragment == null) {
            LogHelper.e(TAG, "requestStockListPage(): StockListFragment is null on response");
        } else {
            // Offline counts as a failure with a null throwable. The progress dialog is never
            // shown on this path.
            if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
                Toast.makeText(this, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
                stockListFragment.handleFailureListPageRequest(null);
                return;
            }
            UiUxUtils.showLoadingProgressBar(StockActivity.this, mLoadingProgressBar);
            // The filter model may be null and the sort filters are passed through as given, for
            // example a single HIGHEST_PRICE or none at all.
            CrmCarsApplication.getInstance().getApiRepository().
                    getStockListPage(StockActivity.this, limit, currentPage,
                            new OnStockResponseListener() {
                                @Override
                                public void onStockCarsListResponse(List<StockCarsResource> stockCarsResource) {
                                    UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                    // Both the dialog and the swipe-to-refresh indicator are
                                    // stopped before the fragment gets the page.
                                    UiUxUtils.setSwipeToRefreshRefreshing(stockListFragment.getSwipeToRefreshLayout(), false);
                                    // A null list still clears both indicators but tells the
                                    // fragment nothing, neither success nor failure.
                                    if (stockCarsResource != null) {
                                        stockListFragment.handleSuccessListPageRequest(stockCarsResource);
                                    }
                                }

                                @Override
                                public void onStockCarsResponse(StockCarsResource stockCarsResource) {
                                    UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                    // The single item path hides the dialog but leaves the
                                    // swipe-to-refresh indicator as it was.
                                    stockListFragment.handleSingleResponse();
                                }

                                @Override
                                public void onStockCarsError(@Nullable Throwable t, @Nullable String message) {
                                    UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                    UiUxUtils.setSwipeToRefreshRefreshing(stockListFragment.getSwipeToRefreshLayout(), false);
                                    if (message != null) {
                                        LogHelper.e(TAG, message);
                                    }
                                    // The throwable may be null here. The message is only logged
                                    // and is not passed to the fragment.
                                    stockListFragment.handleFailureListPageRequest(t);
                                }
                            }, stockCarsResourceFilterModel, sortFilters
                    );
        }
    }


    public void createStockItem() {
        // Offline creation puts a new list fragment in the container, so the screen falls back to
        // the list. Create mode is not set on this path.
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            Toast.makeText(this, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
            TransactionHelper.replaceFragment(this, R.id.stock_container, new StockListFragment(),
                    0L);
            return;
        }
        // The dialog stays up across the whole chain that follows, from creation through fetching
        // the item to opening the detail screen.
        UiUxUtils.showLoadingProgressBar(StockActivity.this, mLoadingProgressBar);
        // Create mode stays true until the detail screen has been started. Each branch that starts
        // StockDetailActivity clears it afterwards, and so does a selection on the list.
        mIsCreateMode = true;
        // Sends the product type chosen before this call, 1 or 3. The stored auth token is read on
        // each call, so a retry after renewal uses the new one.
        CrmCarsApplication.getInstance().getApiRepository().createCarsStock(AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                getCurrentStockProductType(), new Callback<StockCarsResource>() {
                    @Override
                    public void onResponse(Call<StockCarsResource> call, Response<StockCarsResource> response) {
                        // Any of 200, 201, 202 and 203 counts as success in this and the other
                        // callbacks.
                        switch (response.code()) {
                            case HttpURLConnection.HTTP_OK:
                            case HttpURLConnection.HTTP_CREATED:
                            case HttpURLConnection.HTTP_ACCEPTED:
                            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE: {
                                try {
                                    // The drawer and the shared picture store are reset before the
                                    // new item is fetched, so no pictures from an earlier item
                                    // carry over.
                                    resetNavigationDrawerFragment();
                                    PictureManager.getInstance().clearPictures();
                                    // The body's code is used as the id of the new item. A null
                                    // body throws inside the try and ends in the catch below.
                                    requestStockItem(response.body().getCode());
                                } catch (Exception e) {
                                    // The catch covers any exception from the three steps above.
                                    // It hides the dialog and shows the create error, and the
                                    // chain stops.
                                    LogHelper.e(TAG, "createStockItem(): Error creating stock ex: " + e.getMessage());
                                    UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                    Toast.makeText(StockActivity.this, getString(R.string.error_create_stock_item), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                try {
                                    // The arguments 1 and 2 are passed to the renewal as they are.
                                    // When renewal succeeds, the whole creation is sent again,
                                    // showing the dialog and setting create mode once more.
                                    ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                            CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(),
                                            1, 2);
                                    createStockItem();
                                } catch (TokenException e1) {
                                    // When the token cannot be renewed, the dialog is hidden and
                                    // the user is logged out.
                                    LogHelper.e(TAG, e1.toString());
                                    UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                    TransactionHelper.logOutUser(StockActivity.this);
                                }
                                break;
                            }
                            case HttpURLConnection.HTTP_NOT_FOUND: {
                                // A 404 only hides the dialog and shows the create error. Unlike
                                // the default branch, it leaves the title and drawer as they are.
                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                Toast.makeText(StockActivity.this, getString(R.string.error_create_stock_item), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            default: {
                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                // Other codes reset the toolbar title to the list title and reset
                                // the drawer before showing the error.
                                mToolbar.setTitle(getString(R.string.stock_title_list));
                                resetNavigationDrawerFragment();
                                Toast.makeText(StockActivity.this, getString(R.string.error_create_stock_item), Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StockCarsResource> call, Throwable t) {
                        // Transport failures show the server contact error rather than the create
                        // error.
                        UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                        Toast.makeText(StockActivity.this, getString(R.string.error_contacting_server), Toast.LENGTH_SHORT).show();
                        LogHelper.e(TAG, t.toString());
                    }
                });
    }

    public void requestStockDefinitions() {
        if (!ConnectionHelper.hasInternetConnection(this)) {
            Toast.makeText(this, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        UiUxUtils.showLoadingProgressBar(StockActivity.this, mLoadingProgressBar);
        // Sends the literal "old_stock" and the selected item's product type. Both callers reach
        // this only after requestStockItem has set a selected item.
        CrmCarsApplication.getInstance().getApiRepository()
                .getCarsDefinitions(AuthSharedPrefsManager.getAuthenticationToken(
                                CrmCarsApplication.getInstance().getSharedPreferences()),
                        "old_stock", getSelectedStockCarItem().getProductTypeId(),
                        new Callback<StockCarsDefinitionsList>() {
                            @Override
                            public void onResponse(Call<StockCarsDefinitionsList> call, Response<StockCarsDefinitionsList> response) {
                                // This callback has no 401 branch. An expired token falls to the
                                // default branch and shows the server contact error, with no
                                // renewal or retry.
                                switch (response.code()) {
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE: {
                                        if (response.body() == null) {
                                            UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                            LogHelper.e(TAG, "requestStockDefinitions(): Resource is null");
                                            Toast.makeText(StockActivity.this, R.string.error_stock_retrieve_definitions, Toast.LENGTH_LONG).show();
                                        } else {
                                            // The cast requires getResource to return an ArrayList
                                            // at run time.
                                            ArrayList<StockCarsDefinitionsResource> definitions =
                                                    (ArrayList<StockCarsDefinitionsResource>) response.body().getResource();
                                            // The dialog is not hidden on this path. onPause hides
                                            // it when the detail screen covers this activity.
                                            StockDetailActivity.start(StockActivity.this, REQ_STOCK_DETAIL_SCREEN,
                                                    getSelectedStockCarItem(), definitions, mIsCreateMode, mIsCreateFromDrawer);
                                            // Create mode is cleared only after the detail screen
                                            // has been started with it.
                                            mIsCreateMode = false;
                                        }
                                        break;
                                    }
                                    default: {
                                        UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                        LogHelper.e(TAG, "requestStockDefinitions(): Response code wasn't success: " + response.code());
                                        Toast.makeText(StockActivity.this, R.string.error_contacting_server, Toast.LENGTH_LONG).show();
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<StockCarsDefinitionsList> call, Throwable t) {
                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                LogHelper.e(TAG, "requestStockDefinitions(): Failed to get Definitions: " + t.toString());
                                Toast.makeText(StockActivity.this, R.string.error_contacting_server, Toast.LENGTH_LONG).show();
                            }
                        });
    }


    /**
     * Receives the code returned by createStockItem, or an id from other callers. Each retry after
     * a 401 calls this again with the same id.
     */
    public void requestStockItem(final int id) {
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            Toast.makeText(this, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        UiUxUtils.showLoadingProgressBar(StockActivity.this, mLoadingProgressBar);
        CrmCarsApplication.getInstance().getApiRepository()
                .getCarsStock(id, AuthSharedPrefsManager.
                                getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                        new Callback<StockCarsItem>() {
                            @Override
                            public void onResponse(Call<StockCarsItem> call, Response<StockCarsItem> response) {
                                switch (response.code()) {
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE: {
                                        // The fetched item replaces any earlier selection. The
                                        // model and variant steps below attach their lists to this
                                        // new object.
                                        mSelectedStockCarItem = response.body().getResource();
                                        // The item's own product type wins over the one picked in
                                        // the create dialog. For example, a pick of 3 whose item
                                        // comes back with type 1 continues as type 1.
                                        setCurrentStockProductType(mSelectedStockCarItem.getProductTypeId());
                                        // Type 1 items fetch their extras first. Every other type
                                        // goes straight to the model list for the item's make.
                                        if (mSelectedStockCarItem.getProductTypeId() == 1) {
                                            requestStockItemExtras(mSelectedStockCarItem);
                                        } else {
                                            requestModelList(mSelectedStockCarItem.getStockMakeId(),
                                                    mSelectedStockCarItem.getProductTypeId(), null);
                                        }
                                        break;
                                    }
                                    case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                        try {
                                            ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                    CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(),
                                                    1, 2);
                                            // After renewal the same id is requested again and the
                                            // dialog is shown again.
                                            requestStockItem(id);
                                        } catch (TokenException ex) {
                                            LogHelper.e(TAG, ex.toString());
                                            TransactionHelper.logOutUser(StockActivity.this);
                                        }
                                        break;
                                    }
                                    case HttpURLConnection.HTTP_NOT_FOUND: {
                                        // A missing item is only logged, and the user sees no
                                        // message.
                                        LogHelper.e(TAG, "requestStockItem(): Item with id: " + id + "not found");
                                        UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                        break;
                                    }
                                    default: {
                                        Toast.makeText(StockActivity.this, getString(R.string.error_retrieving_information), Toast.LENGTH_SHORT).show();
                                        UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                        LogHelper.e(TAG, "requestStockItem(): Default, code: " + response.code());
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<StockCarsItem> call, Throwable t) {
                                // A transport failure here only hides the dialog and logs the id.
                                // No toast is shown.
                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                LogHelper.e(TAG, "requestStockItem(): Failed to requestStockItem() with id: " + id
                                        + " Throwable: " + t.getMessage());
                            }
                        });
    }

    public void requestStockItemExtras(final StockCarsResource stockCarsResource) {
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            Toast.makeText(StockActivity.this, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        UiUxUtils.showLoadingProgressBar(StockActivity.this, mLoadingProgressBar);
        CrmCarsApplication.getInstance().getApiRepository()
                .getCarsStockAttributes((int) stockCarsResource.getProductId(), AuthSharedPrefsManager.
                                getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                        new Callback<StockCarsItem>() {
                            @Override
                            public void onResponse(Call<StockCarsItem> call, Response<StockCarsItem> response) {
                                switch (response.code()) {
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE: {
                                        // The extras are copied onto the resource passed in. In
                                        // the chain from requestStockItem this is the selected
                                        // item itself.
                                        stockCarsResource.setExtraListStructure(response.body().getResource().getExtraListStructure());
                                        // A new item in create mode whose make id is
                                        // Integer.MAX_VALUE opens the detail screen at once. With
                                        // make id 5, requestModelList(5, type, null) runs instead.
                                        if (mIsCreateMode && stockCarsResource.getStockMakeId() == Integer.MAX_VALUE) {
                                            StockDetailActivity.start(StockActivity.this, REQ_STOCK_DETAIL_SCREEN,
                                                    getSelectedStockCarItem(), mIsCreateMode, mIsCreateFromDrawer);
                                            mIsCreateMode = false;
                                        } else requestModelList(mSelectedStockCarItem.getStockMakeId(),
                                                getSelectedStockCarItem().getProductTypeId(), null);

                                        break;
                                    }
                                    case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                        try {
                                            ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                    CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(),
                                                    1, 2);
                                            // The retry uses the selected item rather than the
                                            // argument. Both are the same object when the call
                                            // came from requestStockItem.
                                            requestStockItemExtras(mSelectedStockCarItem);
                                        } catch (TokenException ex) {
                                            LogHelper.e(TAG, ex.toString());
                                            TransactionHelper.logOutUser(StockActivity.this);
                                        }
                                        break;
                                    }
                                    case HttpURLConnection.HTTP_NOT_FOUND: {
                                        Toast.makeText(StockActivity.this, getString(R.string.error_retrieving_information), Toast.LENGTH_SHORT).show();
                                        // On a 404 the item's id is logged, an error is shown and
                                        // the chain stops.
                                        LogHelper.e(TAG, "requestStockItem(): Item with id: " + mSelectedStockCarItem.getProductId() + "not found");
                                        UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                        break;
                                    }
                                    default:
                                        Toast.makeText(StockActivity.this, getString(R.string.error_retrieving_information), Toast.LENGTH_SHORT).show();
                                        UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                        LogHelper.e(TAG, "requestStockItem(): Default, code: " + response.code());
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Call<StockCarsItem> call, Throwable t) {
                                Toast.makeText(StockActivity.this, getString(R.string.error_retrieving_information), Toast.LENGTH_SHORT).show();
                                LogHelper.e(TAG, "Failed to requestStockItemExtras() with id: " + stockCarsResource.getProductId() + ", " + t.getMessage());
                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                            }
                        });
    }

    public void requestModelList(final long stockMakeId, final int productTypeId, @Nullable final StockFilterFragment stockFilterFragment) {
        // Unlike the item and definition requests, there is no connectivity check. An offline call
        // ends in onFailure, which only hides the dialog.
        UiUxUtils.showLoadingProgressBar(StockActivity.this, mLoadingProgressBar);
        CrmCarsApplication.getInstance().getApiRepository()
                .getStockCarsModelsByMake(stockMakeId, AuthSharedPrefsManager.
                                getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                        productTypeId, new Callback<StockCarsModelsVariantsAttributes>() {
                            @Override
                            public void onResponse(Call<StockCarsModelsVariantsAttributes> call, Response<StockCarsModelsVariantsAttributes> response) {
                                // A null response only hides the dialog, so the chain ends
                                // quietly.
                                if (response != null) {
                                    switch (response.code()) {
                                        case HttpURLConnection.HTTP_OK:
                                        case HttpURLConnection.HTTP_CREATED:
                                        case HttpURLConnection.HTTP_ACCEPTED:
                                        case HttpURLConnection.HTTP_NOT_AUTHORITATIVE: {
                                            if (response.body() == null || response.body().getResource() == null) {
                                                // An empty result clears the model list on the
                                                // selected item and ends the chain without opening
                                                // any screen. The filter screen asks with no item
                                                // selected.
                                                if (mSelectedStockCarItem != null) {
                                                    // Clearing the model list keeps a stale list from an
                                                    // earlier lookup off the selected item.
                                                    mSelectedStockCarItem.setModelList(null);
                                                }
                                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                            } else {
                                                if (stockFilterFragment != null) {
                                                    // The filter screen only needs its spinner filled.
                                                    // Nothing is stored on the selected item and the
                                                    // detail screen does not open.
                                                    stockFilterFragment.populateModelSpinner(response.body());
                                                } else {
                                                    // With no model chosen (id 0) or no selected item,
                                                    // the model list is not stored and the detail screen
                                                    // opens at once; other types than 1 first need the
                                                    // definitions list, which opens it, as in
                                                    // requestVariantList. Otherwise the model list is
                                                    // attached and the chain continues to the variant
                                                    // list for the chosen model. A filter fragment takes
                                                    // priority over both branches and only gets its
                                                    // spinner filled.
                                                    if (mSelectedStockCarItem != null && mSelectedStockCarItem.getStockModelId() == 0
                                                            && getCurrentStockProductType() != 1) {
                                                        // For example, a selected item with model id 0 and
                                                        // current type 3 ends here. The same item with type
                                                        // 1 falls to the next branch and opens the detail
                                                        // screen.
                                                        requestStockDefinitions();
                                                    } else if (mSelectedStockCarItem == null || mSelectedStockCarItem.getStockModelId() == 0){
                                                        // A null selected item also reaches this branch, and
                                                        // StockDetailActivity then receives a null item.
                                                        StockDetailActivity.start(StockActivity.this, REQ_STOCK_DETAIL_SCREEN,
                                                                getSelectedStockCarItem(), mIsCreateMode, mIsCreateFromDrawer);
                                                        mIsCreateMode = false;
                                                        UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                                    } else {
                                                        // The models are stored before the variant lookup,
                                                        // so the detail screen gets both lists on the same
                                                        // item.
                                                        mSelectedStockCarItem.setModelList(response.body().getResource());
                                                        requestVariantList(mSelectedStockCarItem.getStockModelId());
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                            try {
                                                ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                        CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(),
                                                        1, 2);
                                                // After renewal the request is repeated with the
                                                // same make, type and filter fragment, so a filter
                                                // screen still gets its spinner filled.
                                                requestModelList(stockMakeId, productTypeId, stockFilterFragment);
                                            } catch (TokenException e) {
                                                LogHelper.e(TAG, e.toString());
                                                TransactionHelper.logOutUser(StockActivity.this);
                                            }
                                            break;
                                        }
                                        case HttpURLConnection.HTTP_NOT_FOUND: {
                                            // 404 and other codes both show the model list error
                                            // and end the chain.
                                            Toast.makeText(StockActivity.this, getString(R.string.error_could_not_find_model_list), Toast.LENGTH_SHORT).show();
                                            LogHelper.e(TAG, "requestModelList(): Model List not found");
                                            UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                            break;
                                        }
                                        default: {
                                            Toast.makeText(StockActivity.this, getString(R.string.error_could_not_find_model_list), Toast.LENGTH_SHORT).show();
                                            UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                            LogHelper.e(TAG, "requestModelList(): Default, code: " + response.code());
                                            break;
                                        }
                                    }
                                } else {
                                    UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                }
                            }

                            @Override
                            public void onFailure(Call<StockCarsModelsVariantsAttributes> call, Throwable t) {
                                // A transport failure here hides the dialog without a message or a
                                // log.
                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                            }
                        });

    }

    public void requestVariantList(final long stockModelId) {
        // There is no connectivity check here either. The product type sent is the current one set
        // by requestStockItem.
        UiUxUtils.showLoadingProgressBar(StockActivity.this, mLoadingProgressBar);
        CrmCarsApplication.getInstance().getApiRepository()
                .getStockCarsVariantByModel(stockModelId, AuthSharedPrefsManager.
                                getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()), getCurrentStockProductType(),
                        new Callback<StockCarsModelsVariantsAttributes>() {
                            @Override
                            public void onResponse(Call<StockCarsModelsVariantsAttributes> call, Response<StockCarsModelsVariantsAttributes> response) {
                                if (response != null) {
                                    switch (response.code()) {
                                        case HttpURLConnection.HTTP_OK:
                                        case HttpURLConnection.HTTP_CREATED:
                                        case HttpURLConnection.HTTP_ACCEPTED:
                                        case HttpURLConnection.HTTP_NOT_AUTHORITATIVE: {
                                            // A null body or resource clears the variant list and
                                            // stops the chain. In this branch the detail screen
                                            // does not open; the progress dialog is hidden and an
                                            // error shown.
                                            if (response.body() == null || response.body().getResource() == null) {
                                                if (mSelectedStockCarItem != null) {
                                                    mSelectedStockCarItem.setVariantList(null);
                                                }
                                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                                Toast.makeText(StockActivity.this, getString(R.string.error_could_not_find_variant_list), Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (mSelectedStockCarItem != null) {
                                                    // The variants are only stored when an item is
                                                    // selected. The branch below runs either way.
                                                    mSelectedStockCarItem.setVariantList(response.body().getResource());
                                                }
                                                // Type 1 has all it needs and opens the detail
                                                // screen. Any other type, for example 3, first
                                                // fetches the definitions, and that callback opens
                                                // the screen.
                                                if (getCurrentStockProductType() == 1) {
                                                    StockDetailActivity.start(StockActivity.this, REQ_STOCK_DETAIL_SCREEN,
                                                            getSelectedStockCarItem(), mIsCreateMode, mIsCreateFromDrawer);
                                                    mIsCreateMode = false;

                                                } else {
                                                    // Call request Definitions
                                                    requestStockDefinitions();
                                                }
                                            }
                                            break;
                                        }
                                        case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                            try {
                                                ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                        CrmCarsApplication.getInstance().getApiRepository(), CrmCarsApplication.getInstance().getSharedPreferencesEditor(),
                                                        1, 2);
                                                // After renewal the same model id is requested
                                                // again.
                                                requestVariantList(stockModelId);
                                            } catch (TokenException e) {
                                                LogHelper.e(TAG, e.toString());
                                                TransactionHelper.logOutUser(StockActivity.this);
                                            }
                                            break;
                                        }
                                        case HttpURLConnection.HTTP_NOT_FOUND: {
                                            UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                            Toast.makeText(StockActivity.this, getString(R.string.error_could_not_find_variant_list), Toast.LENGTH_SHORT).show();
                                            LogHelper.e(TAG, "Variant List not found");
                                            break;
                                        }
                                        default: {
                                            UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                            Toast.makeText(StockActivity.this, getString(R.string.error_could_not_find_variant_list), Toast.LENGTH_SHORT).show();
                                            LogHelper.e(TAG, "Default, code: " + response.code());
                                            break;
                                        }
                                    }
                                } else {
                                    UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                }
                            }

                            @Override
                            public void onFailure(Call<StockCarsModelsVariantsAttributes> call, Throwable t) {
                                // Transport failures here also show the variant list error, unlike
                                // the model list request, which fails silently.
                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);

                                Toast.makeText(StockActivity.this, getString(R.string.error_could_not_find_variant_list), Toast.LENGTH_SHORT).show();
                                LogHelper.e(TAG, "requestVariantList(): Failed to requestVariantList()"
                                        + stockModelId + ", " + t.getMessage());
                            }
                        });
    }

    /*    -------------------------------------------------------------------------------------------------------------
            Archive Stock Item
        ---------------------------------------------------------------------------------------------------------*/

    private void handleStockStatusUpdate(StockListFragment stockListFragment, String message, boolean isCalledFromList,
                                         boolean isToolbarMenuForArchive, boolean isToolbarMenuForUnarchive, boolean isToolbarMenuForEdit) {
        // The message is shown in both cases. Only the follow-up depends on where the update was
        // started.
        Toast.makeText(StockActivity.this, message,
                Toast.LENGTH_SHORT).show();
        // From the list, a refresh shows the new status. From an item, the toolbar actions are
        // switched instead, and the list is left alone.
        if (isCalledFromList) {
            stockListFragment.refreshList();
        } else {
            setStockMenusVisibilityAfterUpdateStatus(isToolbarMenuForArchive, isToolbarMenuForUnarchive, isToolbarMenuForEdit);
        }
    }

    private void setStockMenusVisibilityAfterUpdateStatus(boolean isToolbarMenuForArchive,
                                                          boolean isToolbarMenuForUnarchive,
                                                          boolean isToolbarMenuForEdit) {
        // Needs onCreateOptionsMenu to have run so mMenu holds the menu_stock items. Each call
        // sets all three actions explicitly.
        mMenu.findItem(R.id.action_archive_item).setVisible(isToolbarMenuForArchive);
        mMenu.findItem(R.id.action_unarchive_item).setVisible(isToolbarMenuForUnarchive);
        mMenu.findItem(R.id.action_edit).setVisible(isToolbarMenuForEdit);
    }

    /**
     * Sends stockStatus as the new status for resourceId. isCalledFromList decides whether the
     * result refreshes the list or changes the toolbar actions.
     */
    public void updateStockItemStatus(final long resourceId, final int stockStatus, final boolean isCalledFromList) {
        final StockListFragment stockListFragment = (StockListFragment) getSupportFragmentManager().findFragmentByTag(StockListFragment.class.getSimpleName());
        // The list fragment is required even for updates started outside the list. Without it, the
        // update is only logged and never sent.
        if (stockListFragment == null) {
            LogHelper.e(TAG, "requestStockListPage(): StockListFragment is null on response");
        } else {
            // Offline, only a message is shown, and the dialog is never raised.
            if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
                Toast.makeText(StockActivity.this, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }

            UiUxUtils.showLoadingProgressBar(StockActivity.this, mLoadingProgressBar);

            CrmCarsApplication.getInstance()
                    .getApiRepository().updateCarsStockStatus(resourceId,
                    AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                    stockStatus, new Callback<StockStatus>() {
                        @Override
                        public void onResponse(Call<StockStatus> call, Response<StockStatus> response) {
                            // A null response hides the dialog and shows the update error, with no
                            // retry.
                            if (response == null) {
                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                LogHelper.e(TAG, "updateStockItemStatus(): Response is null");
                                Toast.makeText(StockActivity.this, R.string.error_updating_server, Toast.LENGTH_LONG).show();
                            } else {
                                // When called from the list, the dialog is not hidden at this
                                // point on success: the list refresh that follows hides it.
                                if (!isCalledFromList || !response.isSuccessful()) {
                                    UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                }
                                // For example, a 304 from the list is not a success in Retrofit's
                                // sense, which means 200 to 299, so the dialog was already hidden
                                // above. A 200 from the list keeps it up.
                                switch (response.code()) {
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE: {
                                        // A returned status of 0 counts as a failure. The explicit
                                        // hide matters for list updates, where the check above
                                        // left the dialog up.
                                        if (response.body() == null || response.body().getResource() == 0) {
                                            UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                            LogHelper.e(TAG, "updateStockItemStatus(): Response is null");
                                            Toast.makeText(StockActivity.this, R.string.error_updating_server, Toast.LENGTH_LONG).show();
                                        } else {
                                            if (mSelectedStockCarItem != null){
                                                // The selected item, when there is one, takes the
                                                // status returned by the server rather than the one
                                                // requested.
                                                mSelectedStockCarItem.setStatus(response.body().getResource());
                                            }
                                            // A returned status of 10 means archived: the
                                            // unarchive action is shown and archive and edit are
                                            // hidden. A status of 1 means restored: the opposite
                                            // menu state applies. Any other status only hides the
                                            // save action and takes the progress dialog down.
                                            if (response.body().getResource() == StockItemStatus.STOCK_ARCHIVED) {
                                                handleStockStatusUpdate(stockListFragment, getString(R.string.stock_archived_success),
                                                        isCalledFromList, false, true, false);
                                            } else if (response.body().getResource() == StockItemStatus.STOCK_ACTIVE) {
                                                handleStockStatusUpdate(stockListFragment, getString(R.string.stock_restored_success),
                                                        isCalledFromList, true, false, true);
                                            } else {
                                                UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                                                UiUxUtils.setMenuItemVisibility(mMenu, R.id.action_save,
                                                        false);
                                            }
                                        }
                                        break;
                                    }
                                    // A 304 is not a named constant in HttpURLConnection. It only
                                    // shows the update error, and the dialog was already hidden
                                    // above.
                                    case 304: {
                                        LogHelper.e(TAG, "updateStockItemStatus(): Response is null");
                                        Toast.makeText(StockActivity.this, getString(R.string.error_updating_server),
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    case HttpURLConnection.HTTP_BAD_REQUEST: {
                                        // Both 400 and 500 are logged with the response message.
                                        // 500 shows the server contact error instead of the update
                                        // error.
                                        LogHelper.e(TAG, "updateStockItemStatus(): 400: " + response.message());
                                        Toast.makeText(StockActivity.this, getString(R.string.error_updating_server),
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    case HttpURLConnection.HTTP_UNAUTHORIZED: {

                                        try {
                                            ApiHelper.renewAuthToken(
                                                    CrmCarsApplication.getInstance().getSharedPreferences(),
                                                    CrmCarsApplication.getInstance().getApiRepository(),
                                                    CrmCarsApplication.getInstance().getSharedPreferencesEditor(),
                                                    1,
                                                    2);
                                            // A 401 is not a success, so the dialog was hidden
                                            // above. The retry shows it again with the same
                                            // arguments.
                                            updateStockItemStatus(resourceId, stockStatus, isCalledFromList);
                                        } catch (TokenException e) {
                                            LogHelper.e(TAG, e.toString());
                                            TransactionHelper.logOutUser(StockActivity.this);
                                        }
                                        break;
                                    }
                                    case HttpURLConnection.HTTP_INTERNAL_ERROR: {
                                        LogHelper.e(TAG, "updateStockItemStatus(): 500: " + response.message());
                                        Toast.makeText(StockActivity.this, getString(R.string.error_contacting_server),
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    default: {
                                        LogHelper.e(TAG, "updateStockItemStatus(): " +
                                                "updateStockItemAttributes(): defaulted with code " +
                                                response.code());
                                        Toast.makeText(StockActivity.this, R.string.error_updating_server,
                                                Toast.LENGTH_LONG).show();
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<StockStatus> call, Throwable t) {
                            // A transport failure always hides the dialog, whatever
                            // isCalledFromList was.
                            UiUxUtils.hideProgressBar(StockActivity.this, mLoadingProgressBar);
                            LogHelper.e(TAG, "updateStockItemAttributes(): failed " +
                                    t.getMessage());
                            Toast.makeText(StockActivity.this, R.string.error_updating_server,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /*    -------------------------------------------------------------------------------------------------------------
            Options Menu
        ---------------------------------------------------------------------------------------------------------*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so the status update callbacks can change the archive, unarchive, edit
        // and save actions later.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_stock, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort entries call the list fragment without a null check, so they expect it to be
        // attached under its tag.
        final StockListFragment stockListFragment =
                (StockListFragment) getSupportFragmentManager().findFragmentByTag(StockListFragment.class.getSimpleName());
        switch (item.getItemId()) {
            // Order
            case R.id.action_sort_oldest:
                // Offline, a sort entry does nothing at all: the sort is not changed and no
                // message is shown.
                if (ConnectionHelper.hasInternetConnection(getApplicationContext())) {
                    setStockResourceSort(ApiCarsStockFilters.OLDEST_REFERENCE);
                    // The sort is stored before the list is reset, so anything the reset starts
                    // sees the new value.
                    stockListFragment.resetRecyclerView(true);
                    Toast.makeText(StockActivity.this, getString(R.string.sorting_by) +
                            getString(R.string.action_order_oldest), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_sort_newest:
                if (ConnectionHelper.hasInternetConnection(getApplicationContext())) {
                    // Newest first is the absence of a sort filter, so the field goes back to
                    // null.
                    setStockResourceSort(null);
                    stockListFragment.resetRecyclerView(true);
                    Toast.makeText(StockActivity.this, getString(R.string.sorting_by) +
                            getString(R.string.action_order_newest), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_sort_highest_price:
                if (ConnectionHelper.hasInternetConnection(getApplicationContext())) {
                    setStockResourceSort(ApiCarsStockFilters.HIGHEST_PRICE);
                    stockListFragment.resetRecyclerView(true);
                    Toast.makeText(StockActivity.this, getString(R.string.sorting_by) +
                            getString(R.string.action_order_highest_price), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_sort_lowest_price:
                if (ConnectionHelper.hasInternetConnection(getApplicationContext())) {
                    setStockResourceSort(ApiCarsStockFilters.LOWEST_PRICE);
                    stockListFragment.resetRecyclerView(true);
                    Toast.makeText(StockActivity.this, getString(R.string.sorting_by) +
                            getString(R.string.action_order_lowest_price), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_search:
                // The filter screen goes on the back stack, so going back returns to the list.
                TransactionHelper.replaceFragmentToBackStack(StockActivity.this, R.id.stock_container,
                        new StockFilterFragment(), 0L);
                break;

            case R.id.action_clear_filters:
                final StockFilterFragment stockFiltersFragment = (StockFilterFragment)
                        getSupportFragmentManager().findFragmentByTag(StockFilterFragment.class.getSimpleName());
                // Clearing only applies while the filter fragment is attached. Otherwise the entry
                // does nothing.
                if (stockFiltersFragment != null) stockFiltersFragment.clearFilters();
                break;
        }

        // Every item, handled or not, is also passed to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /*    -------------------------------------------------------------------------------------------------------------
            Life cycle
        ---------------------------------------------------------------------------------------------------------*/

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver only listens while the activity is in the foreground, between onResume and
        // onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationCompleteAction"));
    }

    @Override
    protected void onPause() {
        // Hiding the dialog here also closes it for chains that end by starting the detail screen,
        // since those branches leave it up.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        UiUxUtils.hideProgressBar(this, mLoadingProgressBar);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the image configuration that init set up for this activity.
        BetterImage.clearConfiguration(this);
        super.onDestroy();
    }

/*    -------------------------------------------------------------------------------------------------------------
        Getters/Setters
    ---------------------------------------------------------------------------------------------------------*/


    public Menu getMenu() {
        return mMenu;
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    public StockCarsResource getSelectedStockCarItem() {
        return mSelectedStockCarItem;
    }

    public void setSelectedStockCarItem(StockCarsResource stockCarsResource) {
        mSelectedStockCarItem = stockCarsResource;
        // The list selects an existing item here, so a create flow that ended without opening its
        // detail screen leaves no create mode or drawer flag behind for it.
        mIsCreateMode = false;
        mIsCreateFromDrawer = false;
    }

    public List<StockCarsItemValues> getModelList() {
        // Returns null both when no item is selected and when the selected item has no model list.
        return mSelectedStockCarItem != null ? mSelectedStockCarItem.getModelList() : null;
    }

    @Override
    public ProgressDialog getLoadingProgressBar() {
        return mLoadingProgressBar;
    }

    public ApiCarsStockFilters getStatusFilter() {
        return mStatusFilter;
    }

    public void setStatusFilter(ApiCarsStockFilters statusFilter) {
        this.mStatusFilter = statusFilter;
    }

    public ApiCarsStockFilters getAgeFilter() {
        return mAgeFilter;
    }

    public void setAgeFilter(ApiCarsStockFilters ageFilter) {
        this.mAgeFilter = ageFilter;
    }

    public ApiCarsStockFilters getProductTypeFilter() {
        return mProductTypeFilter;
    }

    public void setProductTypeFilter(ApiCarsStockFilters productTypeFilter) {
        this.mProductTypeFilter = productTypeFilter;
    }

    public boolean isCreateMode() {
        return mIsCreateMode;
    }

    public boolean isFilterMode() {
        return mIsFilterMode;
    }

    public void setFilterMode(boolean filterMode) {
        mIsFilterMode = filterMode;
    }

    public StockCarsResource getStockResourceFilter() {
        // A null set through setStockResourceFilter is replaced here, so callers always get a
        // model.
        if (mStockResourceFilter == null) {
            mStockResourceFilter = new StockCarsResource();
        }
        return mStockResourceFilter;
    }

    public void setStockResourceFilter(StockCarsResource stockResourceFilterModel) {
        mStockResourceFilter = stockResourceFilterModel;
    }

    public int getMakeFilterId() {
        // Reads the shared static value, so every instance sees the same filter until the next
        // clearFilter.
        return sMakerFilerId;
    }

    public void setMakeFilterId(int makerFilerId) {
        sMakerFilerId = makerFilerId;
    }

    public int getModelFilterId() {
        return sModelFilerId;
    }

    public void setModelFilterId(int modelFilerId) {
        sModelFilerId = modelFilerId;
    }

    public long getFuelTypeId() {
        return sFuelTypeId;
    }

    public void setFuelTypeId(long fuelFilter) {
        sFuelTypeId = fuelFilter;
    }


    public long getMinFilterPrice() {
        return sMinFilterPrice;
    }

    public void setMinFilterPrice(long minFilterPrice) {
        sMinFilterPrice = minFilterPrice;
    }

    public long getMaxFilterPrice() {
        return sMaxFilterPrice;
    }

    public void setMaxFilterPrice(long maxFilterPrice) {
        sMaxFilterPrice = maxFilterPrice;
    }

    public int getMaxFilterDate() {
        return sMaxFilterDate;
    }

    public void setMaxFilterDate(int maxFilterDate) {
        sMaxFilterDate = maxFilterDate;
    }

    public int getMinFilterDate() {
        return sMinFilterDate;
    }

    public void setMinFilterDate(int minFilterDate) {
        sMinFilterDate = minFilterDate;
    }

    public ApiCarsStockFilters getStockResourceSort() {
        return mStockResourceSort;
    }

    public void setStockResourceSort(ApiCarsStockFilters stockResourceSortModel) {
        // Passing null selects newest-first order, the same value the newest menu entry sets.
        mStockResourceSort = stockResourceSortModel;
    }

    public int getCurrentStockProductType() {
        return mCurrentStockProductType;
    }

    public void setCurrentStockProductType(int currentStockProductType) {
        // The value is read later by requestVariantList and by the branches that decide between
        // the definitions request and the detail screen.
        this.mCurrentStockProductType = currentStockProductType;
    }
}
