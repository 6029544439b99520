/*
 * Shows one stock car item and lets the user view it, edit it, archive or restore it, and add
 * pictures to it, with every change sent to the server. Saving runs a chain of requests: deal-type
 * attributes, then attributes, then the item details, and each step starts the next one only when
 * it succeeds. Picked pictures go into an ordered upload queue and are sent one at a time; each
 * finished upload, failed or not, removes its file and starts the next one at the head of the
 * queue. The item, the queue, the upload flags and the picture lists in the PictureManager
 * singleton are the state that these steps share. Most requests renew the auth token and repeat
 * themselves on a 401 response, and they log the user out when renewal throws a TokenException.
 */
package com.solvora.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvibex.crm.core.gcm.GcmHelper;
import com.belvibex.crm.core.gcm.services.RegistrationIntentService;
import com.belvibex.crm.core.helpers.ApiHelper;
import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.GalleryPhoto;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.status.StockStatus;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsPictureList;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsModelsVariantsAttributes;
import com.belvibex.crm.core.models.response.stock.cars.definitions.StockCarsDefinitionsResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.belvibex.crm.core.models.response.stock.cars.item.StockEdit;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureList;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;
import com.belvibex.crm.core.models.response.user.cars.CarsUserSubscription;
import com.belvibex.crm.core.persistence.AuthSharedPrefsManager;
import com.belvibex.crm.core.utils.PictureUtils;
import com.belvibex.crm.core.webservices.enums.StockItemStatus;
import com.belvibex.crm.core.webservices.exceptions.TokenException;
import com.belvibex.crm.core.widgets.CustomImageView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norravia.gallerypicker.GalleryActivity;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.bi.TrackingInfo;
import com.solvora.fragments.StockAttributesFragment;
import com.solvora.fragments.StockDetailsFragment;
import com.solvora.fragments.StockProfileFragment;
import com.solvora.helpers.MarshmallowPermissionHelper;
import com.solvora.helpers.PictureManager;
import com.solvora.helpers.TransactionHelper;
import com.solvora.helpers.betterimage.BetterImage;
import com.solvora.helpers.betterimage.BetterImageConfig;
import com.solvora.helpers.betterimage.DefaultCallback;
import com.solvora.listeners.OnFailedImageClickListener;
import com.solvora.picture.ImageLoader;
import com.solvora.ui.UiUxUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements both the dialog and the view click interfaces, so onClick is overloaded: the dialog
 * version takes the button pressed and the view version takes the view that was clicked.
 */
public class StockDetailActivity extends AppCompatActivity implements DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Passed to addGalleryEditImageView in onImagePicked for each newly picked picture, before
     * that picture has been uploaded.
     */
    public static final int LOADING_IMAGE_ID = 999;
    /**
     * Bundle key that onSaveInstanceState writes the stock item under and that loadArguments reads
     * back when the activity is recreated.
     */
    private static final String STOCK_STATE = "state_stock";
    /**
     * Bundle key for the definitions list. It is saved and restored together with the stock item.
     */
    private static final String DEFINITIONS_STATE = "state_definitions";
    /**
     * The intent extra keys start with the package name, which keeps them apart from extras set by
     * other components. start writes them and loadArguments reads them.
     */
    private static final String EXTRA_STOCK = StockDetailActivity.class.getPackage().getName() + ".extra.STOCK";
    private static final String EXTRA_DEFINITIONS = StockDetailActivity.class.getPackage().getName() + ".extra.DEFINITIONS";
    /**
     * Boolean extra. When true the screen opens in create mode and a successful save ends the
     * activity.
     */
    private static final String EXTRA_CREATE = StockDetailActivity.class.getPackage().getName() + ".extra.CREATE";
    /**
     * Boolean extra that chooses the source label, "drawer" or "fab", sent with the Create_stock
     * tracking event.
     */
    private static final String EXTRA_FROM_DRAWER = StockDetailActivity.class.getPackage().getName() + ".extra.CREATE_FROM_DRAWER";
    private static final String TAG = StockDetailActivity.class.getSimpleName();
    /**
     * Set when an upload has to stop for the whole batch, after a lost connection or an
     * OutOfMemoryError. While it is set, newly picked pictures go straight to retry mode and are
     * not uploaded. chooseUploadMethodDialog clears it.
     */
    private boolean cancelAllPictureUploads;
    /**
     * Records which choice the user made in the upload dialog, so that a later permission grant
     * opens the camera only if the camera was chosen.
     */
    private boolean chooseUploadByCamera;
    /**
     * Set at the start of uploadStockItemPhoto. It is cleared when the queue becomes empty or when
     * a picture goes into retry mode. onImagePicked checks it so that only one upload is started
     * at a time.
     */
    private boolean isUploadingPhoto;
    /**
     * Filled in by requestSubscriptionCredits. It stays false until a subscription response has
     * been applied.
     */
    private boolean mHasSubscriptions;
    /**
     * Allowed amount from the last subscription response, and 0 before any response.
     */
    private int mSubscriptionAmount;
    /**
     * Assigned in onCreate. Also used to set titles, colours and the navigation listener during
     * edit and save.
     */
    private Toolbar mToolbar;
    /**
     * The item shown on this screen. It must be present on the first launch. The model list,
     * variant list and status responses write into it, and it is saved in the instance state so it
     * survives recreation.
     */
    private StockCarsResource mSelectedStockCarItem;
    /**
     * Not saved in the instance state. The edit menu item sets it, and a save or a discard on back
     * press clears it.
     */
    private boolean mIsEditMode;
    /**
     * Assigned in onCreateOptionsMenu. Code that calls findItem on it depends on the options menu
     * having been created first.
     */
    private Menu mMenu;
    /**
     * Created in init. Requests show it while they run and hide it when they end, and onPause also
     * hides it.
     */
    private ProgressDialog mLoadingProgressBar;
    /**
     * Built in registerGcmService. It is registered in onResume and unregistered in onPause, so it
     * only receives broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Read from the intent in loadArguments, so it is restored from the same intent after
     * recreation. It is reset after a successful create or a discard.
     */
    private boolean mIsCreateMode = false;
    /**
     * Empty by default. When a save finds it non-empty, it sends the new order with
     * editStockPictureOrder.
     */
    private String mStockPicturesOrder = "";

    /**
     * Pending uploads, keyed by picked file and paired with the view that shows each one.
     * LinkedHashMap keeps insertion order, so pictures upload in the order they were picked. Its
     * size counts toward the 12-picture limit and blocks saving while it is not empty.
     */
    private LinkedHashMap<File, CustomImageView> mUploadPicturesQueue;
    /**
     * Copied from the intent and reset after a successful create. It only chooses the tracking
     * label.
     */
    private boolean mIsCreateFromDrawer = false;
    /**
     * Definitions handed in by the caller. The value is null when the shorter start overload is
     * used.
     */
    private ArrayList<StockCarsDefinitionsResource> mCurrentDefinitions;

    /**
     * Convenience overload that passes null definitions.
     */
    public static void start(Activity activity, int requestCode, StockCarsResource stock,
                             boolean createMode, boolean fromDrawer) {
        start(activity, requestCode, stock, null, createMode, fromDrawer);
    }

    /**
     * Builds an explicit intent on the application context and starts this screen for a result.
     * The caller gets RESULT_OK when requestListRefreshing has run before the screen closes.
     */
    public static void start(Activity activity, int requestCode, StockCarsResource stock,
                             ArrayList<StockCarsDefinitionsResource> definitions, boolean createMode, boolean fromDrawer) {
        Intent intent = new Intent(activity.getApplicationContext(), StockDetailActivity.class);
        intent.putExtra(EXTRA_STOCK, stock);
        intent.putExtra(EXTRA_DEFINITIONS, definitions);
        intent.putExtra(EXTRA_CREATE, createMode);
        intent.putExtra(EXTRA_FROM_DRAWER, fromDrawer);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True only between pressing the edit menu item and saving or discarding.
     */
    public boolean isEditMode() {
        return mIsEditMode;
    }

    public int getSubscriptionAmount() {
        return mSubscriptionAmount;
    }

    public void setSubscriptionAmount(int subscriptions) {
        this.mSubscriptionAmount = subscriptions;
    }

    /**
     * Reflects the last subscription response that was applied, and false before that.
     */
    public boolean getHasSubscriptions() {
        return mHasSubscriptions;
    }

    /**
     * The order matters: loadArguments has to run before the fragment is created, because the
     * fragment needs the item's product type. init runs last and creates the progress dialog and
     * the upload queue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments(savedInstanceState);
        setContentView(R.layout.activity_stock_detail);
        // Assigns mToolbar inside the call, so the field is set before anything else uses it.
        setSupportActionBar(mToolbar = (Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The profile fragment is added only on the first creation. After recreation the fragment
        // manager restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            TransactionHelper.replaceFragment(this, R.id.stock_container,
                    StockProfileFragment.newInstance(mSelectedStockCarItem.getProductTypeId()), 0L);
        }
        // init creates mUploadPicturesQueue. Code that touches the queue before this line would
        // see null.
        init();
    }

    /**
     * On the first launch it reads the item and definitions from the intent extras and rejects a
     * missing item. After recreation it reads them from the saved bundle instead. The two mode
     * flags always come from the intent.
     */
    private void loadArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mSelectedStockCarItem = (StockCarsResource) getIntent().getExtras().get(EXTRA_STOCK);
            if (mSelectedStockCarItem == null) {
                // Fails at once, because everything else on this screen reads the selected item
                // without checking it for null.
                throw new IllegalStateException("StockCarsResource is null");
            }
            // Can be null when the caller used the overload without definitions.
            mCurrentDefinitions = (ArrayList<StockCarsDefinitionsResource>) getIntent().getExtras().get(EXTRA_DEFINITIONS);
        } else {
            // Restores the copies written by onSaveInstanceState. This branch has no null check
            // because that method always writes the key.
            mSelectedStockCarItem = (StockCarsResource) savedInstanceState.get(STOCK_STATE);
            mCurrentDefinitions = (ArrayList<StockCarsDefinitionsResource>) savedInstanceState.get(DEFINITIONS_STATE);
        }
        // Both flags default to false when the extra is missing.
        mIsCreateMode = getIntent().getBooleanExtra(EXTRA_CREATE, false);
        mIsCreateFromDrawer = getIntent().getBooleanExtra(EXTRA_FROM_DRAWER, false);
    }

    /**
     * Only the item and the definitions are stored here. The edit mode, the upload queue and the
     * flags are not, so they start fresh after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STOCK_STATE, mSelectedStockCarItem);
        outState.putSerializable(DEFINITIONS_STATE, mCurrentDefinitions);
    }

    /**
     * Creates the shared progress dialog, starts the push registration, configures BetterImage to
     * store pictures in a folder named after the app in the app's external files directory, and
     * creates the upload queue. onDestroy clears the BetterImage configuration again.
     */
    private void init() {
        mLoadingProgressBar = UiUxUtils.showProgressDialogWithoutText(this);
        registerGcmService();
        // The builder calls are chained on one configuration object. Picking existing pictures
        // also copies them to the public location.
        BetterImage.configuration(this)
                .setImagesFolderName(getString(R.string.app_name))
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);
        mUploadPicturesQueue = new LinkedHashMap<>();
    }

    /**
     * Builds the receiver that links the push token to the Mixpanel user, then starts
     * RegistrationIntentService with the country's sender id if Play Services is available. The
     * receiver is only built here; onResume registers it.
     */
    private void registerGcmService() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Check the type of broadcast.
                if (intent.getAction().equals("registrationCompleteAction")) {
                    // A completion broadcast that carries no token is ignored.
                    if (intent.getStringExtra("gcmRegistrationToken") != null) {
                        // The Mixpanel instance and its People object may both be null, and each
                        // is checked before use.
                        MixpanelAPI mpapi = CrmCarsApplication.getInstance().getMixPanelApiInstance(context);
                        if (mpapi != null) {
                            MixpanelAPI.People people = mpapi.getPeople();
                            if (people != null) {
                                // The same stored authentication email is used as the People
                                // identity and as the "$email" profile property.
                                people.identify(AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences()));
                                people.set("$email", AuthSharedPrefsManager.getAuthenticationEmail(CrmCarsApplication.getInstance().getSharedPreferences()));
                                // Attaches the push token to the identified profile.
                                people.setPushRegistrationId(intent.getStringExtra("gcmRegistrationToken"));
                            }
                        }
                    }
                }
            }
        };

        // start the GCM registration.
        if (GcmHelper.checkPlayServices(this)) {
            // Start GCM services
            Intent intent = new Intent(this, RegistrationIntentService.class);
            // Add GCM sender id
            intent.putExtra("gcmSenderId",
                    CrmCarsApplication.getInstance().getCountryConfig().getGcmSenderId());
            // Runs only when the Play Services check passed. Without Play Services no token is
            // requested and the receiver never fires.
            startService(intent);
        }
    }

    /**
     * Shows the progress dialog and fetches the models for a make. On success it stores them on
     * the item. If the item already has a model id, it goes on to fetch the variants, and the
     * dialog stays up until that second call ends. With a model id of 0 it clears the variants
     * instead. For example, make 5 with model id 0 gives a model list and a null variant list.
     */
    public void requestModelList(final long makeId, final int productTypeId) {
        // show progress bar
        UiUxUtils.showLoadingProgressBar(this, mLoadingProgressBar);
        // retrieve List<StockCarsItemValues> modelList for the specific make
        CrmCarsApplication.getInstance().getApiRepository().getStockCarsModelsByMake(makeId,
                AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                productTypeId, new retrofit2.Callback<StockCarsModelsVariantsAttributes>() {
                    @Override
                    public void onResponse(Call<StockCarsModelsVariantsAttributes> call, Response<StockCarsModelsVariantsAttributes> response) {
                        // A null response only hides the dialog, and the lists are left as they
                        // were.
                        if (response != null) {
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                case HttpURLConnection.HTTP_ACCEPTED:
                                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    // A body or resource that is missing clears both lists, so the
                                    // screen never keeps variants of an old model.
                                    if (response.body() != null && response.body().getResource() != null) {
                                        // retrieve the model list
                                        mSelectedStockCarItem.setModelList(response.body().getResource());
                                        // A model id of 0 means no model is chosen yet, so there
                                        // is nothing to fetch variants for.
                                        if (mSelectedStockCarItem.getStockModelId() != 0) {
                                            // send request to server for Variant Object
                                            requestVariantList(mSelectedStockCarItem.getStockModelId());
                                        } else {
                                            mSelectedStockCarItem.setVariantList(null);
                                            // hide progress bar
                                            UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                                        }
                                    } else {
                                        mSelectedStockCarItem.setModelList(null);
                                        mSelectedStockCarItem.setVariantList(null);
                                        UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                                    }
                                    break;
                                // Renews the token and then repeats the same request. The repeated
                                // call shows the dialog again and its own callback hides it. If
                                // renewal throws, the user is logged out.
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    try {
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                CrmCarsApplication.getInstance().getApiRepository(),
                                                CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                        requestModelList(makeId, productTypeId);
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(StockDetailActivity.this);
                                    }
                                    break;
                                // A 404 and any other unexpected code both end with the same toast
                                // and a hidden dialog. They differ only in the log line.
                                case HttpURLConnection.HTTP_NOT_FOUND:
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_could_not_find_model_list),
                                            Toast.LENGTH_SHORT).show();
                                    LogHelper.e(TAG, "requestModelList(): Model List not found");
                                    UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                                    break;
                                default:
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_could_not_find_model_list),
                                            Toast.LENGTH_SHORT).show();
                                    UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                                    LogHelper.e(TAG, "requestModelList(): Default, code: " + response.code());
                                    break;
                            }
                        } else {
                            UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                        }
                    }

                    // A network failure hides the dialog without a toast.
                    @Override
                    public void onFailure(Call<StockCarsModelsVariantsAttributes> call, Throwable t) {
                        UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                    }
                });
    }

    /**
     * Shows the dialog and fetches the variants of a model for the current product type, which is
     * 0 when no item is loaded. A successful response without a resource sets the variant list to
     * null.
     */
    public void requestVariantList(final long id) {
        // show progress bar
        UiUxUtils.showLoadingProgressBar(this, mLoadingProgressBar);
        CrmCarsApplication.getInstance().getApiRepository().getStockCarsVariantByModel(id,
                AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                getCurrentStockProductType(), new retrofit2.Callback<StockCarsModelsVariantsAttributes>() {
                    @Override
                    public void onResponse(Call<StockCarsModelsVariantsAttributes> call, Response<StockCarsModelsVariantsAttributes> response) {
                        if (response != null) {
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                case HttpURLConnection.HTTP_ACCEPTED:
                                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    if (response.body() != null && response.body().getResource() != null) {
                                        mSelectedStockCarItem.setVariantList(response.body().getResource());
                                    } else {
                                        mSelectedStockCarItem.setVariantList(null);
                                    }
                                    // Hides the dialog for both success outcomes, including the
                                    // one requestModelList left open.
                                    UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                                    break;
                                // Renews the token and repeats the request with the same model id.
                                // If renewal throws, the user is logged out.
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    try {
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                CrmCarsApplication.getInstance().getApiRepository(),
                                                CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                        requestVariantList(id);
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(StockDetailActivity.this);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_NOT_FOUND:
                                    UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_could_not_find_variant_list),
                                            Toast.LENGTH_SHORT).show();
                                    LogHelper.e(TAG, "Variant List not found");
                                    break;
                                default:
                                    UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_could_not_find_variant_list),
                                            Toast.LENGTH_SHORT).show();
                                    LogHelper.e(TAG, "Default, code: " + response.code());
                                    break;
                            }
                        } else {
                            UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                        }
                    }

                    // Unlike requestModelList, a network failure here shows a toast and logs the
                    // model id.
                    @Override
                    public void onFailure(Call<StockCarsModelsVariantsAttributes> call, Throwable t) {
                        UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                        Toast.makeText(StockDetailActivity.this,
                                getString(R.string.error_could_not_find_variant_list),
                                Toast.LENGTH_SHORT).show();
                        LogHelper.e(TAG, "requestVariantList(): Failed to requestVariantList()" + id + ", " + t.getMessage());
                    }
                });
    }

    /**
     * Last step of the save chain. Without a connection it only shows a toast. Otherwise it sends
     * the whole item, and on success it shows a toast and tracks the create or edit, tracks an
     * export when the item has export partners, and sets RESULT_OK. In create mode it also
     * finishes the activity.
     */
    public void updateStockItemDetails(final StockCarsResource stockCarsResource,
                                       final StockDetailsFragment stockDetailsFragment) {
        // Check if there is internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Show dialog error message
            Toast.makeText(StockDetailActivity.this,
                    getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // Make server call
            CrmCarsApplication.getInstance().getApiRepository().editCarsStockDetails((int) stockCarsResource.getProductId(),
                    AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                    stockCarsResource, new retrofit2.Callback<StockEdit>() {
                        // This callback reads response.code() directly, without the null check
                        // that the other callbacks make.
                        @Override
                        public void onResponse(Call<StockEdit> call, Response<StockEdit> response) {
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                case HttpURLConnection.HTTP_ACCEPTED:
                                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    if (response.body() != null && response.body().getResource() != null) {
                                        // success changing stock item
                                        try {
                                            // In create mode, success ends the screen and reports
                                            // the new item to the caller.
                                            if (mIsCreateMode) {
                                                Toast.makeText(StockDetailActivity.this,
                                                        getString(R.string.stock_created), Toast.LENGTH_SHORT).show();
                                                // The only difference between the two branches is
                                                // the source label sent with Create_stock.
                                                if (mIsCreateFromDrawer) {
                                                    CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this)
                                                            .trackEvent("Create_stock",
                                                                    TrackingInfo.createStockInfo(response.body()
                                                                            .getCode(), "drawer"));
                                                } else {
                                                    CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this)
                                                            .trackEvent("Create_stock",
                                                                    TrackingInfo.createStockInfo(response.body()
                                                                            .getCode(), "fab"));
                                                }

                                                // setResult is called before finish so that the
                                                // caller receives RESULT_OK. finish does not stop
                                                // this method, so the flag resets below still run.
                                                requestListRefreshing();
                                                finish();
                                                // set create mode to false
                                                mIsCreateMode = false;
                                                mIsCreateFromDrawer = false;
                                            } else {
                                                // Leaves edit mode here, after the server has
                                                // confirmed the change.
                                                mIsEditMode = false;
                                                Toast.makeText(StockDetailActivity.this,
                                                        getString(R.string.stock_updated), Toast.LENGTH_SHORT).show();
                                                CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this)
                                                        .trackEvent("Edit_stock",
                                                                TrackingInfo.stockInfo((int) stockCarsResource.getProductId()));
                                            }
                                            // go over list to see if there are any export partners
                                            if (stockCarsResource.getExportPartners() != null
                                                    && stockCarsResource.getExportPartners().size() > 0) {
                                                // Sent whenever the saved item lists at least one
                                                // export partner. For example, an item with two
                                                // partners produces one Export_Stock event.
                                                CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this)
                                                        .trackEvent("Export_Stock",
                                                                TrackingInfo.stockInfo((int) stockCarsResource.getProductId()));
                                            }
                                            // Sets RESULT_OK again for both modes. Setting the
                                            // same result twice changes nothing.
                                            requestListRefreshing();

                                        } catch (Exception ex) {
                                            // Any exception from the toasts, tracking or result
                                            // handling is only logged. The fragment update below
                                            // still runs.
                                            LogHelper.e(TAG, "updateStockItemDetails(): " +
                                                    "There was a problem updating stock item Attributes: " + ex.getMessage());
                                        }

                                        // The fragment is told to refresh its export status only
                                        // after a successful response that has a resource.
                                        if (stockDetailsFragment != null) {
                                            stockDetailsFragment.statusExportedAd();
                                        }
                                    }
                                    break;
                                // 304 is HTTP Not Modified, and it is reported with the same toast
                                // as a 400 response.
                                case 304:
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                    break;
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                    LogHelper.e(TAG, "updateStockItemDetails(): 400: ");
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                    break;
                                // Repeats the whole details update after renewing the token. If
                                // renewal throws, the user is logged out.
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    try {
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                CrmCarsApplication.getInstance().getApiRepository(),
                                                CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                        updateStockItemDetails(stockCarsResource, stockDetailsFragment);
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(StockDetailActivity.this);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_contacting_server),
                                            Toast.LENGTH_SHORT).show();
                                    LogHelper.e(TAG, "updateStockItemDetails(): 500: " + response.message());
                                    break;
                                // Other codes are only logged and the user sees nothing.
                                default:
                                    LogHelper.e(TAG, "updateStockItemDetails(): defaulted with code " + response.code());
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<StockEdit> call, Throwable t) {
                            // A network failure is only logged.
                            LogHelper.e(TAG, "updateStockItemDetails(): failed " + t.getMessage());
                        }
                    });

            // Runs as soon as the request has been queued, before any response arrives. In edit
            // mode it puts the make name back as the toolbar title with the back arrow.
            if (!mIsCreateMode) {
                UiUxUtils.setBackArrowNavigationDrawer(mToolbar, mSelectedStockCarItem.getMakeName(), null, this);
            }
        }
    }

    /**
     * First step of the save chain, used when the item has deal-type attributes. After a
     * successful response it continues with updateStockItemAttributes if the item also has
     * attributes, and with updateStockItemDetails otherwise. For example, an item with both kinds
     * of attributes makes three calls, and one with only deal-type attributes makes two.
     */
    public void updateStockItemDealTypeAttributes(final StockCarsResource stockCarsResource,
                                                  final StockDetailsFragment stockDetailsFragment) {
        // Check if there is internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Show dialog error message
            Toast.makeText(StockDetailActivity.this,
                    getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // Make server call
            CrmCarsApplication.getInstance().getApiRepository().editCarsStockDealTypeAttributes((int) stockCarsResource.getProductId(),
                    AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                    stockCarsResource, new retrofit2.Callback<StockCarsResource>() {
                        @Override
                        public void onResponse(Call<StockCarsResource> call, Response<StockCarsResource> response) {
                            if (response != null) {
                                switch (response.code()) {
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                        // All four conditions must hold to go through the
                                        // attributes step. A missing body or resource URI falls
                                        // back to the details step and does not stop the chain.
                                        if (response.body() != null && response.body().getResourceUri() != null
                                                && stockCarsResource.getAttributes() != null
                                                && !stockCarsResource.getAttributes().isEmpty()) {
                                            updateStockItemAttributes(stockCarsResource, stockDetailsFragment);
                                            // Writes the server message to the log at error level.
                                            LogHelper.e(TAG, response.body().getMessage());
                                        } else {
                                            updateStockItemDetails(stockCarsResource, stockDetailsFragment);
                                        }
                                        break;
                                    case HttpURLConnection.HTTP_BAD_REQUEST:
                                        Toast.makeText(StockDetailActivity.this,
                                                getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                        LogHelper.e(TAG, "updateStockItemDealTypeAttributes(): 400:");
                                        break;
                                    // Renews the token and repeats this step, which then continues
                                    // the chain as usual. If renewal throws, the user is logged
                                    // out.
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        try {
                                            ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                    CrmCarsApplication.getInstance().getApiRepository(),
                                                    CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                            updateStockItemDealTypeAttributes(stockCarsResource, stockDetailsFragment);
                                        } catch (TokenException e) {
                                            LogHelper.e(TAG, e.toString());
                                            TransactionHelper.logOutUser(StockDetailActivity.this);
                                        }
                                        break;
                                    // A 404 shows the same toast as a 400 response.
                                    case HttpURLConnection.HTTP_NOT_FOUND:
                                        Toast.makeText(StockDetailActivity.this,
                                                getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                        LogHelper.e(TAG, "updateStockItemDealTypeAttributes(): 400: ");
                                        break;
                                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                        Toast.makeText(StockDetailActivity.this,
                                                getString(R.string.error_contacting_server),
                                                Toast.LENGTH_SHORT).show();
                                        LogHelper.e(TAG, "updateStockItemDealTypeAttributes(): 500: ");
                                        break;
                                    // Other codes are only logged, and the chain stops.
                                    default:
                                        LogHelper.e(TAG, "updateStockItemDealTypeAttributes(): defaulted with code ");
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<StockCarsResource> call, Throwable t) {
                            LogHelper.e(TAG, "updateStockItemDealTypeAttributes(): failed " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * Second step of the save chain, sending the item's attributes. Only a successful response
     * with a resource URI goes on to updateStockItemDetails. A response without a body or URI ends
     * the chain with no message.
     */
    public void updateStockItemAttributes(final StockCarsResource stockCarsResource,
                                          final StockDetailsFragment stockDetailsFragment) {
        // Check if there is internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Show dialog error message
            Toast.makeText(StockDetailActivity.this,
                    getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // Make server call
            CrmCarsApplication.getInstance().getApiRepository().editCarsStockAttributes((int) stockCarsResource.getProductId(),
                    AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                    stockCarsResource, new retrofit2.Callback<StockCarsResource>() {
                        @Override
                        public void onResponse(Call<StockCarsResource> call, Response<StockCarsResource> response) {
                            if (response != null) {
                                switch (response.code()) {
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                        if (response.body() != null && response.body().getResourceUri() != null) {
                                            updateStockItemDetails(stockCarsResource, stockDetailsFragment);
                                        }
                                        break;
                                    // 304 is HTTP Not Modified, and it is shown as a failed
                                    // update.
                                    case 304:
                                        Toast.makeText(StockDetailActivity.this,
                                                getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                        break;
                                    case HttpURLConnection.HTTP_BAD_REQUEST:
                                        LogHelper.e(TAG, "updateStockItemAttributes(): updateStockItemAttributes(): 400: " + response.message());
                                        Toast.makeText(StockDetailActivity.this,
                                                getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                        break;
                                    // Renews the token and repeats this step. If renewal throws,
                                    // the user is logged out.
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        try {
                                            ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                    CrmCarsApplication.getInstance().getApiRepository(),
                                                    CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                            updateStockItemAttributes(stockCarsResource, stockDetailsFragment);
                                        } catch (TokenException e) {
                                            LogHelper.e(TAG, e.toString());
                                            TransactionHelper.logOutUser(StockDetailActivity.this);
                                        }
                                        break;
                                    // A 500 response shows a toast but is not logged, unlike the
                                    // 400 case.
                                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                        Toast.makeText(StockDetailActivity.this,
                                                getString(R.string.error_contacting_server),
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        LogHelper.e(TAG, "updateStockItemAttributes(): updateStockItemAttributes(): defaulted with code " + response.code());
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<StockCarsResource> call, Throwable t) {
                            LogHelper.e(TAG, "updateStockItemAttributes(): failed " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * Uploads one picked picture for the stock item with the given id and shows its progress and
     * result in customImageView. It sets the uploading flag, then either gives up on the whole
     * queue when offline, or prepares the file and sends it. Every outcome except a missing file
     * leads to the success handler or to retry mode followed by uploadNextPicture, which keeps the
     * queue moving.
     */
    public void uploadStockItemPhoto(final long id, final CustomImageView customImageView,
                                     final ProgressBar progressBar, final File imageFile,
                                     final StockDetailsFragment stockDetailsFragment) {
        // Set first, so that a picture picked while this call runs is queued and not started in
        // parallel.
        isUploadingPhoto = true;
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // When offline, every queued picture goes to retry mode, and the cancel flag stops
            // later picks from being uploaded.
            if (mUploadPicturesQueue != null && !mUploadPicturesQueue.isEmpty()) {
                removeImagesFromImageQueue(stockDetailsFragment);
            }
            Toast.makeText(StockDetailActivity.this,
                    getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
            cancelAllPictureUploads = true;
        } else {
            // A null file shows a toast and returns. The uploading flag stays set and the queue
            // does not move on.
            if (imageFile == null) {
                Toast.makeText(this,
                        R.string.error_upload_picture_select_file_null, Toast.LENGTH_SHORT).show();
                LogHelper.e(TAG, "imageFile object is null");
            } else {
                // The original resolution and size are read before preparation, so the start event
                // can report both the original and the prepared values, for example "2500000
                // bytes" before and a smaller byte count after.
                final String originalDimens = PictureUtils.getImageResolution(imageFile.getAbsolutePath());
                final String originalSize = String.valueOf(imageFile.length()) + " bytes";
                File auxFile;
                // The prepared copy is what gets uploaded. imageFile stays the queue key and the
                // file handed to the retry listener.
                try {
                    auxFile = PictureUtils.prepareImageForUpload(getApplicationContext(), imageFile,
                            102400, 204800);
                } catch (OutOfMemoryError e) {
                    // Running out of memory also stops the rest of the queue: each queued picture
                    // goes to retry mode, an error is tracked, a dialog is shown and the cancel
                    // flag is set.
                    if (mUploadPicturesQueue != null && !mUploadPicturesQueue.isEmpty()) {
                        removeImagesFromImageQueue(stockDetailsFragment);
                    }
                    LogHelper.e(TAG, "uploadStockItemPhoto(): Memory Error");
                    CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this)
                            .trackEvent("Upload_Photo_Error", TrackingInfo
                                    .eventImageUploadError(id, "Problem uploading image"));
                    // The dialog has only a dismiss button, which closes it.
                    UiUxUtils.showDialog(this, null,
                            getString(R.string.error_upload_picture_memory),
                            getString(R.string.action_dismiss), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            }).show();
                    cancelAllPictureUploads = true;
                    // Returns early so that no upload starts for this picture.
                    return;
                }

                // If preparation yields no file, this picture goes into retry mode and the queue
                // moves on to the next file, as after a failed upload.
                if (auxFile == null) {
                    // Preparation gave no file, so this picture goes to retry mode and the queue
                    // moves on.
                    Toast.makeText(this,
                            R.string.error_upload_picture_select_file_null, Toast.LENGTH_SHORT).show();
                    // activate retry mode
                    handleUploadStockItemPictureRetry(imageFile, stockDetailsFragment,
                            customImageView, progressBar);
                    uploadNextPicture(imageFile, id, stockDetailsFragment);
                    LogHelper.e(TAG, "uploadStockItemPhoto(): file is null");
                } else {
                    LogHelper.d(TAG, "uploadStockItemPhoto(): image file length " + auxFile.length());
                    // Starts a Mixpanel timer under the name of the success event that is tracked
                    // once the server accepts the picture.
                    CrmCarsApplication.getInstance().getMixPanelApiInstance(this).timeEvent("Upload_Photo_Success");
                    CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this).trackEvent("Upload_Photo_Start",
                            TrackingInfo.eventImageUpload(id, -1L, ConnectionHelper.getNetworkType(getApplicationContext()),
                                    originalDimens,
                                    PictureUtils.getImageResolution(auxFile.getAbsolutePath()),
                                    originalSize, String.valueOf(auxFile.length()) + " bytes"));
                    // make custom image view progress
                    customImageView.setRetryMode(0, "", 0);
                    // Removes any click listener, such as the retry listener of a picture that
                    // failed before, so the view does not react while the upload runs.
                    customImageView.setOnClickListener(null);

                    // Upload the image to servers
                    CrmCarsApplication.getInstance().getApiRepository().addPictureToStock(id,
                            AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                            auxFile, new retrofit2.Callback<StockPictureResource>() {
                                // Every branch ends in either the success handler or a retry plus
                                // uploadNextPicture, so each picture leaves the queue exactly once
                                // here.
                                @Override
                                public void onResponse(Call<StockPictureResource> call,
                                                       Response<StockPictureResource> response) {
                                    // Make progress bar disappear
                                    if (progressBar != null) {
                                        // The bar is hidden for every response, whether it
                                        // succeeded or failed.
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }

                                    // A null response is handled as a failure of this picture
                                    // only.
                                    if (response == null) {
                                        handleUploadStockItemPictureRetry(imageFile, stockDetailsFragment,
                                                customImageView, progressBar);
                                        // Try next picture
                                        uploadNextPicture(imageFile, id, stockDetailsFragment);
                                        LogHelper.e(TAG, "uploadStockItemPhoto(): Response is null");
                                        Toast.makeText(StockDetailActivity.this,
                                                R.string.error_upload_picture_response_null, Toast.LENGTH_LONG).show();
                                    } else {
                                        switch (response.code()) {
                                            case HttpURLConnection.HTTP_OK:
                                            case HttpURLConnection.HTTP_CREATED:
                                            case HttpURLConnection.HTTP_ACCEPTED:
                                            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                                // The body code is the server image id. A code of 0
                                                // counts as a failure even when the status code is a
                                                // success.
                                                if (response.body() != null && response.body().getCode() != 0) {
                                                    // The success handler moves the queue on by itself,
                                                    // so uploadNextPicture is not called here.
                                                    handleUploadStockItemPictureSuccess(response, stockDetailsFragment,
                                                            customImageView, imageFile, id);
                                                    CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this)
                                                            .trackEvent("Upload_Photo_Success",
                                                                    TrackingInfo.eventImageUploadSuccess(id,
                                                                            response.body().getCode()));
                                                } else {
                                                    handleUploadStockItemPictureRetry(imageFile, stockDetailsFragment,
                                                            customImageView, progressBar);
                                                    // Try next picture
                                                    uploadNextPicture(imageFile, id, stockDetailsFragment);
                                                    LogHelper.e(TAG, "uploadStockItemPhoto(): Response body is null");
                                                    Toast.makeText(StockDetailActivity.this,
                                                            R.string.error_upload_picture_response_null, Toast.LENGTH_LONG).show();
                                                }
                                                break;
                                            // A 400 response shows the server's own error message
                                            // when it has one. Otherwise it falls back to the
                                            // unauthorized text.
                                            case HttpURLConnection.HTTP_BAD_REQUEST:
                                                handleUploadStockItemPictureRetry(imageFile, stockDetailsFragment,
                                                        customImageView, progressBar);
                                                // Try next picture
                                                uploadNextPicture(imageFile, id, stockDetailsFragment);

                                                // The error body is parsed after the queue has
                                                // already moved on.
                                                BaseModel error = CrmCarsApplication.getInstance()
                                                        .getApiRepository().parserApiError(response);
                                                String message = getString(R.string.error_upload_picture_unauthorized);
                                                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                                    message = error.getMessage();
                                                }
                                                Toast.makeText(StockDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                                LogHelper.e(TAG, "uploadStockItemPhoto(): Problem uploading photo code: " + response.code());
                                                break;
                                            // Unlike the other requests in this class, a 401 here
                                            // does not renew the token. The picture goes to retry
                                            // mode and the user sees a toast.
                                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                                                // Activate retry mode
                                                handleUploadStockItemPictureRetry(imageFile, stockDetailsFragment,
                                                        customImageView, progressBar);
                                                // Try next picture
                                                uploadNextPicture(imageFile, id, stockDetailsFragment);
                                                Toast.makeText(StockDetailActivity.this,
                                                        R.string.error_upload_picture_unauthorized,
                                                        Toast.LENGTH_SHORT).show();
                                                LogHelper.e(TAG, "uploadStockItemPhoto(): Problem uploading photo code: " + response.code());
                                                CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this)
                                                        .trackEvent("Upload_Photo_Error",
                                                                TrackingInfo.eventImageUploadError(id, "Unauthorized"));
                                                break;
                                            // Any other code counts as a server error for this
                                            // picture.
                                            default:
                                                // Activate retry mode
                                                handleUploadStockItemPictureRetry(imageFile, stockDetailsFragment,
                                                        customImageView, progressBar);
                                                // Try next picture
                                                uploadNextPicture(imageFile, id, stockDetailsFragment);
                                                Toast.makeText(StockDetailActivity.this,
                                                        R.string.error_upload_picture_server_error,
                                                        Toast.LENGTH_SHORT).show();
                                                LogHelper.e(TAG, "uploadStockItemPhoto(): Problem uploading photo code: " + response.code());
                                                CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this)
                                                        .trackEvent("Upload_Photo_Error",
                                                                TrackingInfo.eventImageUploadError(id, "Problem uploading image"));
                                                break;
                                        }
                                    }
                                }

                                // The picture goes to retry mode. If the connection is gone, the
                                // rest of the queue follows. Otherwise the next picture is tried.
                                @Override
                                public void onFailure(Call<StockPictureResource> call, Throwable t) {
                                    handleUploadStockItemPictureRetry(imageFile, stockDetailsFragment,
                                            customImageView, progressBar);
                                    // Try next picture
                                    if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
                                        // The current file is still in the queue at this point, so
                                        // it is removed with the others. Its second retry call
                                        // adds no new temporary entry, because its tag is already
                                        // negative by then.
                                        if (mUploadPicturesQueue != null && !mUploadPicturesQueue.isEmpty()) {
                                            removeImagesFromImageQueue(stockDetailsFragment);
                                        }
                                    } else {
                                        uploadNextPicture(imageFile, id, stockDetailsFragment);
                                    }
                                    LogHelper.e(TAG, "uploadStockItemPhoto(): There was an error uploading a new image, " + t.getMessage());
                                    Toast.makeText(StockDetailActivity.this,
                                            R.string.stock_upload_pictures_error,
                                            Toast.LENGTH_SHORT).show();
                                    CrmCarsApplication.getInstance().getAppTrackers(StockDetailActivity.this)
                                            .trackEvent("Upload_Photo_Error",
                                                    TrackingInfo.eventImageUploadError(id,
                                                            "Error: " + t.getMessage()));
                                }
                            });
                }
            }
        }
    }

    /**
     * Turns a successful upload into a StockPictureResource that holds the server id and URI. It
     * moves the view's old tag references over to that id, makes the view a normal uploaded
     * picture with the fragment's click, long-click and drag listeners, and then starts the next
     * queued upload.
     */
    private void handleUploadStockItemPictureSuccess(Response<StockPictureResource> response,
                                                     StockDetailsFragment stockDetailsFragment,
                                                     CustomImageView customImageView, File file, long id) {
        // create the object for object uploaded
        StockPictureResource stockPictureResource = new StockPictureResource();
        // Takes the URI from the third entry of the resource list, so the response must carry at
        // least three entries.
        stockPictureResource.setUri(response.body().getResource().get(2));
        stockPictureResource.setImageId(response.body().getCode());
        // Update internal stock item structures before using it
        updatePictureReferences(customImageView.getCustomTag(), stockPictureResource,
                stockDetailsFragment.getImagesViewsMap(),
                PictureManager.getInstance().getTempPictures());
        // From now on the view is identified by its server id, which is positive.
        customImageView.setCustomTag(stockPictureResource.getImageId());
        customImageView.setUploaded(true);
        // An alpha of 255 makes the thumbnail fully opaque.
        customImageView.setImageAlpha(255);
        customImageView.setOnClickListener(stockDetailsFragment);
        customImageView.setOnLongClickListener(stockDetailsFragment);
        customImageView.setOnDragListener(stockDetailsFragment);
        if (stockDetailsFragment.getImageGalleryPagerAdapter() != null) {
            // The pager is refreshed so it can show the new picture.
            stockDetailsFragment.getImageGalleryPagerAdapter().notifyDataSetChanged();
        }
        // Scrolls to the end only after the last queued picture. By then the current file has not
        // yet been removed, so it is the only one left in the queue.
        if (stockDetailsFragment.getHorizontalScrollView() != null
                && mUploadPicturesQueue.size() == 1) {
            // Brings the last added picture into view.
            stockDetailsFragment.getHorizontalScrollView().fullScroll(View.FOCUS_RIGHT);
        }
        // Removes this file from the queue and starts the next one.
        uploadNextPicture(file, id, stockDetailsFragment);
    }

    //This method updates the image id from negative to actual from server.
    private void updatePictureReferences(int previousImageId,
                                         StockPictureResource stockPicture,
                                         HashMap<Integer, Integer> imageMap,
                                         List<StockPictureResource> pictureList) {
        // Moves a picture's references from its old id to the server id. A negative id came from
        // retry mode and encodes the list position; a non-negative id has no position, so the
        // picture is appended and mapped to the next index.
        if (previousImageId < 0) {
            // Undoes the -1 - index encoding. For example, id -3 gives -3 * -1 - 1 = 2, the third
            // slot of the list.
            int position = previousImageId * -1 - 1; // compensates minus calculation

            // If the slot exists, the picture replaces the temporary entry in place, so positions
            // do not shift. Otherwise it is appended.
            if (pictureList.size() > position) {
                pictureList.remove(position);
                pictureList.add(position, stockPicture);
            } else {
                pictureList.add(stockPicture);
            }

            // Removes the temporary key before adding the server id, so the map never holds both
            // keys for one picture.
            imageMap.remove(previousImageId);
            imageMap.put(stockPicture.getImageId(), position);
        } else {
            pictureList.add(stockPicture);
            // Uses the map size as the new position. For example, with four entries mapped, the
            // new picture is mapped to index 4.
            imageMap.put(stockPicture.getImageId(), imageMap.size());
        }
    }

    // remove the custom image view from the queue, and upload the next image registered in the queue
    private synchronized void uploadNextPicture(File file, long id, StockDetailsFragment stockDetailsFragment) {
        // remove the handled file from the queue
        mUploadPicturesQueue.remove(file);
        // and its gallery pick, which BetterImage hands over as a copy under the same name
        for (GalleryPhoto photo : PictureManager.getInstance().getMultiSelectImagesList()) {
            // Finds the gallery pick that belongs to the handled file by file name only. It stops
            // at the first match, so two picks with the same name lose only one entry.
            if (new File(photo.getImagePath()).getName().equals(file.getName())) {
                PictureManager.getInstance().removeMultiSelectImagesList(photo.getImagePath());
                break;
            }
        }
        // no more images to upload
        if (mUploadPicturesQueue.size() == 0) {
            // The queue is empty, so uploading is over and a new pick can start the next upload.
            isUploadingPhoto = false;
        } else { // Proceed to upload next picture in list
            // LinkedHashMap iteration follows insertion order, so the oldest picture still waiting
            // is uploaded next.
            Map.Entry<File, CustomImageView> entry = mUploadPicturesQueue.entrySet().iterator().next();
            CustomImageView customImageView = entry.getValue();

            // The head is started only if its view exists and it is either not showing progress or
            // already has a non-negative tag. A head that is showing progress with a negative tag
            // is not started here.
            if (customImageView != null && (!customImageView.isProgressing() || customImageView.getCustomTag() >= 0)) {
                uploadStockItemPhoto(id, customImageView, customImageView.getProgressView(), entry.getKey(), stockDetailsFragment);
            }
        }
    }

    // Sets customImageView to retry mode
    private synchronized void handleUploadStockItemPictureRetry(File imageFile,
                                                                StockDetailsFragment stockDetailsFragment,
                                                                CustomImageView customImageView,
                                                                ProgressBar progressBar) {
        // Add stock picture resource for retry
        if (customImageView.getCustomTag() > -1) {
            StockPictureResource stockPictureResource = new StockPictureResource();
            stockPictureResource.setPictureFile(imageFile);

            if (stockDetailsFragment.getImagesViewsMap() != null) {
                // Maps the temporary id to the next position in the fragment's map.
                stockDetailsFragment.getImagesViewsMap().put(-1 - PictureManager.getInstance().getTempPictures().size(),
                        stockDetailsFragment.getImagesViewsMap().size());
            }
            stockPictureResource.setImageId(-1 - PictureManager.getInstance().getTempPictures().size());
            customImageView.setCustomTag(-1 - PictureManager.getInstance().getTempPictures().size());

            // The entry is added last, because the three id calculations above must all see the
            // same list size. Adding it earlier would give the view and the resource different
            // ids.
            PictureManager.getInstance().getTempPictures().add(stockPictureResource);
        }

        // Tapping the failed picture now hands its original file to OnFailedImageClickListener.
        customImageView.setOnClickListener(new OnFailedImageClickListener(this, customImageView,
                imageFile.getAbsoluteFile(), stockDetailsFragment, progressBar));

        // Shows the retry icon and text over the picture.
        customImageView.setRetryMode(R.drawable.ic_retry,
                getString(R.string.action_retry),
                R.color.BlackStockImages);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Clearing the flag lets the next pick start an upload. Callers that follow with
        // uploadNextPicture may set it again at once.
        isUploadingPhoto = false;
    }

    /**
     * Moves every queued picture into retry mode and empties the queue. The iterator's remove is
     * used so the map can be changed safely while it is being walked. The gallery multi-select
     * list is not changed here.
     */
    private synchronized void removeImagesFromImageQueue(StockDetailsFragment stockDetailsFragment) {
        // remove all images from the queue, setting each one to retry mode
        Iterator<Map.Entry<File, CustomImageView>> iterator = mUploadPicturesQueue.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<File, CustomImageView> entry = iterator.next();
            handleUploadStockItemPictureRetry(entry.getKey(), stockDetailsFragment, entry.getValue(),
                    entry.getValue().getProgressView());
            // After the loop the queue is empty, so saving is no longer blocked by pending
            // uploads.
            iterator.remove();
        }
    }

    /**
     * Sends the new picture order and shows the dialog while it runs. On success it reloads the
     * picture list, and that call hides the dialog. On a 401 it renews the token and repeats with
     * the same order.
     */
    public void editStockPictureOrder(final int id, String order,
                                      final StockDetailsFragment stockDetailsFragment) {
        UiUxUtils.showLoadingProgressBar(this, mLoadingProgressBar);
        CrmCarsApplication.getInstance().getApiRepository().editStockPictureOrder(id,
                AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                order, new retrofit2.Callback<StockPictureList>() {
                    @Override
                    public void onResponse(Call<StockPictureList> call, Response<StockPictureList> response) {
                        if (response == null) {
                            LogHelper.e(TAG, "editStockPictureOrder(): Response is null");
                            Toast.makeText(StockDetailActivity.this,
                                    R.string.stock_upload_pictures_error, Toast.LENGTH_LONG).show();
                            UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                        } else {
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                case HttpURLConnection.HTTP_ACCEPTED:
                                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    if (response.body() != null) {
                                        // The reload keeps the dialog shown, and its response
                                        // hides it.
                                        getStockItemPictureList(id, stockDetailsFragment);
                                    } else {
                                        UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                                        LogHelper.e(TAG, "editStockPictureOrder(): Response body is null");
                                        Toast.makeText(StockDetailActivity.this,
                                                R.string.stock_upload_pictures_error, Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    try {
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                CrmCarsApplication.getInstance().getApiRepository(),
                                                CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                        editStockPictureOrder(id, order, stockDetailsFragment);
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(StockDetailActivity.this);
                                    }
                                    break;
                                // A 404 has no break, so it logs its own line and then falls into
                                // the default branch, which hides the dialog and shows the toast.
                                case HttpURLConnection.HTTP_NOT_FOUND:
                                    LogHelper.e(TAG, "editStockPictureOrder(): 404: ");
                                default:
                                    LogHelper.e(TAG, "editStockPictureOrder() Problem re-ordering photos: " + response.code());
                                    UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                                    Toast.makeText(StockDetailActivity.this,
                                            R.string.stock_upload_pictures_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StockPictureList> call, Throwable t) {
                        UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                        LogHelper.e(TAG, "editStockPictureOrder() There was an error re-ordering photos: "
                                + t.getMessage());
                        Toast.makeText(StockDetailActivity.this,
                                R.string.stock_upload_pictures_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the stock's pictures and hides the dialog as soon as any response arrives. On
     * success it builds the final list from the uploaded temporary pictures, clears the edit
     * state, hands the server list to PictureManager and rebuilds the fragment's pager.
     */
    public void getStockItemPictureList(final int id,
                                        @Nullable final StockDetailsFragment stockDetailsFragment) {
        UiUxUtils.showLoadingProgressBar(this, mLoadingProgressBar);
        CrmCarsApplication.getInstance().getApiRepository().getCarsStockPictureList(id,
                AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                new retrofit2.Callback<StockCarsPictureList>() {
                    @Override
                    public void onResponse(Call<StockCarsPictureList> call, Response<StockCarsPictureList> response) {
                        UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                        if (response == null) {
                            LogHelper.e(TAG, "getStockItemPictureList(): Response is null");
                            Toast.makeText(StockDetailActivity.this,
                                    R.string.error_retrieve_stock_pictures_list, Toast.LENGTH_LONG).show();
                        } else {
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                case HttpURLConnection.HTTP_ACCEPTED:
                                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    // setFinalPictureListAndUpdateEditionView uses the fragment
                                    // without a null check, so a successful response needs a
                                    // non-null fragment even though the parameter is marked
                                    // nullable.
                                    if (response.body() != null && response.body().getResource() != null) {
                                        // After loading the list set current edition view to standard
                                        setFinalPictureListAndUpdateEditionView(stockDetailsFragment);
                                        // Runs after the temporary list has been cleared, so the
                                        // server's list is the last one written.
                                        PictureManager.getInstance().setPictures(response.body().getResource());
                                        if (stockDetailsFragment != null) {
                                            stockDetailsFragment.setupViewPager();
                                        }
                                    } else {
                                        LogHelper.e(TAG, "getStockItemPictureList(): Response body is null");
                                        Toast.makeText(StockDetailActivity.this,
                                                R.string.error_retrieve_stock_pictures_list, Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    try {
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                CrmCarsApplication.getInstance().getApiRepository(),
                                                CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                        getStockItemPictureList(id, stockDetailsFragment);
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(StockDetailActivity.this);
                                    }
                                    break;
                                // A 404 has no break and falls into the default branch, which logs
                                // again and shows the toast.
                                case HttpURLConnection.HTTP_NOT_FOUND:
                                    LogHelper.e(TAG, "getStockItemPictureList(): 404: ");
                                default:
                                    LogHelper.e(TAG,
                                            "getStockItemPictureList() Problem re-ordering photos: " + response.code());
                                    Toast.makeText(StockDetailActivity.this,
                                            R.string.error_retrieve_stock_pictures_list, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StockCarsPictureList> call, Throwable t) {
                        UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                        LogHelper.e(TAG, "getStockItemPictureList() There was an error retrieving the stock list pictures: "
                                + t.getMessage());
                        Toast.makeText(StockDetailActivity.this,
                                R.string.error_retrieve_stock_pictures_list, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows a message for the new status, marks the list for refresh and updates the menu. Any
     * status other than STOCK_ARCHIVED is reported as restored.
     */
    private void handleStockStatusUpdate(int status) {
        String msg;

        // 10 is the archived status
        if (status == StockItemStatus.STOCK_ARCHIVED) {
            msg = getString(R.string.stock_archived_success);
        } else {
            msg = getString(R.string.stock_restored_success);
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        requestListRefreshing();
        handleToolbarStatus();
    }

    /**
     * Only sets RESULT_OK. The caller of start sees it once this screen finishes, and calling it
     * again changes nothing.
     */
    private void requestListRefreshing() {
        setResult(RESULT_OK);
    }

    /**
     * Without a connection it only shows a toast. Otherwise it shows the dialog and asks the
     * server to change the item's status. A successful response with a non-zero status is written
     * to the item and handled; everything else shows an error toast.
     */
    public void updateStockItemStatus(final long stockId, final int status) {
        // Check if there is internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Show dialog error message
            Toast.makeText(StockDetailActivity.this,
                    getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // Make server call
            UiUxUtils.showLoadingProgressBar(this, mLoadingProgressBar);
            CrmCarsApplication.getInstance().getApiRepository().updateCarsStockStatus(stockId,
                    AuthSharedPrefsManager.getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                    status, new retrofit2.Callback<StockStatus>() {
                        @Override
                        public void onResponse(Call<StockStatus> call, Response<StockStatus> response) {
                            // The dialog is hidden first, for every response.
                            UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                            if (response == null) {
                                LogHelper.e(TAG, "updateStockItemStatus(): Response is null");
                                Toast.makeText(StockDetailActivity.this,
                                        R.string.error_updating_server, Toast.LENGTH_LONG).show();
                            } else {
                                switch (response.code()) {
                                    case HttpURLConnection.HTTP_OK:
                                    case HttpURLConnection.HTTP_CREATED:
                                    case HttpURLConnection.HTTP_ACCEPTED:
                                    case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                        if (response.body() != null) {
                                            int statusResponse = response.body().getResource();
                                            // A returned status of 0 does not count as a success.
                                            if (statusResponse != 0) {
                                                // success changing stock item status
                                                if (mSelectedStockCarItem != null) {
                                                    mSelectedStockCarItem.setStatus(response
                                                            .body()
                                                            .getResource());
                                                }
                                                handleStockStatusUpdate(statusResponse);
                                                // This break leaves the switch, so the error lines
                                                // below run only when the body is missing or the
                                                // status is 0.
                                                break;
                                            }
                                        }
                                        LogHelper.e(TAG, "updateStockItemStatus(): Response is null");
                                        Toast.makeText(StockDetailActivity.this,
                                                R.string.error_updating_server, Toast.LENGTH_LONG).show();
                                        break;
                                    // 304 is HTTP Not Modified, and it is reported as a failed
                                    // update.
                                    case 304:
                                        LogHelper.e(TAG, "updateStockItemStatus(): Response is null");
                                        Toast.makeText(StockDetailActivity.this,
                                                getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                        break;
                                    case HttpURLConnection.HTTP_BAD_REQUEST:
                                        LogHelper.e(TAG, "updateStockItemStatus(): 400: " + response.message());
                                        Toast.makeText(StockDetailActivity.this,
                                                getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                        break;
                                    // Renews the token and repeats the same status change. If
                                    // renewal throws, the user is logged out.
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        try {
                                            ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                    CrmCarsApplication.getInstance().getApiRepository(),
                                                    CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                            updateStockItemStatus(stockId, status);
                                        } catch (TokenException e) {
                                            LogHelper.e(TAG, e.toString());
                                            TransactionHelper.logOutUser(StockDetailActivity.this);
                                        }
                                        break;
                                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                        LogHelper.e(TAG, "updateStockItemStatus(): 500: " + response.message());
                                        Toast.makeText(StockDetailActivity.this,
                                                getString(R.string.error_contacting_server),
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        LogHelper.e(TAG, "updateStockItemStatus(): updateStockItemAttributes(): defaulted with code " + response.code());
                                        Toast.makeText(StockDetailActivity.this,
                                                R.string.error_updating_server, Toast.LENGTH_LONG).show();
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<StockStatus> call, Throwable t) {
                            UiUxUtils.hideProgressBar(StockDetailActivity.this, mLoadingProgressBar);
                            LogHelper.e(TAG, "updateStockItemAttributes(): failed " + t.getMessage());
                            Toast.makeText(StockDetailActivity.this,
                                    R.string.error_updating_server, Toast.LENGTH_LONG).show();
                        }
                    });
        }

    }

    /**
     * Handles view clicks. It compares the view id with NO_ID, so only a view whose id
     * equals that constant triggers the back handling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case View.NO_ID:
                handleBackPressed();
                break;
        }
    }

    /**
     * Counts pictures already on the server (positive ids in the temporary list) plus queued ones,
     * and opens the gallery-or-camera dialog only below 12. For example, 9 uploaded plus 3 queued
     * makes 12 and shows the limit toast, while 9 plus 2 opens the dialog.
     */
    public void chooseUploadMethodDialog() {
        int totalImages = 0;
        for (StockPictureResource item : PictureManager.getInstance().getTempPictures()) {
            // Pictures waiting in retry mode have negative ids and do not count toward the limit.
            if (item.getImageId() > 0) {
                totalImages++;
            }
        }

        // at most 12 pictures per stock item
        if ((mUploadPicturesQueue.size() + totalImages) >= 12) {
            Toast.makeText(StockDetailActivity.this,
                    getString(R.string.gallery_max_number_upload), Toast.LENGTH_SHORT).show();
        } else {
            // Opening the dialog starts a new batch, so pictures picked from now on can upload
            // again after an earlier offline or memory stop.
            cancelAllPictureUploads = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.stock_upload_pictures_title));
            builder.setMessage(getString(R.string.stock_upload_pictures));

            builder.setPositiveButton(getString(R.string.stock_upload_pictures_gallery), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pick from gallery
                    chooseUploadByCamera = false;
                    // Limits the gallery selection to the number of slots left, computed by
                    // getGalleryMaxSelection.
                    GalleryActivity.startActivity(StockDetailActivity.this,
                            BetterImageConfig.REQ_PICK_PICTURE_FROM_GALLERY_MULTI_SELECT,
                            getGalleryMaxSelection(), "image/jpeg", "image/png");
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(getString(R.string.stock_upload_pictures_camera), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Take a picture with camera
                    chooseUploadByCamera = true;
                    // Missing permissions are requested first. onRequestPermissionsResult then
                    // opens the camera once both are granted.
                    if (!MarshmallowPermissionHelper.checkPermissionForCamera(StockDetailActivity.this)) {
                        MarshmallowPermissionHelper.requestPermissionForCamera(StockDetailActivity.this);
                    }
                    if (!MarshmallowPermissionHelper.checkPermissionForExternalStorage(StockDetailActivity.this)) {
                        MarshmallowPermissionHelper.requestPermissionForExternalStorage(StockDetailActivity.this);
                    }
                    // Opens the camera at once only if both permissions were already granted.
                    if (MarshmallowPermissionHelper.checkPermissionForCamera(StockDetailActivity.this)
                            && MarshmallowPermissionHelper.checkPermissionForExternalStorage(StockDetailActivity.this)) {
                        BetterImage.openCamera(StockDetailActivity.this);
                    }
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * Returns how many more pictures may be picked: 12 minus the uploaded pictures and the larger
     * of the queue size and the gallery-pick count. For example, 4 uploaded, 2 queued and 3 picks
     * give 12 - (3 + 4) = 5.
     */
    private int getGalleryMaxSelection() {
        int totalTemp = 0;
        for (StockPictureResource photo : PictureManager.getInstance().getTempPictures()) {
            if (photo.getImageId() > 0) {
                totalTemp++;
            }
        }

        // The larger count is used because picks and queue entries are added and removed at
        // different moments.
        if (mUploadPicturesQueue.size() > PictureManager.getInstance().getMultiSelectImagesList().size()) {
            return 12 - (mUploadPicturesQueue.size() + totalTemp);
        } else {
            return 12 - (PictureManager.getInstance().getMultiSelectImagesList().size() + totalTemp);
        }
    }

    /**
     * Asks for each permission in turn and opens the camera only when the user chose the camera.
     * For example, if storage is granted and the camera is still missing, the camera is requested;
     * when that grant arrives and storage is already present, the camera opens. A denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MarshmallowPermissionHelper.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                // A granted storage permission first asks for the camera if that is still missing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        !MarshmallowPermissionHelper.checkPermissionForCamera(this)) {
                    MarshmallowPermissionHelper.requestPermissionForCamera(this);
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && chooseUploadByCamera) {
                    BetterImage.openCamera(this);
                }
                break;
            case MarshmallowPermissionHelper.CAMERA_PERMISSION_REQUEST_CODE:
                // The same chain runs in the other direction when the camera permission is
                // answered first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        !MarshmallowPermissionHelper.checkPermissionForExternalStorage(this)) {
                    MarshmallowPermissionHelper.requestPermissionForExternalStorage(this);
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && chooseUploadByCamera) {
                    BetterImage.openCamera(this);
                }
                break;
            // Any other request code is only logged.
            default:
                LogHelper.e(TAG, "onRequestPermissionsResult(): Invalid option.");
        }
    }

    /**
     * Makes the pictures confirmed by the server the final list, then clears the edit state.
     * Temporary entries with a positive id are copied, and the retry ones with negative ids are
     * dropped; after that the fragment's map, the edit layout and the temporary list are emptied.
     */
    private void setFinalPictureListAndUpdateEditionView(StockDetailsFragment stockDetailsFragment) {
        PictureManager.getInstance().clearPictures();
        for (int i = 0; i < PictureManager.getInstance().getTempPictures().size(); i++) {
            if (PictureManager.getInstance().getTempPictures().get(i).getImageId() > 0) {
                PictureManager.getInstance().getPictures().add(PictureManager.getInstance().getTempPictures().get(i));
            }
        }

        stockDetailsFragment.getImagesViewsMap().clear();
        stockDetailsFragment.getImageGalleryEditLayout().removeAllViews();
        PictureManager.getInstance().clearTempPictures();
    }

    /**
     * Returns a dialog listener bound to a menu item id, so one builder serves both the archive
     * and the restore dialogs. Ids other than the two menu items do nothing.
     */
    private DialogInterface.OnClickListener archiveDialogListener(@IdRes final int viewId) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // 10 archives the stock item, 1 restores it
                        switch (viewId) {
                            case R.id.action_archive_item:
                                // The stock is sent as its product id. The menu handler only opens
                                // this dialog when that id is non-zero.
                                updateStockItemStatus(mSelectedStockCarItem.getProductId(), StockItemStatus.STOCK_ARCHIVED);
                                break;
                            case R.id.action_unarchive_item:
                                updateStockItemStatus(mSelectedStockCarItem.getProductId(), StockItemStatus.STOCK_ACTIVE);
                                break;
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
    }

    /**
     * Handles only RESULT_OK. It needs the details fragment. Code 7461 rebuilds the edit card.
     * Other codes go to BetterImage, after gallery picks have been recorded. Each picked file is
     * queued with a new view and uploaded if nothing else is uploading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageIntent) {
        super.onActivityResult(requestCode, resultCode, imageIntent);
        if (resultCode != RESULT_CANCELED && resultCode == Activity.RESULT_OK) {
            final StockDetailsFragment stockDetailsFragment = getStockDetailsFragment();
            if (stockDetailsFragment != null) {
                // Clears the edit views and sets up the image edit card again.
                if (requestCode == 7461) {
                    stockDetailsFragment.getImageGalleryEditLayout().removeAllViews();
                    stockDetailsFragment.getImagesViewsMap().clear();
                    stockDetailsFragment.setupImageEditCard(false);
                } else {
                    if (requestCode == BetterImageConfig.REQ_PICK_PICTURE_FROM_GALLERY_MULTI_SELECT) {
                        // Gallery picks are recorded in the multi-select list, which
                        // getGalleryMaxSelection counts until their upload ends.
                        List<String> selection = GalleryActivity.getSelection(imageIntent);
                        // set the multiSelectImageList
                        for (String uri : selection) {
                            // insert the photo into the multipleSelectImages Static Instance
                            GalleryPhoto galleryPhoto = new GalleryPhoto();
                            // Each selected path is added to the multi-select list.
                            // uploadNextPicture later removes it by file name once that picture is
                            // handled.
                            galleryPhoto.setImagePath(uri);
                            PictureManager.getInstance().addMultiSelectImagesList(galleryPhoto);
                        }
                    }

                    // The same pixel size is used for the new view and for decoding the thumbnail.
                    final int imageSize = getResources().getDimensionPixelSize(R.dimen.stock_image_size);

                    BetterImage.handleActivityResult(requestCode, resultCode, imageIntent, this, new DefaultCallback() {
                        @Override
                        public void onImagePickerError(Exception e, BetterImage.ImageSource source) {
                            // Every callback ends with the fragment in edit mode, so the edit
                            // views stay usable after a pick, a cancel or an error.
                            stockDetailsFragment.changeEditMode(true);
                            LogHelper.e(TAG, "There was an error loading the image: " + source.getDeclaringClass() + " Error: " + e.getMessage());
                            Toast.makeText(StockDetailActivity.this, getString(R.string.stock_upload_pictures_error),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onImagePicked(File imageFile, BetterImage.ImageSource source) {
                            final CustomImageView customImageView = stockDetailsFragment.addGalleryEditImageView(true, LOADING_IMAGE_ID, 0, imageSize);
                            ImageView imageView = (ImageView) customImageView.getViewLayout().getChildAt(0);
                            ProgressBar progressBar = customImageView.getProgressView();
                            // The thumbnail loads from the picked file. The picture is then added
                            // to the queue before any upload starts, so the queue-moving code
                            // always finds it.
                            ImageLoader.load(imageFile, imageSize, imageSize, imageView);

                            //Upload the chosen imageToUpload to the web service
                            mUploadPicturesQueue.put(imageFile, customImageView);
                            // Uploads start only when no batch has been stopped and no upload is
                            // running. Otherwise the picture waits in the queue for
                            // uploadNextPicture.
                            if (!cancelAllPictureUploads) {
                                // only try to call when there is no other image in progress
                                if (!isUploadingPhoto()) {
                                    uploadStockItemPhoto((int) mSelectedStockCarItem.getProductId(),
                                            customImageView, progressBar, imageFile.getAbsoluteFile(), stockDetailsFragment);
                                }
                            } else {
                                // After a stop, this picture and everything else still queued go
                                // straight to retry mode.
                                removeImagesFromImageQueue(stockDetailsFragment);
                            }
                            stockDetailsFragment.changeEditMode(true);
                        }

                        @Override
                        public void onCanceled(BetterImage.ImageSource source) {
                            // A cancelled camera shot can leave an empty photo file behind, and it
                            // is deleted.
                            if (source == BetterImage.ImageSource.CAMERA) {
                                // cleans camera images left behind
                                File photoFile = BetterImage.lastlyTakenButCanceledPhoto(StockDetailActivity.this);
                                if (photoFile != null) {
                                    photoFile.delete();
                                }
                            }
                            stockDetailsFragment.changeEditMode(true);
                        }
                    });
                }
            } else {
                LogHelper.e(TAG, "The fragment is null");
            }
        } else {
            // Results other than OK are only logged.
            LogHelper.w(TAG, "onActivityResult(): result code is not OK or CANCELED");
        }
    }

    /**
     * Keeps the menu and then sets which items are visible for the current mode and status.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_stock_details, menu);
        mMenu = menu;
        handleToolbarStatus();
        return true;
    }

    /**
     * Shared dialog listener. In create mode it does nothing. Otherwise the positive button puts
     * the menu back into view mode, showing archive and edit and hiding restore and save.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!isCreateMode()) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    mMenu.findItem(R.id.action_archive_item).setVisible(true);
                    mMenu.findItem(R.id.action_unarchive_item).setVisible(false);
                    mMenu.findItem(R.id.action_edit).setVisible(true);
                    mMenu.findItem(R.id.action_save).setVisible(false);
                    break;
            }
        }
    }

    /**
     * The three fragments are looked up before the switch. getStockDetailsFragment and
     * getStockAttributesFragment read from the profile fragment, so it has to be present.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        StockProfileFragment stockProfileFragment = getStockProfileFragment();
        StockDetailsFragment stockDetailsFragment = getStockDetailsFragment();
        StockAttributesFragment stockAttributesFragment = getStockAttributesFragment();

        switch (item.getItemId()) {
            case R.id.action_archive_item:
                // A product id of 0 is treated like a missing item, and the user gets the
                // update-error toast.
                if (mSelectedStockCarItem != null && mSelectedStockCarItem.getProductId() != 0) {
                    // Update status
                    UiUxUtils.showDialog(this, null,
                            getString(R.string.archive_stock_message),
                            getString(R.string.action_ok),
                            getString(R.string.action_dismiss),
                            archiveDialogListener(R.id.action_archive_item))
                            .show();
                } else {
                    // Show error message
                    LogHelper.d(TAG, "onOptionsItemSelected(): the stock is null");
                    Toast.makeText(this, getString(R.string.error_updating_server), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_unarchive_item:
                // Update status
                if (mSelectedStockCarItem != null && mSelectedStockCarItem.getProductId() != 0) {
                    UiUxUtils.showDialog(this, null,
                            getString(R.string.restore_stock_message),
                            getString(R.string.action_ok),
                            getString(R.string.action_dismiss),
                            archiveDialogListener(R.id.action_unarchive_item))
                            .show();
                } else {
                    // Show error message
                    LogHelper.d(TAG, "onOptionsItemSelected(): the stock is null");
                    Toast.makeText(this, getString(R.string.error_updating_server), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_save:
                // Saving waits until no uploads are queued. Otherwise the picture list would be
                // finalised while uploads are still running.
                if (mUploadPicturesQueue.size() != 0) {
                    Toast.makeText(StockDetailActivity.this,
                            getString(R.string.stock_edit_wait_photos), Toast.LENGTH_SHORT).show();
                } else {
                    // checkRequiredFields returning true means at least one required field is
                    // empty, so the error dialog is shown and nothing is sent.
                    if (stockDetailsFragment != null) {
                        // Check all required fields
                        if (stockDetailsFragment.checkRequiredFields()) {
                            // Show error required fields are empty
                            UiUxUtils.showDialog(this, null, getString(R.string.error_fill_required_fields),
                                    null, getString(R.string.action_dismiss).toUpperCase(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    dialog.dismiss();
                                                    break;
                                            }
                                        }
                                    }).show();
                        } else { // All required fields are filled
                            // Create and edit start the same save chain. Deal-type attributes come
                            // first if present, then attributes, then details, and each step calls
                            // the next on success.
                            if (mIsCreateMode) {
                                // Create a new stock item
                                UiUxUtils.hideSoftKeyboard(this);
                                // In create mode the flag is passed as it stands, without being
                                // changed.
                                stockDetailsFragment.changeEditMode(mIsEditMode);
                                if (stockAttributesFragment != null) {
                                    stockAttributesFragment.changeEditMode(mIsEditMode);
                                }
                                // Update stockItem attributes using resource given type of deal
                                if (mSelectedStockCarItem.getDealTypeAttributes() != null
                                        && !mSelectedStockCarItem.getDealTypeAttributes().isEmpty()) {
                                    updateStockItemDealTypeAttributes(mSelectedStockCarItem, stockDetailsFragment);
                                } else if (mSelectedStockCarItem.getAttributes() != null
                                        && !mSelectedStockCarItem.getAttributes().isEmpty()) {
                                    updateStockItemAttributes(mSelectedStockCarItem, stockDetailsFragment);
                                } else {
                                    updateStockItemDetails(mSelectedStockCarItem, stockDetailsFragment);
                                }

                                // Update pictures order if needed
                                if (!getStockPicturesOrder().isEmpty()) {
                                    // A non-empty order is sent first, and its success reloads the
                                    // picture list.
                                    editStockPictureOrder((int) mSelectedStockCarItem.getProductId(),
                                            getStockPicturesOrder(), stockDetailsFragment);
                                } else if (PictureManager.getInstance().getTempPictures() != PictureManager.getInstance().getPictures()) {
                                    // Compares the two list references, not their contents, so the
                                    // list is reloaded whenever PictureManager holds two different
                                    // list objects.
                                    getStockItemPictureList((int) mSelectedStockCarItem.getProductId(), stockDetailsFragment);
                                }
                                Toast.makeText(StockDetailActivity.this, getString(R.string.stock_creating), Toast.LENGTH_SHORT).show();
                            } else {
                                // Edit mode ends before the requests go out, so the fields become
                                // read-only right away.
                                mIsEditMode = false;
                                // Update the stock item
                                stockDetailsFragment.changeEditMode(mIsEditMode);
                                if (stockAttributesFragment != null) {
                                    stockAttributesFragment.changeEditMode(mIsEditMode);
                                }
                                // update stockItem details
                                Toast.makeText(StockDetailActivity.this, getString(R.string.stock_updating), Toast.LENGTH_SHORT).show();
                                // Removes the toolbar navigation listener until the details step
                                // sets the back arrow again.
                                mToolbar.setNavigationOnClickListener(null);
                                // Update stockItem attributes using resource given type of deal
                                if (mSelectedStockCarItem.getDealTypeAttributes() != null
                                        && !mSelectedStockCarItem.getDealTypeAttributes().isEmpty()) {
                                    updateStockItemDealTypeAttributes(mSelectedStockCarItem, stockDetailsFragment);
                                } else if (mSelectedStockCarItem.getAttributes() != null
                                        && !mSelectedStockCarItem.getAttributes().isEmpty()) {
                                    updateStockItemAttributes(mSelectedStockCarItem, stockDetailsFragment);
                                } else {
                                    updateStockItemDetails(mSelectedStockCarItem, stockDetailsFragment);
                                }

                                // Update pictures order if needed
                                if (!getStockPicturesOrder().isEmpty()) {
                                    editStockPictureOrder((int) mSelectedStockCarItem.getProductId(),
                                            getStockPicturesOrder(), stockDetailsFragment);
                                } else if (PictureManager.getInstance().getTempPictures() != PictureManager.getInstance().getPictures()) {
                                    getStockItemPictureList((int) mSelectedStockCarItem.getProductId(), stockDetailsFragment);
                                }
                                if (mToolbar != null) {
                                    // Gives the toolbar its normal colour and the make name again,
                                    // undoing the edit styling.
                                    mToolbar.setBackgroundColor(getResources().getColor(R.color.PrimaryColor));
                                    mToolbar.setTitle(mSelectedStockCarItem.getMakeName());
                                }
                            }
                            if (stockProfileFragment != null) {
                                ViewCompat.setBackground(stockProfileFragment.getTabs(),
                                        AppCompatResources.getDrawable(this, R.color.PrimaryColor));
                            }

                            // In edit mode the save item is toggled off and edit and archive come
                            // back. In create mode the menu is left as it is, because a successful
                            // create finishes the screen.
                            if (!mIsCreateMode) {
                                item.setVisible(!item.isVisible());
                                mMenu.findItem(R.id.action_edit).setVisible(true);
                                mMenu.findItem(R.id.action_archive_item).setVisible(true);
                            }
                        }
                    }
                }
                break;
            // Switches to edit mode. Toolbar and tabs turn light blue, the fragments become
            // editable, and the current pictures are copied into the temporary list that uploads
            // and retries then work on.
            case R.id.action_edit:
                // Edit the stock item
                if (mToolbar != null) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.LightBlue));
                    mToolbar.setTitle(getString(R.string.action_edit_stock));
                }
                if (stockProfileFragment != null) {
                    ViewCompat.setBackground(stockProfileFragment.getTabs(),
                            AppCompatResources.getDrawable(this, R.color.LightBlue));
                }
                if (stockDetailsFragment != null) {
                    mIsEditMode = true;
                    stockDetailsFragment.changeEditMode(mIsEditMode);
                    // The temporary list is the working copy during editing.
                    // setFinalPictureListAndUpdateEditionView later keeps only its uploaded
                    // entries.
                    PictureManager.getInstance().createTempPictureList(PictureManager.getInstance().getPictures());
                    // Set up the image edit card
                    stockDetailsFragment.setupImageEditCard(false);
                }
                if (stockAttributesFragment != null) {
                    stockAttributesFragment.changeEditMode(mIsEditMode);
                }

                // Hides the edit item and shows save while archive is hidden, so an item cannot be
                // archived in the middle of editing.
                item.setVisible(!item.isVisible());
                mMenu.findItem(R.id.action_save).setVisible(true);
                mMenu.findItem(R.id.action_archive_item).setVisible(false);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Hardware back and the view click handler both go through the same unsaved-changes check.
        handleBackPressed();
    }

    /**
     * In edit or create mode the user must confirm discarding changes. Otherwise the screen closes
     * at once.
     */
    private void handleBackPressed() {
        if (mIsEditMode || mIsCreateMode) {
            UiUxUtils.showDialog(this, null, getString(R.string.action_unsaved_changes),
                    getString(R.string.action_discard), getString(R.string.action_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // User clicked OK button
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    // Both flags are cleared before closing, so nothing treats the
                                    // screen as still having unsaved changes.
                                    mIsEditMode = false;
                                    mIsCreateMode = false;
                                    callSuperOnBackPressed();
                                    break;
                                // User clicked Cancel button
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // dismiss dialog
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }).show();
        } else {
            callSuperOnBackPressed();
        }
    }

    /**
     * Hides the keyboard before the default back handling closes the screen.
     */
    private void callSuperOnBackPressed() {
        UiUxUtils.hideSoftKeyboard(this);
        super.onBackPressed();
    }

    /**
     * Registers the receiver for the push registration broadcast. onPause removes it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationCompleteAction"));
    }

    /**
     * Sets the menu and title for one of four states: create mode shows only save and the create
     * title, an archived item shows only restore, edit mode shows only save and the edit title,
     * and view mode shows archive and edit. It does nothing when there is no item.
     */
    public void handleToolbarStatus() {
        StockCarsResource selectedStock = getSelectedStockCarItem();
        if (selectedStock != null) {
            if (isCreateMode()) {
                UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_archive_item, false);
                UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_unarchive_item, false);
                UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_edit, false);
                UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_save, true);
                UiUxUtils.setBackArrowNavigationDrawer(mToolbar,
                        getString(R.string.stock_title_create), null, this);
            } else {
                // Outside create mode the title is the make name with the back arrow, before the
                // status decides which items are shown.
                UiUxUtils.setBackArrowNavigationDrawer(mToolbar, selectedStock.getMakeName(), null, this);

                // 10 is the archived status
                if (selectedStock.getStatus() == StockItemStatus.STOCK_ARCHIVED) {
                    UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_archive_item, false);
                    UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_unarchive_item, true);
                    UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_edit, false);
                    UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_save, false);
                } else {
                    if (isEditMode()) {
                        UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_archive_item, false);
                        UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_unarchive_item, false);
                        UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_edit, false);
                        UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_save, true);
                        mToolbar.setTitle(getString(R.string.action_edit_stock));
                    } else {
                        UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_archive_item, true);
                        UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_unarchive_item, false);
                        UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_edit, true);
                        UiUxUtils.setMenuItemVisibility(getMenu(), R.id.action_save, false);
                    }
                }
            }
        }
    }

    /**
     * Unregister GCM Broadcast receiver
     */
    @Override
    protected void onPause() {
        // Balances the registration in onResume. It also hides the dialog so it does not stay on
        // screen while the activity is in the background.
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(mRegistrationBroadcastReceiver);
        UiUxUtils.hideProgressBar(this, mLoadingProgressBar);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the BetterImage configuration that init set up.
        BetterImage.clearConfiguration(this);
        super.onDestroy();
    }

    public Menu getMenu() {
        return mMenu;
    }

    public void setMenu(Menu menu) {
        this.mMenu = menu;
    }

    public StockCarsResource getSelectedStockCarItem() {
        return mSelectedStockCarItem;
    }

    /**
     * Returns null when no item is loaded, and the same holds for the variant list below.
     */
    public List<StockCarsItemValues> getModelList() {
        return (mSelectedStockCarItem != null) ? mSelectedStockCarItem.getModelList() : null;
    }

    public List<StockCarsItemValues> getVariantList() {
        return (mSelectedStockCarItem != null) ? mSelectedStockCarItem.getVariantList() : null;
    }

    public ProgressDialog getLoadingProgressBar() {
        return mLoadingProgressBar;
    }

    public boolean isCreateMode() {
        return mIsCreateMode;
    }

    public String getStockPicturesOrder() {
        return mStockPicturesOrder;
    }

    public void setStockPicturesOrder(String stockPicturesOrder) {
        this.mStockPicturesOrder = stockPicturesOrder;
    }

    /**
     * Returns the live queue, not a copy, so callers see and change the same pending uploads.
     */
    public LinkedHashMap<File, CustomImageView> getUploadPicturesQueue() {
        return mUploadPicturesQueue;
    }

    public boolean isUploadingPhoto() {
        return isUploadingPhoto;
    }

    public List<StockCarsDefinitionsResource> getCurrentDefinitions() {
        return mCurrentDefinitions;
    }

    /**
     * Returns 0 when no item is loaded. requestVariantList sends this value.
     */
    public int getCurrentStockProductType() {
        return mSelectedStockCarItem != null ? mSelectedStockCarItem.getProductTypeId() : 0;
    }

    /**
     * Without a connection it only shows a toast. Otherwise it fetches the user's subscription,
     * stores the allowed amount and the subscription flag, and asks the details fragment to show
     * them. Any exception while applying the result is only logged.
     */
    public void requestSubscriptionCredits() {
        // Check if there is internet connection
        if (!ConnectionHelper.hasInternetConnection(getApplicationContext())) {
            // Show dialog error message
            Toast.makeText(StockDetailActivity.this,
                    getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            CrmCarsApplication.getInstance().getApiRepository().getSubscription(AuthSharedPrefsManager.
                            getAuthenticationToken(CrmCarsApplication.getInstance().getSharedPreferences()),
                    new retrofit2.Callback<CarsUserSubscription>() {
                        @Override
                        public void onResponse(Call<CarsUserSubscription> call, Response<CarsUserSubscription> response) {
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                case HttpURLConnection.HTTP_ACCEPTED:
                                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                                    if (response.body() != null && response.body().getResource() != null) {
                                        try {
                                            //update allowed amount and has subscriptions
                                            setSubscriptionAmount(response.body().getResource().getAllowedAmount());
                                            mHasSubscriptions = response.body().getResource().getHasSubscriptions();
                                            StockDetailsFragment stockDetailsFragment = getStockDetailsFragment();
                                            // The fragment lookup is not checked for null here; an
                                            // exception from this call is logged by the catch
                                            // below.
                                            stockDetailsFragment.populateSubscriptionsInfo();
                                        } catch (Exception ex) {
                                            LogHelper.e(TAG, "getSubscriptionCredits(): There was a problem with subscription " + ex.getMessage());
                                        }
                                    }
                                    break;
                                case 304:
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                    break;
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_updating_server), Toast.LENGTH_SHORT).show();
                                    break;
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    try {
                                        // On a 401 the token is renewed but the request is not
                                        // sent again, so the credits are only loaded by a later
                                        // call.
                                        ApiHelper.renewAuthToken(CrmCarsApplication.getInstance().getSharedPreferences(),
                                                CrmCarsApplication.getInstance().getApiRepository(),
                                                CrmCarsApplication.getInstance().getSharedPreferencesEditor(), 1, 2);
                                    } catch (TokenException e) {
                                        LogHelper.e(TAG, e.toString());
                                        TransactionHelper.logOutUser(StockDetailActivity.this);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                    Toast.makeText(StockDetailActivity.this,
                                            getString(R.string.error_contacting_server),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    LogHelper.e(TAG, "getSubscriptionCredits(): defaulted with code " + response.code());
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<CarsUserSubscription> call, Throwable t) {
                            LogHelper.e(TAG, "getSubscriptionCredits(): failed " + t.getMessage());
                        }
                    });

        }
    }


    /**
     * The profile fragment is found by a tag equal to its simple class name.
     */
    private StockProfileFragment getStockProfileFragment() {
        return (StockProfileFragment) getSupportFragmentManager().findFragmentByTag(StockProfileFragment.class.getSimpleName());
    }

    /**
     * The details fragment is the one registered at position 0 of the profile fragment's pager,
     * and the attributes fragment is at position 1.
     */
    private StockDetailsFragment getStockDetailsFragment() {
        return (StockDetailsFragment) getStockProfileFragment().getViewPagerAdapter().getRegisteredFragment(0);
    }

    private StockAttributesFragment getStockAttributesFragment() {
        return (StockAttributesFragment) getStockProfileFragment().getViewPagerAdapter().getRegisteredFragment(1);
    }

    /**
     * Sharing is offered only for an existing item outside create mode that is not archived. The
     * answer is false when no item is loaded.
     */
    public boolean showShareOptions() {
        boolean canShare = false;
        StockCarsResource stockCarItem = getSelectedStockCarItem();
        if (stockCarItem != null) {
            boolean isArchived = stockCarItem.getStatus() == StockItemStatus.STOCK_ARCHIVED;
            canShare = !(isCreateMode() || isArchived);
        }
        return canShare;
    }

    /**
     * Builds the add-picture button, which opens the upload dialog when clicked. The container
     * supplies the layout parameters, but the button is attached only when a container is given.
     */
    public void createNewButton(@Nullable ViewGroup container) {
        View buttonView = getLayoutInflater().inflate(R.layout.image_add_view, container, false);

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseUploadMethodDialog();
            }
        });

        if (container != null) {
            container.addView(buttonView);
        }
    }
}
