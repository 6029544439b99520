/*
 * Holds the value lists returned for car stock attributes. Every JSON key ending in _list is bound
 * to a List of StockCarsItemValues, and StockCarsGeneralAttributes carries one instance under its
 * resource key. Keys without a matching field are skipped, a missing list leaves null, and an
 * empty array gives an empty list. The class implements Serializable, so an instance can be
 * written with Java serialization.
 */
package com.belvibex.crm.core.models.response.stock.cars.attributes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsGeneralAttributesResource implements Serializable {

    /**
     * The id is pinned to 1L, so adding or removing fields does not by itself make earlier
     * serialized data unreadable. Changing this number makes reading such data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All eighteen lists share the element type StockCarsItemValues. None of them is checked here
     * for null, size or order.
     */
    @JsonProperty("make_list")
    private List<StockCarsItemValues> mMakeList;
    @JsonProperty("fuel_type_list")
    private List<StockCarsItemValues> mFuelTypeList;
    @JsonProperty("vehicle_condition_list")
    private List<StockCarsItemValues> mVehicleConditionList;
    @JsonProperty("warranty_types_list")
    private List<StockCarsItemValues> mWarrantyTypesList;
    @JsonProperty("warranty_duration_list")
    private List<StockCarsItemValues> mWarrantyDurationList;
    @JsonProperty("color_list")
    private List<StockCarsItemValues> mColorList;
    @JsonProperty("interior_color_list")
    private List<StockCarsItemValues> mInteriorColorList;
    @JsonProperty("gearbox_type_list")
    private List<StockCarsItemValues> mGearboxTypeList;
    @JsonProperty("origin_list")
    private List<StockCarsItemValues> mOriginList;
    @JsonProperty("brand_programs_list")
    private List<StockCarsItemValues> mBrandProgramsList;
    /**
     * Years and months come as separate lists, and insurance has its own month and year lists.
     * Nothing here links an entry of one list to an entry of another.
     */
    @JsonProperty("year_list")
    private List<StockCarsItemValues> mYearList;
    @JsonProperty("month_list")
    private List<StockCarsItemValues> mMonthList;
    @JsonProperty("categories_list")
    private List<StockCarsItemValues> mCategoriesList;
    @JsonProperty("previous_registration_list")
    private List<StockCarsItemValues> mPreviousRegistrationList;
    @JsonProperty("insurance_list")
    private List<StockCarsItemValues> mInsuranceList;
    @JsonProperty("insurance_month_list")
    private List<StockCarsItemValues> mInsuranceMonthList;
    @JsonProperty("insurance_year_list")
    private List<StockCarsItemValues> mInsuranceYearList;
    @JsonProperty("registration_number_list")
    private List<StockCarsItemValues> mRegistrationNumberList;

    /**
     * Each getter returns the stored list itself rather than a copy, so edits made by a caller
     * change this object and anything else sharing the list.
     */
    public List<StockCarsItemValues> getMakeList() {
        return mMakeList;
    }

    /**
     * Each setter stores the caller's list reference without copying or null checks. Passing null
     * clears the list, and later edits to the argument show up here.
     */
    public void setMakeList(List<StockCarsItemValues> makeList) {
        mMakeList = makeList;
    }

    public List<StockCarsItemValues> getFuelTypeList() {
        return mFuelTypeList;
    }

    public void setFuelTypeList(List<StockCarsItemValues> fuelTypeList) {
        mFuelTypeList = fuelTypeList;
    }

    public List<StockCarsItemValues> getVehicleConditionList() {
        return mVehicleConditionList;
    }

    public void setVehicleConditionList(List<StockCarsItemValues> vehicleConditionList) {
        mVehicleConditionList = vehicleConditionList;
    }

    public List<StockCarsItemValues> getWarrantyTypesList() {
        return mWarrantyTypesList;
    }

    public void setWarrantyTypesList(List<StockCarsItemValues> warrantyTypesList) {
        mWarrantyTypesList = warrantyTypesList;
    }

    public List<StockCarsItemValues> getWarrantyDurationList() {
        return mWarrantyDurationList;
    }

    public void setWarrantyDurationList(List<StockCarsItemValues> warrantyDurationList) {
        mWarrantyDurationList = warrantyDurationList;
    }

    public List<StockCarsItemValues> getColorList() {
        return mColorList;
    }

    public void setColorList(List<StockCarsItemValues> colorList) {
        mColorList = colorList;
    }

    public List<StockCarsItemValues> getInteriorColorList() {
        return mInteriorColorList;
    }

    public void setInteriorColorList(List<StockCarsItemValues> interiorColorList) {
        mInteriorColorList = interiorColorList;
    }

    public List<StockCarsItemValues> getGearboxTypeList() {
        return mGearboxTypeList;
    }

    public void setGearboxTypeList(List<StockCarsItemValues> gearboxTypeList) {
        mGearboxTypeList = gearboxTypeList;
    }

    public List<StockCarsItemValues> getOriginList() {
        return mOriginList;
    }

    public void setOriginList(List<StockCarsItemValues> originList) {
        mOriginList = originList;
    }

    public List<StockCarsItemValues> getBrandProgramsList() {
        return mBrandProgramsList;
    }

    public void setBrandProgramsList(List<StockCarsItemValues> brandProgramsList) {
        mBrandProgramsList = brandProgramsList;
    }

    public List<StockCarsItemValues> getYearList() {
        return mYearList;
    }

    public void setYearList(List<StockCarsItemValues> yearList) {
        mYearList = yearList;
    }

    public List<StockCarsItemValues> getMonthList() {
        return mMonthList;
    }

    public void setMonthList(List<StockCarsItemValues> monthList) {
        mMonthList = monthList;
    }

    public List<StockCarsItemValues> getCategoriesList() {
        return mCategoriesList;
    }

    public void setCategoriesList(List<StockCarsItemValues> categoriesList) {
        mCategoriesList = categoriesList;
    }

    public List<StockCarsItemValues> getPreviousRegistrationList() {
        return mPreviousRegistrationList;
    }

    public void setPreviousRegistrationList(List<StockCarsItemValues> previousRegistrationList) {
        mPreviousRegistrationList = previousRegistrationList;
    }

    public List<StockCarsItemValues> getInsuranceList() {
        return mInsuranceList;
    }

    public void setInsuranceList(List<StockCarsItemValues> insuranceList) {
        mInsuranceList = insuranceList;
    }

    public List<StockCarsItemValues> getInsuranceMonthList() {
        return mInsuranceMonthList;
    }

    public void setInsuranceMonthList(List<StockCarsItemValues> insuranceMonthList) {
        mInsuranceMonthList = insuranceMonthList;
    }

    public List<StockCarsItemValues> getInsuranceYearList() {
        return mInsuranceYearList;
    }

    public void setInsuranceYearList(List<StockCarsItemValues> insuranceYearList) {
        mInsuranceYearList = insuranceYearList;
    }

    public List<StockCarsItemValues> getRegistrationNumberList() {
        return mRegistrationNumberList;
    }

    public void setRegistrationNumberList(List<StockCarsItemValues> registrationNumberList) {
        mRegistrationNumberList = registrationNumberList;
    }
}
