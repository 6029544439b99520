/*
 * Holds one selectable value used in stock car forms as read from JSON, such as a make, model,
 * fuel type, color, category, brand program, version, year or month. Unknown keys are ignored.
 * Absent keys leave ints at 0 and strings null, so an id of 0 cannot be told apart from a missing
 * one. StockCarsData and StockCarsItem hold lists of these objects.
 */
package com.belvibex.crm.core.models.response.stock.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsItemValues implements Serializable
{
	/**
	 * Fixed version for Java serialization, so serialized instances stay readable while it is
	 * unchanged; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("id_make") private int mMakeId;

	@JsonProperty("id_model") private int mModelId;

	@JsonProperty("name") private String mName;

	@JsonProperty("id_product_type") private int mProductTypeId;

	@JsonProperty("selected") private boolean mSelected;

	@JsonProperty("id_fuel_type") private int mFuelTypeId;

	@JsonProperty("fuel_key") private String mFuelKey;

	@JsonProperty("fuel_name") private String mFuelName;

	/**
	 * Stored as a string, unlike the numeric fuel and color ids around it.
	 */
	@JsonProperty("eurotax_key") private String mEurotaxKey;
	
	@JsonProperty("value") private int mValue;
	
	@JsonProperty("id_color") private int mColorId;
	
	@JsonProperty("color_key") private String mColorKey;
	
	@JsonProperty("id_category") private int mCategoryId;
	
	@JsonProperty("id_brand_program") private int mBrandProgramId;
	
	/**
	 * Year and month arrive as strings, not numbers, so no parsing or range check happens here.
	 */
	@JsonProperty("year") private String mYear;
	
	@JsonProperty("month") private String mMonth;
	
	/**
	 * Bound to "id_version" even though the field is named for a variant; getVariantId reads the
	 * value of this key.
	 */
	@JsonProperty("id_version") private int mVariantId;
	
	@JsonProperty("number") private String mNumber;
	
	
	/**
	 * Has no JSON key; under Jackson's default settings its public accessors expose it as
	 * selectedOptionId, and it stays 0 until it is set.
	 */
	private int mSelectedOptionId;
	

	public int getMakeId() {
		return mMakeId;
	}

	public void setMakeId(int makeId) {
		this.mMakeId = makeId;
	}

	public int getModelId() {
		return mModelId;
	}

	public void setModelId(int modelId) {
		this.mModelId = modelId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getProductTypeId() {
		return mProductTypeId;
	}

	public void setProductTypeId(int productTypeId) {
		mProductTypeId = productTypeId;
	}

	/**
	 * Jackson fills this from "selected"; it is false when the key is absent.
	 */
	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public int getFuelTypeId() {
		return mFuelTypeId;
	}

	public void setFuelTypeId(int fuelTypeId) {
		this.mFuelTypeId = fuelTypeId;
	}

	public String getFuelKey() {
		return mFuelKey;
	}

	public void setFuelKey(String fuelKey) {
		this.mFuelKey = fuelKey;
	}

	public String getFuelName() {
		return mFuelName;
	}

	public void setFuelName(String fuelName) {
		this.mFuelName = fuelName;
	}

	public String getEurotaxKey() {
		return mEurotaxKey;
	}

	public void setEurotaxKey(String eurotaxKey) {
		this.mEurotaxKey = eurotaxKey;
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		this.mValue = value;
	}

	public int getColorId() {
		return mColorId;
	}

	public void setColorId(int colorId) {
		this.mColorId = colorId;
	}

	public String getColorKey() {
		return mColorKey;
	}

	public void setColorKey(String colorKey) {
		this.mColorKey = colorKey;
	}

	public int getBrandProgramId() {
		return mBrandProgramId;
	}

	public void setBrandProgramId(int brandProgramId) {
		this.mBrandProgramId = brandProgramId;
	}

	public String getYear() {
		return mYear;
	}

	public void setYear(String year) {
		this.mYear = year;
	}

	public String getMonth() {
		return mMonth;
	}

	public void setMonth(String month) {
		this.mMonth = month;
	}

	public int getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(int categoryId) {
		this.mCategoryId = categoryId;
	}

	public int getVariantId() {
		return mVariantId;
	}

	public void setVariantId(int variantId) {
		this.mVariantId = variantId;
	}

	public int getSelectedOptionId() {
		return mSelectedOptionId;
	}

	public void setSelectedOptionId(int selectedOptionId) {
		this.mSelectedOptionId = selectedOptionId;
	}

	/**
	 * Kept as a string, so leading zeros or letters in the number are preserved as received.
	 */
	public String getNumber() {
		return mNumber;
	}

	public void setNumber(String number) {
		this.mNumber = number;
	}

}
