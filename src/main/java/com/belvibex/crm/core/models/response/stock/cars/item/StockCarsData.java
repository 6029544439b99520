/*
 * Holds one stock car attribute with its display data, value and selectable options. Some fields
 * are bound to snake_case JSON keys; the rest have no mapping, and under Jackson's default rules
 * they are reached through their public getters and setters under camelCase names. getLabel
 * derives a label from the attribute name when none was set, so the attribute name must be filled
 * before the first call. Keys absent from the JSON leave ids and counters at 0 and strings and
 * lists null.
 */
package com.belvibex.crm.core.models.response.stock.cars.item;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class StockCarsData implements Serializable
{
	private String mLabel;
	/**
	 * Untyped so that any value shape the attribute carries can be held here; callers must check
	 * the runtime type before casting.
	 */
	private Object mValue;
	private String mType;
	private List<StockCarsItemValues>	mOptions;

	@JsonProperty("id_stock_attribute")
	private long mStockAttributeId;

	@JsonProperty("display_order")
	private int mDisplayOrder;

	@JsonProperty("id_product_type")
	private long mProductTypeId;

	@JsonProperty("id_stock_attribute_category")
	private long mStockAttributeCategoryId;
	@JsonProperty("attribute_category_name")
	private String mAttributeCategoryName;

	@JsonProperty("id_stock_type_attribute")
	private long mStockTypeAttributeId;
	@JsonProperty("attribute_name")
	private String mAttributeName;

	@JsonProperty("id_parent")
	private long mParentId;
	@JsonProperty("attribute_value")
	private int mAttributeValue;

	@JsonProperty("status")
	private int mStatus;
	@JsonProperty("name")
	private String mName;
	@JsonProperty("selected")
	private boolean mSelected;
	@JsonProperty("var_type")
	private String mVarType;

	/**
	 * These fields have no JSON key of their own; under Jackson's default settings, their public
	 * accessors carry them as selectedId, key, maxChars, fieldType and category.
	 */
	private long mSelectedId;
	private String mKey;
	private int mMaxChars;
	private int mFieldType;
	private String mCategory;

	/**
	 * Reads and writes the same field that Jackson fills from "id_stock_attribute".
	 */
	public long getId() {
		return mStockAttributeId;
	}

	public void setId(long id) {
		this.mStockAttributeId = id;
	}

	/**
	 * Falls back to mAttributeName when no label was set and stores that value, so the first call
	 * fixes the label. A later change to the attribute name does not reach it unless
	 * setLabel(null) clears it first. Returns null when both are null.
	 */
	public String getLabel() {
		if (mLabel == null) {
			mLabel = mAttributeName;
		}
		return mLabel;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	public Object getValue()
	{
		return mValue;
	}

	public void setValue(Object value)
	{
		mValue = value;
	}

	public String getType()
	{
		return mType;
	}

	public void setType(String type)
	{
		mType = type;
	}

	public List<StockCarsItemValues> getOptions() {
		return mOptions;
	}

	public void setOptions(List<StockCarsItemValues> options) {
		mOptions = options;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public long getParentId() {
		return mParentId;
	}

	public void setParentId(long parentId) {
		mParentId = parentId;
	}

	public String getAttributeCategoryName() {
		return mAttributeCategoryName;
	}

	public void setAttributeCategoryName(String attributeCategoryName) {
		mAttributeCategoryName = attributeCategoryName;
	}

	public long getStockAttributeCategoryId() {
		return mStockAttributeCategoryId;
	}

	public void setStockAttributeCategoryId(long stockAttributeCategoryId) {
		mStockAttributeCategoryId = stockAttributeCategoryId;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		mKey = key;
	}

    public int getFieldType() {
        return mFieldType;
    }

    public void setFieldType(int fieldType) {
        mFieldType = fieldType;
    }

    public String getVarType() {
		return mVarType;
	}

	public void setVarType(String varType) {
		mVarType = varType;
	}

	public int getMaxChars() {
		return mMaxChars;
	}

	public void setMaxChars(int maxChars) {
		this.mMaxChars = maxChars;
	}

	public long getSelectedId() {
		return mSelectedId;
	}

	public void setSelectedId(long selectedId) {
		this.mSelectedId = selectedId;
	}

	public int getDisplayOrder() {
		return mDisplayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.mDisplayOrder = displayOrder;
	}

}
