/*
 * A labelled value field built from an inflated layout with a title TextView, a value EditText and
 * a container, showing a drop-down arrow on the value by default. Text goes in through setTitle
 * and setValue and comes back as strings; click listeners and tags are spread over all three views
 * so a tap or tag lookup works wherever the user touches. The list, map and id fields hold option
 * data and selection state for callers to store and read back; nothing in this class reads them
 * itself.
 */
package com.belvibex.crm.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvibex.crm.core.R;
import com.belvibex.crm.core.models.response.geo.GeoResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsData;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateDefinitionResource;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateItemPrdData;

import java.util.List;
import java.util.Map;

public class CustomDropdown extends RelativeLayout {
    private TextView mViewTitle;
    private EditText mViewValue;
    /**
     * Final because it is assigned once in the three-argument constructor, which each of the other
     * constructors reaches through this(...).
     */
    private final RelativeLayout mViewLayout;
    private String mSetTitle;
    private String mSetValue;
    /**
     * Selection position kept for callers; setSelected(int) overloads View.setSelected(boolean)
     * rather than overriding it, so the view's own selected state is untouched.
     */
    private int mSelected;
    private int mIndex;
    private String mTag;
    private boolean mDatePicker = false;
    /**
     * These lists and maps are stored and returned by reference with no copy made, so later
     * changes a caller makes to them show through the getters.
     */
    private List<StockCarsData> mListValues;
    private List<StockRealEstateItemPrdData> mReListValues;
    private Map<String, String> mValues;
    private List<StockCarsItemValues> mDetailsListValues;
    private String mKey;
    private int mSelectedOptionId;
    private int mFieldType;
    private List<StockRealEstateDefinitionResource> mStockRealEstateDefinitionResources;
    private int mAttributeId;
    private List<GeoResource> mRegionValues;
    private Map<Integer, List<GeoResource>> mChildValues;
    private int mGeoLevel;
    private List<GeoResource> mGeoValues;
    private long mGeoLevelId;

    /**
     * Inflates the layout and finds the child views before init writes to them; this path reads no
     * styled attributes, so mSetTitle and mSetValue are still null here and init leaves the value
     * empty.
     */
    public CustomDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.custom_dropdown_layout, this);
        mViewTitle = (TextView) this.findViewById(R.id.tv_title);
        mViewValue = (EditText) this.findViewById(R.id.et_value);
        mViewLayout = (RelativeLayout) this.findViewById(R.id.custom_dropdown);

        init();
    }

    /**
     * Delegation reaches the three-argument constructor first, then the attribute reading with
     * null attributes; init is then applied once more with whatever that left in mSetTitle and
     * mSetValue.
     */
    public CustomDropdown(Context context) {
        this(context, null);
        init();
    }

    /**
     * Reads setTitle and setValue from XML only after the three-argument constructor has built the
     * views, then calls init again so these values replace the empty ones set during construction;
     * the TypedArray is recycled in finally so it is released even if reading throws.
     */
    public CustomDropdown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomDropdown, 0, 0);
        try {
            mSetTitle = attributes.getString(R.styleable.CustomDropdown_setTitle);
            mSetValue = attributes.getString(R.styleable.CustomDropdown_setValue);
        } finally {
            attributes.recycle();
        }

        init();
    }

    /**
     * Always turns the drop-down arrow on; a caller wanting a plain field calls
     * setImageDropdown(false) after construction.
     */
    private void init() {
        setTitle(mSetTitle);
        setValue(mSetValue);

        setImageDropdown(true);
    }

    /**
     * Accepts any object and shows its String.valueOf form, e.g. the Integer 42 becomes "42"; null
     * becomes an empty string rather than the text null.
     */
    public void setValue(Object value) {
        mViewValue.setText(value != null ? String.valueOf(value) : "");
    }

    /**
     * Returns whatever the EditText holds now, including the user's own edits, not necessarily the
     * last value passed to setValue.
     */
    public String getValue() {
        return mViewValue.getText().toString();
    }

    public void setTitle(String title) {
        mViewTitle.setText(title);
    }

    /**
     * Also attaches the listener to the title, the value field and the inner container, so touches
     * that land on a child view reach the same listener as the widget itself.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        mViewTitle.setOnClickListener(l);
        mViewValue.setOnClickListener(l);
        mViewLayout.setOnClickListener(l);
    }

    public void setSelected(int selected) {
        mSelected = selected;
    }

    public int getSelected() {
        return mSelected;
    }

    public String getTitle() {
        return mViewTitle.getText().toString();
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setListValues(List<StockCarsData> listValues) {
        mListValues = listValues;
    }

    public void setDetailsListValues(List<StockCarsItemValues> listValues) {
        mDetailsListValues = listValues;
    }

    public List<StockCarsData> getListValues() {
        return mListValues;
    }

    public List<StockCarsItemValues> getDetailsListValues() {
        return mDetailsListValues;
    }

    /**
     * Copies the tag onto all three child views so a listener handed any of them can recover it
     * with View.getTag; getCustomTag returns the stored copy.
     */
    public void setCustomTag(String tag) {
        mTag = tag;
        mViewLayout.setTag(tag);
        mViewTitle.setTag(tag);
        mViewValue.setTag(tag);
    }

    public String getCustomTag() {
        return mTag;
    }

    public void setIsDatePicker(boolean value) {
        mDatePicker = value;
    }

    public boolean getIsDatePicker() {
        return mDatePicker;
    }

    /**
     * Places the arrow as the right-hand compound drawable of the value field at its intrinsic
     * size; passing false clears all four compound drawables, not just the arrow.
     */
    public void setImageDropdown(boolean value) {
        if (value) {
            mViewValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0);
        } else {
            mViewValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    public int getAttributeId() {
        return mAttributeId;
    }

    public void setAttributeId(int attributeId) {
        mAttributeId = attributeId;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public int getSelectedOptionId() {
        return mSelectedOptionId;
    }

    public void setSelectedOptionId(int selectedOptionId) {
        mSelectedOptionId = selectedOptionId;
    }

    /**
     * Changes only the value field's enabled, clickable and activated flags; the title and
     * container keep their state and their click listeners.
     */
    public void setCustomDropdownListener(boolean value) {
        if (value) {
            mViewValue.setEnabled(true);
            mViewValue.setClickable(true);
            mViewValue.setActivated(true);

        } else {
            mViewValue.setActivated(false);
            mViewValue.setClickable(false);
            mViewValue.setEnabled(false);
        }
    }

    /**
     * Colours only the title text; the value field keeps its own colour.
     */
    public void setWidgetTextColor(int value) {
        mViewTitle.setTextColor(value);
    }

    public int getFieldType() {
        return mFieldType;
    }

    public void setFieldType(int fieldType) {
        mFieldType = fieldType;
    }

    public List<StockRealEstateItemPrdData> getReListValues() {
        return mReListValues;
    }

    public void setReListValues(List<StockRealEstateItemPrdData> reListValues) {
        mReListValues = reListValues;
    }

    public Map<String, String> getValues() {
        return mValues;
    }

    public void setValues(Map<String, String> values) {
        mValues = values;
    }

    public List<StockRealEstateDefinitionResource> getStockRealEstateDefinitionResources() {
        return mStockRealEstateDefinitionResources;
    }

    public void setStockRealEstateDefinitionResources(List<StockRealEstateDefinitionResource> stockRealEstateDefinitionResources) {
        this.mStockRealEstateDefinitionResources = stockRealEstateDefinitionResources;
    }

    public List<GeoResource> getRegionValues() {
        return mRegionValues;
    }

    public void setRegionValues(List<GeoResource> regionValues) {
        mRegionValues = regionValues;
    }

    public Map<Integer, List<GeoResource>> getChildValues() {
        return mChildValues;
    }

    public void setChildValues(Map<Integer, List<GeoResource>> childValues) {
        this.mChildValues = childValues;
    }

    public int getGeoLevel() {
        return mGeoLevel;
    }

    public void setGeoLevel(int geoLevel) {
        mGeoLevel = geoLevel;
    }

    public List<GeoResource> getGeoValues() {
        return mGeoValues;
    }

    public void setGeoValues(List<GeoResource> geoValues) {
        this.mGeoValues = geoValues;
    }

    public long getGeoLevelId() {
        return mGeoLevelId;
    }

    public void setGeoLevelId(long geoLevelId) {
        mGeoLevelId = geoLevelId;
    }

    /**
     * Expose the child views directly, so callers can alter them beyond what the setters here
     * cover.
     */
    public TextView getViewTitle() {
        return mViewTitle;
    }

    public EditText getViewValue() {
        return mViewValue;
    }
}
