/*
 * Builds the stock filter form inside StockActivity and writes the chosen filters back to it when
 * the apply button is pressed. Saved values come from the activity's getters and are used to
 * preselect spinner entries. There, -1 marks an unset price, date or fuel and a null enum marks an
 * unset status, age or product type. Make, fuel and year lists are read from FileHelper attribute
 * files keyed by the product id and stored on the activity's StockCarsResource filter, so item
 * listeners can map a spinner position back to an id. Picking a make calls the activity's
 * requestModelList, and populateModelSpinner fills the model spinner from a model list. Listeners
 * keep the chosen ids in fields until apply validates them, replaces the activity's filter
 * resource and pops the fragment off the back stack.
 */
package com.solvora.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsGeneralAttributesResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsModelsVariantsAttributes;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.belvibex.crm.core.webservices.enums.ApiCarsStockFilters;
import com.solvora.CrmCarsApplication;
import com.solvora.R;
import com.solvora.activities.StockActivity;
import com.solvora.bi.TrackingInfo;
import com.solvora.helpers.FileHelper;
import com.solvora.ui.UiUxUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filter form hosted by StockActivity. Selections live in this fragment's fields until the apply
 * button copies them to the activity, so leaving the form any other way keeps the activity's
 * previous filter values.
 */
public class StockFilterFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for LogHelper errors raised by this fragment.
     */
    private static final String TAG = StockFilterFragment.class.getSimpleName();

    /**
     * Host activity, cast in init; every method reads and writes the shared filter state through
     * it.
     */
    private StockActivity mActivity;
    /**
     * True from onCreateView until the first make list is shown; while true, populateMakeSpinner
     * preselects the make saved in the activity, and afterwards it starts on the first entry.
     */
    private boolean isFirstTime;

    private Spinner mProductTypeSpinner;
    private Spinner mMinDateSpinner;
    private Spinner mMaxDateSpinner;
    private Spinner mMakeSpinner;
    private Spinner mModelSpinner;
    private Spinner mFuelTypeSpinner;
    private Spinner mStatusSpinner;
    private Spinner mStockAgeSpinner;
    private EditText mMinPrice;
    private EditText mMaxPrice;

    /**
     * Spinner positions to select when a list is shown, found by matching the activity's saved
     * ids; 0 is the first entry. The item listeners and populateModelSpinner set some of them to
     * -1 after use, so a saved value is applied once rather than on every refill.
     */
    private int mPreSelectedMakeIndex;
    private int mPreSelectedModelIndex;
    private int mPreSelectedFuelTypeIndex;
    private int mPreSelectedMinDateIndex;
    private int mPreSelectedMaxDateIndex;

    /**
     * Current selections, where 0 means nothing chosen. mProductId uses 1 for cars and 3 for
     * commercials, as setProductTypeSpinnerValue maps them. The date ids hold the chosen year
     * itself, e.g. 2016, not a list position.
     */
    private int mProductId = 0;
    private int mMakeId = 0;
    private int mModelId = 0;
    private int mFuelId = 0;
    private int mDateMinId = 0;
    private int mDateMaxId = 0;

    /**
     * Inflates the form and marks the first population before init runs, so the saved make can be
     * preselected once per created view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_stock_filter, container, false);
        this.isFirstTime = true;
        init(view);

        return view;
    }

    /**
     * Binds the views and fills the form from the activity's saved state. clearFilters also calls
     * it on the existing view, so these steps run again on the same widgets. Order matters:
     * mProductId is settled before the date, make and fuel lists, which read attribute files by
     * that id.
     */
    private void init(final View view) {
        // A host that is not a StockActivity throws ClassCastException here.
        mActivity = (StockActivity) getActivity();

        // Views init
        mProductTypeSpinner = (Spinner) view.findViewById(R.id.sp_product_type_options);
        mMinPrice = (EditText) view.findViewById(R.id.et_min_price);
        mMaxPrice = (EditText) view.findViewById(R.id.et_max_price);
        mMaxDateSpinner = (Spinner) view.findViewById(R.id.sp_max_date);
        mMinDateSpinner = (Spinner) view.findViewById(R.id.sp_min_date);
        mMakeSpinner = (Spinner) view.findViewById(R.id.sp_make_options);
        mModelSpinner = (Spinner) view.findViewById(R.id.sp_model_options);
        mFuelTypeSpinner = (Spinner) view.findViewById(R.id.sp_fuel_options);
        mStatusSpinner = (Spinner) view.findViewById(R.id.sp_status_options);
        mStockAgeSpinner = (Spinner) view.findViewById(R.id.sp_stock_age_options);

        // Read here only to count the product types; populateProductTypeSpinner reads the same
        // array again for its adapter.
        final List<String> productTypeList = Arrays.asList(getResources()
                .getStringArray(R.array.product_type_options_filter_array));

        populateProductTypeSpinner();
        // With more than one product type, make, model and fuel stay disabled until a type is
        // picked. With a single type they are enabled and populated at once for product id 1,
        // the id the product listener forces too.
        if (productTypeList.size() > 1) {
            enableProductTypeFilters(false);
        } else {
            mProductId = 1;
            enableProductTypeFilters(true);
        }

        // Restores the saved product type by selecting its position, and the listener set just
        // above reacts to it. A saved PRODUCT_TYPE_COMMERCIALS selects position 2, which sets
        // mProductId to 3 and fills make and fuel.
        getProductTypeSpinnerValue();

        // A saved price of -1 is unset. A set price is shown and also copied onto the activity's
        // filter resource, which must be non-null for this to happen.
        if (mActivity.getMinFilterPrice() != -1 && mActivity.getStockResourceFilter() != null) {
            mMinPrice.setText(String.valueOf(mActivity.getMinFilterPrice()));
            mActivity.getStockResourceFilter().setMinFilterPrice(mActivity.getMinFilterPrice());
        }
        if (mActivity.getMaxFilterPrice() != -1 && mActivity.getStockResourceFilter() != null) {
            mMaxPrice.setText(String.valueOf(mActivity.getMaxFilterPrice()));
            mActivity.getStockResourceFilter().setMaxFilterPrice(mActivity.getMaxFilterPrice());
        }

        // The year list is read for the current mProductId whatever the number of product types.
        this.populateDateSpinners();
        // With a single product type, make and fuel are filled here, because that case's product
        // listener only sets the id; with several types the listener fills them.
        if (productTypeList.size() <= 1) {
            this.populateMakeSpinner();
        }
        if (productTypeList.size() <= 1) {
            this.populateFuelTypeSpinner();
        }

        // No adapter is set for status and age in this class; only their saved selections are
        // restored.
        getStatusSpinnerValue();
        getStockAgeSpinnerValue();

        // Listeners init
        view.findViewById(R.id.btn_apply_filters).setOnClickListener(this);
    }

    /**
     * Fills the make spinner from the attribute file for the current product id and sets the
     * listener that drives the model spinner. When getStockMakeList fails, for example for product
     * id 0, nothing changes and no listener is set.
     */
    public void populateMakeSpinner() {

        if (getStockMakeList()) {
            // An empty make list keeps the old adapter, but the listener below is still replaced.
            if (this.mActivity.getStockResourceFilter().getMakeList() != null && !this.mActivity.getStockResourceFilter().getMakeList().isEmpty()) {

                final ArrayList<String> makeList = new ArrayList<>();
                for (int i = 0; i < this.mActivity.getStockResourceFilter().getMakeList().size(); i++) {
                    makeList.add(this.mActivity.getStockResourceFilter().getMakeList().get(i).getName());
                    // Finds the saved make's position only on the first population. Example: makes
                    // with ids 0, 7 and 12 and a saved id 12 give index 2.
                    if (this.mActivity.getMakeFilterId() != -1 && this.mActivity.getStockResourceFilter().getMakeList().get(i).getMakeId() == this.mActivity.getMakeFilterId() && this.isFirstTime) {
                        this.mPreSelectedMakeIndex = i;
                    }
                }

                // Enabled explicitly because enableProductTypeFilters(false) may have disabled it
                // earlier.
                this.mMakeSpinner.setEnabled(true);
                this.mMakeSpinner.setAdapter(getArrayAdapter(makeList));
                // After the first population this index is 0, so a later product-type change
                // starts on the first make.
                this.mMakeSpinner.setSelection(this.mPreSelectedMakeIndex);

                if (this.isFirstTime) {
                    this.isFirstTime = false;
                    this.mPreSelectedMakeIndex = 0; //so it puts default value at first selection of dropdown
                }
            }

            this.mMakeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // A null list is reloaded from the file first, and the lookup below then reads
                    // the reloaded list.
                    if (StockFilterFragment.this.mActivity.getStockResourceFilter().getMakeList() == null) {
                        getStockMakeList();
                        LogHelper.e(TAG, "StockResourceFilter make list was null");
                    }

                    // Spinner positions equal make list indices, since every make name was added
                    // in list order.
                    StockFilterFragment.this.mMakeId = StockFilterFragment.this.mActivity.getStockResourceFilter().getMakeList().get(position).getMakeId();

                    // The model choice is cleared on each make change, so the previous make's
                    // model id is not kept.
                    StockFilterFragment.this.mModelId = 0;
                    StockFilterFragment.this.mPreSelectedModelIndex = -1;

                    // A make id of 0 counts as no make: the model spinner goes to its first entry
                    // and is disabled, and no model request is made.
                    if (mActivity.getStockResourceFilter().getMakeList().get(position).getMakeId() == 0) {
                        StockFilterFragment.this.mModelSpinner.setSelection(0);
                        StockFilterFragment.this.mModelSpinner.setEnabled(false);
                    } else {

                        // The progress bar is dismissed in populateModelSpinner, or here when a
                        // product id other than 1 or 3 sends no request.
                        mActivity.getLoadingProgressBar().show();

                        // Cars (1) and commercials (3) each request the models of this make for
                        // that product type, passing this fragment along.
                        if (mProductId == 1) {
                            StockFilterFragment.this.mActivity.requestModelList(StockFilterFragment.this.mActivity.getStockResourceFilter()
                                    .getMakeList().get(position).getMakeId(), 1, StockFilterFragment.this);
                        } else if (mProductId == 3) {
                            StockFilterFragment.this.mActivity.requestModelList(StockFilterFragment.this.mActivity.getStockResourceFilter()
                                    .getMakeList().get(position).getMakeId(), 3, StockFilterFragment.this);
                        } else {
                            mActivity.getLoadingProgressBar().dismiss();
                        }
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Loads the make list for the current product id from its attribute file into the activity's
     * filter resource. Returns true only when a file resource was read and the activity has a
     * filter resource. Product ids other than 1 and 3 read nothing and return false.
     */
    private boolean getStockMakeList() {
        boolean result = true;
        StockCarsGeneralAttributesResource generalAttributesResource = null;
        try {
            if (mProductId == 1) {
                generalAttributesResource = FileHelper.readGeneralAttributesFromFile(this.mActivity, 1);
            } else if (mProductId == 3) {
                generalAttributesResource = FileHelper.readGeneralAttributesFromFile(this.mActivity, 3);
            }

            // A null make list inside a read resource is still stored and counts as success.
            if (this.mActivity.getStockResourceFilter() != null && generalAttributesResource != null) {
                    this.mActivity.getStockResourceFilter().setMakeList(generalAttributesResource.getMakeList());
            } else {
                result = false;
            }
        } catch (final IOException e) {
            LogHelper.e(TAG, "Couldn't fetch list from file: " + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Fills the model spinner from a model list for the chosen make and dismisses the loading bar
     * in both branches. The list is first stored on the activity's filter resource, because the
     * model listener maps a position to a model id through that stored list.
     */
    public void populateModelSpinner(final StockCarsModelsVariantsAttributes stockCarsModelsVariantsAttributes) {

        final ArrayList<String> modelList = new ArrayList<>();

        if (stockCarsModelsVariantsAttributes != null && stockCarsModelsVariantsAttributes.getResource() != null && !stockCarsModelsVariantsAttributes.getResource().isEmpty()) {
            // Stored before the adapter is set, so the listener's getModelList lookup matches the
            // entries shown.
            this.mActivity.getStockResourceFilter().setModelList(stockCarsModelsVariantsAttributes.getResource());

            for (int i = 0; i < stockCarsModelsVariantsAttributes.getResource().size(); i++) {
                modelList.add(stockCarsModelsVariantsAttributes.getResource().get(i).getName());
                // The saved model is preselected only while mPreSelectedMakeIndex is not -1.
                // Setting it to -1 right after makes this a one-time restore: a saved model found
                // at index 3 selects position 3 once, and later model lists are not matched
                // against the saved id.
                if (StockFilterFragment.this.mActivity.getModelFilterId() != -1 && stockCarsModelsVariantsAttributes.getResource().get(i).getModelId() == StockFilterFragment.this.mActivity.getModelFilterId() && StockFilterFragment.this.mPreSelectedMakeIndex != -1) {
                    StockFilterFragment.this.mPreSelectedModelIndex = i;
                    StockFilterFragment.this.mPreSelectedMakeIndex = -1;
                }
            }

            this.mModelSpinner.setEnabled(true);
            this.mModelSpinner.setAdapter(getArrayAdapter(modelList));
            this.mModelSpinner.setSelection(this.mPreSelectedModelIndex);

            StockFilterFragment.this.mActivity.getLoadingProgressBar().dismiss();

            this.mModelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    if (StockFilterFragment.this.mActivity.getStockResourceFilter() == null) {
                        LogHelper.e(TAG, "StockResourceFilter is null");
                    } else {
                        // Position 0 counts as no model chosen whatever its id, and it also clears
                        // the saved index.
                        if (position != 0) {
                            StockFilterFragment.this.mModelId = StockFilterFragment.this.mActivity.getStockResourceFilter().getModelList().get(position).getModelId();
                        } else {
                            StockFilterFragment.this.mModelId = 0;
                            StockFilterFragment.this.mPreSelectedModelIndex = -1;
                        }
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                }
            });
        } else {
            // A make without models: the previous make's models are not offered.
            this.mModelSpinner.setEnabled(false);
            StockFilterFragment.this.mActivity.getLoadingProgressBar().dismiss();
        }
    }

    /**
     * Reads the fuel list for mProductId from its attribute file into the activity's filter
     * resource, then shows it and sets the fuel listener. On an IOException it logs and returns
     * without setting the listener. When the file gives no resource, the list already on the
     * filter resource is shown instead.
     */
    public void populateFuelTypeSpinner() {
        try {
            final StockCarsGeneralAttributesResource generalAttributesResource = FileHelper.readGeneralAttributesFromFile(this.mActivity, mProductId);
            if (generalAttributesResource != null) {
                this.mActivity.getStockResourceFilter().setFuelTypeList(generalAttributesResource.getFuelTypeList());
            }
        } catch (final IOException e) {
            LogHelper.e(TAG, "Couldn't fetch list from file: " + e.getMessage());
            return;
        }

        if (this.mActivity.getStockResourceFilter().getFuelTypeList() != null && !this.mActivity.getStockResourceFilter().getFuelTypeList().isEmpty()) {
            final ArrayList<String> fuelList = new ArrayList<>();

            for (int i = 0; i < this.mActivity.getStockResourceFilter().getFuelTypeList().size(); i++) {
                // Every entry is shown, one without a name as a blank entry, so spinner positions
                // stay the list indices the listener below reads.
                if (this.mActivity.getStockResourceFilter().getFuelTypeList().get(i).getFuelName() == null) {
                    fuelList.add("");
                } else {
                    fuelList.add(this.mActivity.getStockResourceFilter().getFuelTypeList().get(i).getFuelName());
                    // A saved fuel id of -1 means none. A match moves the preselection to that
                    // index; with no match the index keeps its previous value.
                    if (this.mActivity.getFuelTypeId() != -1 && this.mActivity.getStockResourceFilter().getFuelTypeList().get(i).getFuelTypeId() == this.mActivity.getFuelTypeId()) {
                        this.mPreSelectedFuelTypeIndex = i;
                    }
                }
            }

            this.mFuelTypeSpinner.setEnabled(true);
            this.mFuelTypeSpinner.setAdapter(getArrayAdapter(fuelList));
            this.mFuelTypeSpinner.setSelection(this.mPreSelectedFuelTypeIndex);
        }

        // The listener is set even when no fuel list is shown.
        this.mFuelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (StockFilterFragment.this.mActivity.getStockResourceFilter() == null) {
                    LogHelper.e(TAG, "StockResourceFilter is null");
                } else {
                    if (StockFilterFragment.this.mActivity.getStockResourceFilter().getFuelTypeList() == null) {
                        StockFilterFragment.this.mActivity.getStockResourceFilter().setFuelTypeList(new ArrayList<StockCarsItemValues>());
                    }
                    // A non-null entry gives the fuel id, and the saved index is cleared so a
                    // refill does not reselect the old fuel.
                    if (StockFilterFragment.this.mActivity.getStockResourceFilter().getFuelTypeList().get(position) != null) {
                        StockFilterFragment.this.mFuelId = StockFilterFragment.this.mActivity.getStockResourceFilter().getFuelTypeList().get(position).getFuelTypeId();
                        StockFilterFragment.this.mPreSelectedFuelTypeIndex = -1;
                    }
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    /**
     * Reads the year list for mProductId into the activity's filter resource and shows it in both
     * the min and max date spinners, preselecting the saved years. Listeners are set even when the
     * list is empty, but not after an IOException, which returns early.
     */
    public void populateDateSpinners() {
        try {
            final StockCarsGeneralAttributesResource generalAttributesResource = FileHelper.readGeneralAttributesFromFile(this.mActivity, mProductId);
            if (generalAttributesResource != null) {
                this.mActivity.getStockResourceFilter().setYearList(generalAttributesResource.getYearList());
            }
        } catch (final IOException e) {
            LogHelper.e(TAG, "Couldn't fetch list from file: " + e.getMessage());
            return;
        }

        // A missing or empty year list leaves both date spinners as they were.
        if (this.mActivity.getStockResourceFilter().getYearList() != null && !this.mActivity.getStockResourceFilter().getYearList().isEmpty()) {
            final ArrayList<String> yearsList = new ArrayList<>();
            for (int i = 0; i < this.mActivity.getStockResourceFilter().getYearList().size(); i++) {
                // Every entry is shown, an empty or null year as the blank "no bound" entry, so
                // spinner positions stay the list indices the listeners below read. Only real years
                // are preselected; Integer.valueOf throws on text that is not a number.
                yearsList.add(TextUtils.isEmpty(this.mActivity.getStockResourceFilter().getYearList().get(i).getYear())
                        ? "" : this.mActivity.getStockResourceFilter().getYearList().get(i).getYear());
                if (this.mActivity.getStockResourceFilter().getYearList().get(i).getYear() != null && !this.mActivity.getStockResourceFilter().getYearList().get(i).getYear().isEmpty()) {
                    // -1 means no saved year. Otherwise the entry text is parsed and compared as a
                    // number, so a saved 2015 matches the entry "2015".
                    if (this.mActivity.getMinFilterDate() != -1 && Integer.valueOf(this.mActivity.getStockResourceFilter().getYearList().get(i).getYear()) == this.mActivity.getMinFilterDate()) {
                        this.mPreSelectedMinDateIndex = i;
                    }
                    if (this.mActivity.getMaxFilterDate() != -1 && Integer.valueOf(this.mActivity.getStockResourceFilter().getYearList().get(i).getYear()) == this.mActivity.getMaxFilterDate()) {
                        this.mPreSelectedMaxDateIndex = i;
                    }
                }

            }

            this.mMinDateSpinner.setEnabled(true);
            this.mMaxDateSpinner.setEnabled(true);

            // Each spinner gets its own adapter over the same names, so each keeps its own
            // selection.
            this.mMinDateSpinner.setAdapter(getArrayAdapter(yearsList));
            this.mMaxDateSpinner.setAdapter(getArrayAdapter(yearsList));

            this.mMinDateSpinner.setSelection(this.mPreSelectedMinDateIndex);
            this.mMaxDateSpinner.setSelection(this.mPreSelectedMaxDateIndex);

        }

        // Stores the chosen year itself rather than its position; onClick compares it with the
        // minimum.
        this.mMaxDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (StockFilterFragment.this.mActivity.getStockResourceFilter().getYearList().get(position) != null) {
                    // An empty or null year maps to 0, meaning no bound. The saved index is then
                    // cleared so it is not reapplied.
                    if (!TextUtils.isEmpty(StockFilterFragment.this.mActivity.getStockResourceFilter().getYearList().get(position).getYear())) {
                        StockFilterFragment.this.mDateMaxId = Integer.parseInt(StockFilterFragment.this.mActivity.getStockResourceFilter().getYearList().get(position).getYear());
                    } else {
                        StockFilterFragment.this.mDateMaxId = 0;
                    }
                    StockFilterFragment.this.mPreSelectedMaxDateIndex = -1;
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        // Same as the max listener, for the lower bound.
        this.mMinDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (StockFilterFragment.this.mActivity.getStockResourceFilter().getYearList().get(position) != null) {
                    if (!TextUtils.isEmpty(StockFilterFragment.this.mActivity.getStockResourceFilter().getYearList().get(position).getYear())) {
                        StockFilterFragment.this.mDateMinId = Integer.parseInt(StockFilterFragment.this.mActivity.getStockResourceFilter().getYearList().get(position).getYear());
                    } else {
                        StockFilterFragment.this.mDateMinId = 0;
                    }
                    StockFilterFragment.this.mPreSelectedMinDateIndex = -1;
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    /**
     * Restores the status spinner from the activity's saved enum; null leaves the current
     * selection. Positions must stay in step with setStatusSpinnerValue: PUBLISHED_ALL 1,
     * STATUS_ACTIVE 2, STATUS_ARCHIVED 3, anything else 0.
     */
    public void getStatusSpinnerValue() {

        if (this.mActivity.getStatusFilter() != null) {
            final ApiCarsStockFilters statusFilter = this.mActivity.getStatusFilter();
            switch (statusFilter) {
                case PUBLISHED_ALL:
                    this.mStatusSpinner.setSelection(1);
                    break;
                case STATUS_ACTIVE:
                    this.mStatusSpinner.setSelection(2);
                    break;
                case STATUS_ARCHIVED:
                    this.mStatusSpinner.setSelection(3);
                    break;
                default:
                    this.mStatusSpinner.setSelection(0);
                    break;
            }
        }
    }

    /**
     * Turns the age spinner position into an age enum on the activity; position 0 or any other
     * position clears the filter with null. This is the inverse of getStockAgeSpinnerValue.
     */
    public void setAgeSpinnerValue() {

        switch (this.mStockAgeSpinner.getSelectedItemPosition()) {
            case 1: // Newer than 90 days
                this.mActivity.setAgeFilter(ApiCarsStockFilters.AGE_LESS_THEN_90_DAYS);
                break;
            case 2: // Between 90 and 180 days
                this.mActivity.setAgeFilter(ApiCarsStockFilters.AGE_BETWEEN_90_AND_180_DAYS);
                break;
            case 3: // Between 180 and 360 days
                this.mActivity.setAgeFilter(ApiCarsStockFilters.AGE_BETWEEN_180_AND_360_DAYS);
                break;
            case 4: // Older than 360 days
                this.mActivity.setAgeFilter(ApiCarsStockFilters.AGE_MORE_THAN_360_DAYS);
                break;
            default:
                this.mActivity.setAgeFilter(null);
        }
    }

    /**
     * Inverse of getStatusSpinnerValue: turns the spinner position into the activity's status
     * enum, or null when no filter is chosen.
     */
    public void setStatusSpinnerValue() {

        switch (this.mStatusSpinner.getSelectedItemPosition()) {
            case 1: // All
                this.mActivity.setStatusFilter(ApiCarsStockFilters.PUBLISHED_ALL);
                break;
            case 2: // Active
                this.mActivity.setStatusFilter(ApiCarsStockFilters.STATUS_ACTIVE);
                break;
            case 3: // Archived
                this.mActivity.setStatusFilter(ApiCarsStockFilters.STATUS_ARCHIVED);
                break;
            default: // No filter set
                this.mActivity.setStatusFilter(null);
        }
    }

    /**
     * Maps mProductId, not a spinner position, to the product type enum: 1 to cars, 3 to
     * commercials, anything else to null.
     */
    public void setProductTypeSpinnerValue() {
        switch (mProductId) {
            case 1:
                this.mActivity.setProductTypeFilter(ApiCarsStockFilters.PRODUCT_TYPE_CARS);
                break;
            case 3:
                this.mActivity.setProductTypeFilter(ApiCarsStockFilters.PRODUCT_TYPE_COMMERCIALS);
                break;
            default: // No filter set
                this.mActivity.setProductTypeFilter(null);
        }
    }

    /**
     * Selects the spinner position for the saved product type: cars 1, commercials 2, anything
     * else 0; null leaves the selection. This must match the product listener, which turns
     * position 1 into product id 1 and position 2 into 3.
     */
    public void getProductTypeSpinnerValue() {
        if (this.mActivity.getProductTypeFilter() != null) {
            final ApiCarsStockFilters typeFilter = this.mActivity.getProductTypeFilter();
            switch (typeFilter) {
                case PRODUCT_TYPE_CARS:
                    this.mProductTypeSpinner.setSelection(1);
                    break;
                case PRODUCT_TYPE_COMMERCIALS:
                    this.mProductTypeSpinner.setSelection(2);
                    break;
                default:
                    this.mProductTypeSpinner.setSelection(0);
                    break;
            }
        }
    }

    /**
     * Same restore for stock age; positions 1 to 4 match setAgeSpinnerValue.
     */
    public void getStockAgeSpinnerValue() {

        if (this.mActivity.getAgeFilter() != null) {
            final ApiCarsStockFilters stockAgeFilter = this.mActivity.getAgeFilter();
            switch (stockAgeFilter) {
                case AGE_LESS_THEN_90_DAYS:
                    this.mStockAgeSpinner.setSelection(1);
                    break;
                case AGE_BETWEEN_90_AND_180_DAYS:
                    this.mStockAgeSpinner.setSelection(2);
                    break;
                case AGE_BETWEEN_180_AND_360_DAYS:
                    this.mStockAgeSpinner.setSelection(3);
                    break;
                case AGE_MORE_THAN_360_DAYS:
                    this.mStockAgeSpinner.setSelection(4);
                    break;
                default:
                    this.mStockAgeSpinner.setSelection(0);
                    break;
            }
        }
    }

    /**
     * Resets the form on the current view. The activity's saved ids, prices and enums are not
     * reset here; they change only when apply is pressed. init runs first and refills the form
     * from those saved values, and the lines after it overwrite that refilled state.
     */
    public void clearFilters() {
        init(getView());
        mProductTypeSpinner.setSelection(0);
        // Listeners are detached before the adapters are dropped. Make, model and fuel then stay
        // empty until they are populated again, for example by a product-type pick.
        mMakeSpinner.setOnItemSelectedListener(null);
        mMakeSpinner.setAdapter(null);
        mModelSpinner.setOnItemSelectedListener(null);
        mModelSpinner.setAdapter(null);
        mFuelTypeSpinner.setOnItemSelectedListener(null);
        mFuelTypeSpinner.setAdapter(null);
        mMinDateSpinner.setSelection(0);
        mMaxDateSpinner.setSelection(0);
        mStockAgeSpinner.setSelection(0);
        mStatusSpinner.setSelection(0);
        // Set after init, so a single-type setup's product id 1 is also reset to 0.
        mProductId = 0;
        mMinPrice.setText("");
        mMaxPrice.setText("");
        mMakeId = 0;
        mModelId = 0;
        mFuelId = 0;
        mDateMinId = 0;
        mDateMaxId = 0;
    }

    /**
     * Handles the apply button. A minimum price or year above its maximum shows a toast and keeps
     * the form open; otherwise every selection is written to the activity and the form closes.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_apply_filters:

                // Prices are compared as longs only when both fields have text; a minimum of 5000
                // with a maximum of 3000 shows the invalid price toast.
                if ((!this.mMinPrice.getText().toString().isEmpty() && !this.mMaxPrice.getText().toString().isEmpty()) && (Long.valueOf(this.mMinPrice.getText().toString()) > Long.valueOf(this.mMaxPrice.getText().toString()))) {
                    Toast.makeText(this.mActivity, getString(R.string.stock_filters_invalid_price), Toast.LENGTH_SHORT).show();
                } else {
                    // A year of 0 means unset, so one-sided ranges pass; a minimum of 2018 with a
                    // maximum of 2015 is rejected.
                    if (this.mDateMinId != 0 && this.mDateMaxId != 0 && this.mDateMinId > this.mDateMaxId) {
                        Toast.makeText(this.mActivity, getString(R.string.stock_filters_invalid_registration_date), Toast.LENGTH_SHORT).show();
                    } else {

                        // A fresh filter resource replaces the old one, dropping any make, model,
                        // fuel and year lists stored on it.
                        this.mActivity.setStockResourceFilter(new StockCarsResource());

                        // Unset make and model are saved as 0, while unset fuel, prices and dates
                        // are saved as -1, the value init and the populate methods treat as unset.
                        if (this.mMakeId != 0) {
                            this.mActivity.getStockResourceFilter().setStockMakeId(this.mMakeId);
                            this.mActivity.setMakeFilterId(this.mActivity.getStockResourceFilter().getStockMakeId());
                        } else {
                            this.mActivity.setMakeFilterId(0);
                        }

                        if (this.mModelId != 0) {
                            this.mActivity.getStockResourceFilter().setStockModelId(this.mModelId);
                            this.mActivity.setModelFilterId(this.mActivity.getStockResourceFilter().getStockModelId());
                        } else {
                            this.mActivity.setModelFilterId(0);
                        }

                        if (this.mFuelId != 0) {
                            this.mActivity.getStockResourceFilter().setIdFueltype(this.mFuelId);
                            this.mActivity.setFuelTypeId(this.mFuelId);
                        } else {
                            this.mActivity.setFuelTypeId(-1);
                        }

                        if (!this.mMinPrice.getText().toString().isEmpty()) {
                            this.mActivity.setMinFilterPrice(Long.valueOf(this.mMinPrice.getText().toString()));
                            this.mActivity.getStockResourceFilter().setMinFilterPrice(this.mActivity.getMinFilterPrice());
                        } else {
                            this.mActivity.setMinFilterPrice(-1);
                        }

                        if (!this.mMaxPrice.getText().toString().isEmpty()) {
                            this.mActivity.setMaxFilterPrice(Long.valueOf(this.mMaxPrice.getText().toString()));
                            this.mActivity.getStockResourceFilter().setMaxFilterPrice(this.mActivity.getMaxFilterPrice());
                        } else {
                            this.mActivity.setMaxFilterPrice(-1);
                        }

                        if (this.mDateMinId != 0) {
                            this.mActivity.setMinFilterDate(this.mDateMinId);
                            this.mActivity.getStockResourceFilter().setMinFilterDate(this.mActivity.getMinFilterDate());
                        } else {
                            this.mActivity.setMinFilterDate(-1);
                        }
                        if (this.mDateMaxId != 0) {
                            this.mActivity.setMaxFilterDate(this.mDateMaxId);
                            this.mActivity.getStockResourceFilter().setMaxFilterDate(this.mActivity.getMaxFilterDate());
                        } else {
                            this.mActivity.setMaxFilterDate(-1);
                        }

                        // The enum filters are taken from the spinner positions and from
                        // mProductId at the time of applying.
                        setAgeSpinnerValue();
                        setStatusSpinnerValue();
                        setProductTypeSpinnerValue();

                        // The tracking label is the status enum's text, or empty when there is no
                        // status filter.
                        String trackerInfo = "";
                        if (this.mActivity.getStatusFilter() != null) {
                            trackerInfo += mActivity.getStatusFilter();
                        }

                        // Marks the activity as filtering before the form leaves.
                        mActivity.setFilterMode(true);

                        if (mActivity != null) {
                            CrmCarsApplication.getInstance().getAppTrackers(getContext()).trackEvent("Filter_listings", TrackingInfo.eventFilter(trackerInfo, "Filter Screen"));
                        }

                        // Popping the back stack returns to the previous screen, and onPause then
                        // hides the clear action.
                        this.mActivity.getSupportFragmentManager().popBackStack();
                    }
                }
                break;
            // Only the apply button is registered with this listener.
            default:
                LogHelper.e(TAG, "onClick(): Invalid option.");
                break;
        }
    }

    /**
     * Sets up the toolbar for the filter screen on each resume. The back icon calls the activity's
     * onBackPressed, which does not go through the apply logic in onClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.mActivity.getToolbar() != null) {
            this.mActivity.getToolbar().setTitle(this.mActivity.getString(R.string.filter_title));
            this.mActivity.getToolbar().setNavigationIcon(R.drawable.ic_action_back);
            this.mActivity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    StockFilterFragment.this.mActivity.onBackPressed();
                }
            });
        }
        // While the form is visible, clear is shown and sort and search are hidden; onPause hides
        // clear again.
        UiUxUtils.setMenuItemVisibility(this.mActivity.getMenu(), R.id.action_clear_filters, true);
        UiUxUtils.setMenuItemVisibility(this.mActivity.getMenu(), R.id.action_sort, false);
        UiUxUtils.setMenuItemVisibility(this.mActivity.getMenu(), R.id.action_search, false);
    }

    /**
     * Undoes the resume-time menu change and asks the activity to reset its navigation drawer
     * fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        UiUxUtils.setMenuItemVisibility(this.mActivity.getMenu(), R.id.action_clear_filters, false);
        this.mActivity.resetNavigationDrawerFragment();
    }

    /**
     * Fills the product type spinner from the string array and sets its listener. Positions 1 and
     * 2 map to product ids 1 and 3, and each enables and refills make and fuel for that type.
     * Position 0 sets id 0, disables the three dependent spinners and moves each non-empty one to
     * its first entry.
     */
    private void populateProductTypeSpinner() {
        final List<String> productTypeList = Arrays.asList(getResources()
                .getStringArray(R.array.product_type_options_filter_array));
        this.mProductTypeSpinner.setAdapter(getArrayAdapter(productTypeList));
        this.mProductTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // With a single type, init has already filled make and fuel, so only the id is
                // forced.
                if (productTypeList.size() == 1) {
                    mProductId = 1;
                } else if (position == 1) {
                    mProductId = 1;
                    enableProductTypeFilters(true);
                    populateMakeSpinner();
                    populateFuelTypeSpinner();
                } else if (position == 2) {
                    mProductId = 3;
                    enableProductTypeFilters(true);
                    populateMakeSpinner();
                    populateFuelTypeSpinner();
                } else {
                    mProductId = 0;
                    enableProductTypeFilters(false);
                    // getCount guards spinners with no entries, such as after clearFilters removed
                    // their adapters.
                    if (mMakeSpinner.getCount() > 0) {
                        mMakeSpinner.setSelection(0);
                    }
                    if (mModelSpinner.getCount() > 0) {
                        mModelSpinner.setSelection(0);
                    }
                    if (mFuelTypeSpinner.getCount() > 0) {
                        mFuelTypeSpinner.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    /**
     * Wraps a list of strings in an adapter that uses the platform's plain spinner item and
     * dropdown layouts; every list this class fills goes through it.
     */
    @NonNull
    private ArrayAdapter<String> getArrayAdapter(final List<String> items) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this.mActivity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Enables or disables make, model and fuel together. init and the product listener call it,
     * and the populate methods later re-enable single spinners.
     */
    private void enableProductTypeFilters(boolean isToEnable) {
        mMakeSpinner.setEnabled(isToEnable);
        mModelSpinner.setEnabled(isToEnable);
        mFuelTypeSpinner.setEnabled(isToEnable);
    }
}
