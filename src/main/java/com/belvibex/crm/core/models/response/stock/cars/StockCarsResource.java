/*
 * Holds one stock vehicle record as Jackson fills it from a JSON response, with each field named
 * by a snake_case key in its @JsonProperty annotation. Most accessors read or write a single field
 * with no check, so nulls, zeros and out-of-range numbers pass through exactly as received. Two
 * places hold logic. The price accessors tie mPrice to mRetailPrice. getExtraListStructure
 * rewrites the value or selected state of each extra in place from the ids in mExtraListValues
 * before returning the list. A few fields have no JSON key and change only through their setters.
 */
package com.belvibex.crm.core.models.response.stock.cars;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsData;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsExportPartnersResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Unknown keys are skipped without error, so a key that matches no declared name leaves its field
 * at the Java default: 0 for numbers, false for booleans, null for strings, lists and maps.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StockCarsResource extends BaseModel implements Serializable {

    public long getProductId() {
        return mProductId;
    }

    public void setProductId(long productId) {
        mProductId = productId;
    }

    /**
     * Read from id_product as a long; if the key is absent the field stays 0, which callers cannot
     * tell apart from a real id of 0.
     */
    @JsonProperty("id_product")
    private long mProductId;

    public int getProductTypeId() {
        return mProductTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        mProductTypeId = productTypeId;
    }

    /**
     * Like every int field here, an absent key gives 0 and a JSON null for a primitive is not
     * stored as null, so 0 is the only empty state.
     */
    @JsonProperty("id_product_type")
    private int mProductTypeId;

    public String getTypeKey() {
        return mTypeKey;
    }

    public void setTypeKey(String typeKey) {
        mTypeKey = typeKey;
    }

    /**
     * Text key for the product type, kept apart from the numeric mProductTypeId; nothing here
     * checks that the two agree.
     */
    @JsonProperty("type_key")
    private String mTypeKey;
    @JsonProperty("status")
    private int mStatus;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getDealTypeId() {
        return mDealTypeId;
    }

    public void setDealTypeId(int dealTypeId) {
        mDealTypeId = dealTypeId;
    }

    /**
     * Stored as the raw number from the response; no mapping to a name happens in this class.
     */
    @JsonProperty("id_deal_type")
    private int mDealTypeId;

    public String getLicensePlate() {
        return mLicensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        mLicensePlate = licensePlate;
    }

    /**
     * Kept separate from mPlate, which reads the plate key; nothing here copies one into the
     * other, so each accessor returns only what its own key held.
     */
    @JsonProperty("license_plate")
    private String mLicensePlate;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @JsonProperty("title")
    private String mTitle;

    public int getMileage() {
        return mMileage;
    }

    public void setMileage(int mileage) {
        mMileage = mileage;
    }

    /**
     * Stored as an int as received, with no unit conversion and no check for negative values.
     */
    @JsonProperty("mileage")
    private int mMileage;

    public String getMakeName() {
        return mMakeName;
    }

    public void setMakeName(String makeName) {
        mMakeName = makeName;
    }

    @JsonProperty("make_name")
    private String mMakeName;

    public String getPartMakeName() {
        return mPartMakeName;
    }

    public void setPartMakeName(String partMakeName) {
        this.mPartMakeName = partMakeName;
    }

    /**
     * Filled from its own key, independent of mMakeName; a response may fill either, both or
     * neither.
     */
    @JsonProperty("part_make_name")
    private String mPartMakeName;

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    @JsonProperty("model_name")
    private String mModelName;

    public String getProductDate() {
        return mProductDate;
    }

    public void setProductDate(String productDate) {
        mProductDate = productDate;
    }

    /**
     * Kept as the raw string from the response; no date parsing happens here, so the format is
     * whatever the server sends and a bad value is never rejected.
     */
    @JsonProperty("product_date")
    private String mProductDate;

    /**
     * The accessor pair spells the name with a lower-case t while the field uses FuelType; callers
     * must use getIdFueltype and setIdFueltype as written.
     */
    public int getIdFueltype() {
        return mIdFuelType;
    }

    public void setIdFueltype(int idFueltype) {
        mIdFuelType = idFueltype;
    }

    /**
     * Numeric fuel id, held beside the text values in mFuelType, mFuelName and mFuelString; all
     * four come from separate keys and are never reconciled here.
     */
    @JsonProperty("id_fuel_type")
    private int mIdFuelType;

    public String getFuelType() {
        return mFuelType;
    }

    public void setFuelType(String fuelType) {
        mFuelType = fuelType;
    }

    @JsonProperty("fuel_type")
    private String mFuelType;

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    @JsonProperty("category_name")
    private String mCategoryName;

    public String getSubCategoryName() {
        return mSubCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        mSubCategoryName = subCategoryName;
    }

    @JsonProperty("sub_category_name")
    private String mSubCategoryName;

    public int getEngineHorsePower() {
        return mEngineHorsePower;
    }

    public void setEngineHorsePower(int engineHorsePower) {
        mEngineHorsePower = engineHorsePower;
    }

    @JsonProperty("engine_horsepower")
    private int mEngineHorsePower;

    public int getEngineCapacity() {
        return mEngineCapacity;
    }

    public void setEngineCapacity(int engineCapacity) {
        mEngineCapacity = engineCapacity;
    }

    /**
     * Kept as a whole number; any fractional capacity in the response cannot be held here.
     */
    @JsonProperty("engine_capacity")
    private int mEngineCapacity;

    /**
     * Not a plain getter: it first overwrites mPrice with mRetailPrice, so the result always
     * follows retail_price and the value read from the price key is lost on the first call.
     * Example: a response with price "9000" and retail_price "8500" makes this return "8500"; a
     * later setRetailPrice("8000") makes it return "8000".
     */
    public String getPrice() {
        // If retail_price was absent this sets mPrice to null and returns null, even when the
        // price key held a value.
        mPrice = mRetailPrice;
        return mPrice;
    }

    /**
     * Writes both fields so the next getPrice returns the new value; setting only mPrice would be
     * undone by that call, which copies mRetailPrice over it.
     */
    public void setPrice(String price) {
        mPrice = price;
        mRetailPrice = price;
    }

    /**
     * Only reachable through getPrice, which replaces it with mRetailPrice before returning, so
     * its own JSON value is never what a caller sees.
     */
    @JsonProperty("price")
    private String mPrice;

    public String getEntryDate() {
        return mEntryDate;
    }

    public void setEntryDate(String entryDate) {
        mEntryDate = entryDate;
    }

    /**
     * Raw date string like mProductDate; sorting or comparing by it needs parsing first.
     */
    @JsonProperty("entry_date")
    private String mEntryDate;

    public String getPartnerKey() {
        return mPartnerKey;
    }

    public void setPartnerKey(String partnerKey) {
        mPartnerKey = partnerKey;
    }

    @JsonProperty("partner_key")
    private String mPartnerKey;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Stored as given; nothing here checks that it is a well-formed address.
     */
    @JsonProperty("url")
    private String mUrl;

    public long getSaleId() {
        return mSaleId;
    }

    public void setSaleId(long saleId) {
        mSaleId = saleId;
    }

    /**
     * Read as a long like mProductId; 0 when the key is absent.
     */
    @JsonProperty("id_sale")
    private long mSaleId;

    public String getDivisionName() {
        return mDivisionName;
    }

    public void setDivisionName(String divisionName) {
        mDivisionName = divisionName;
    }

    @JsonProperty("division_name")
    private String mDivisionName;

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    /**
     * Single image string, separate from the mPictures list; the two are not kept in step here.
     */
    @JsonProperty("image")
    private String mImage;

    public int getNonSmoking() {
        return mNonSmoking;
    }

    public void setNonSmoking(int nonSmoking) {
        mNonSmoking = nonSmoking;
    }

    /**
     * Int as received; any meaning given to 0 or 1 lies with the caller, since no code here tests
     * the value.
     */
    @JsonProperty("non_smoking")
    private int mNonSmoking;

    public int getStockMakeId() {
        return mStockMakeId;
    }

    public void setStockMakeId(int stockMakeId) {
        mStockMakeId = stockMakeId;
    }

    @JsonProperty("id_stock_make")
    private int mStockMakeId;

    public int getStockModelId() {
        return mStockModelId;
    }

    public void setStockModelId(int stockModelId) {
        mStockModelId = stockModelId;
    }

    /**
     * Numeric ids for make and model, held apart from the make and model name strings; nothing
     * here looks one up from the other.
     */
    @JsonProperty("id_stock_model")
    private int mStockModelId;

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    @JsonProperty("id_category")
    private int mCategoryId;

    public int getStockVersionId() {
        return mStockVersionId;
    }

    public void setStockVersionId(int stockVersionId) {
        mStockVersionId = stockVersionId;
    }

    /**
     * 0 when the key is absent, the same as for the other stock ids.
     */
    @JsonProperty("id_stock_version")
    private int mStockVersionId;

    public String getPlate() {
        return mPlate;
    }

    public void setPlate(String plate) {
        mPlate = plate;
    }

    @JsonProperty("plate")
    private String mPlate;

    public int getDoors() {
        return mDoors;
    }

    public void setDoors(int doors) {
        mDoors = doors;
    }

    @JsonProperty("doors")
    private int mDoors;

    public int getColorId() {
        return mColorId;
    }

    public void setColorId(int colorId) {
        mColorId = colorId;
    }

    /**
     * Exterior and interior colour ids are separate keys; the readable forms sit in mColorString
     * and mInteriorColorString.
     */
    @JsonProperty("id_color")
    private int mColorId;

    public int getInteriorColorId() {
        return mInteriorColorId;
    }

    public void setInteriorColorId(int interiorColorId) {
        mInteriorColorId = interiorColorId;
    }

    @JsonProperty("id_interior_color")
    private int mInteriorColorId;

    public String getChassi() {
        return mChassi;
    }

    public void setChassi(String chassi) {
        mChassi = chassi;
    }

    /**
     * Kept under the key chassi exactly as the response spells it.
     */
    @JsonProperty("chassi")
    private String mChassi;

    public int getMetallic() {
        return mMetallic;
    }

    public void setMetallic(int metallic) {
        mMetallic = metallic;
    }

    @JsonProperty("metallic")
    private int mMetallic;

    public int getTransmissionType() {
        return mTransmissionType;
    }

    public void setTransmissionType(int transmissionType) {
        mTransmissionType = transmissionType;
    }

    /**
     * Raw int, held beside the text in mGearboxString and the options in mGearboxTypeList.
     */
    @JsonProperty("transmission_type")
    private int mTransmissionType;

    public int getSeats() {
        return mSeats;
    }

    public void setSeats(int seats) {
        mSeats = seats;
    }

    @JsonProperty("seats")
    private int mSeats;

    public int getGrossWeight() {
        return mGrossWeight;
    }

    public void setGrossWeight(int grossWeight) {
        mGrossWeight = grossWeight;
    }

    /**
     * Gross weight and tare are independent ints; no check here keeps tare at or below gross
     * weight.
     */
    @JsonProperty("gross_weight")
    private int mGrossWeight;

    public int getTare() {
        return mTare;
    }

    public void setTare(int tare) {
        mTare = tare;
    }

    @JsonProperty("tare")
    private int mTare;

    public int getCondition() {
        return mCondition;
    }

    public void setCondition(int condition) {
        mCondition = condition;
    }

    /**
     * Int code, separate from the text in mVehicleConditionString; the two are not derived from
     * each other.
     */
    @JsonProperty("condition")
    private int mCondition;

    public int getFullServiceHistory() {
        return mFullServiceHistory;
    }

    public void setFullServiceHistory(int fullServiceHistory) {
        mFullServiceHistory = fullServiceHistory;
    }

    @JsonProperty("full_service_history")
    private int mFullServiceHistory;

    public int getVersionEuroTax() {
        return mVersionEuroTax;
    }

    public void setVersionEuroTax(int versionEuroTax) {
        mVersionEuroTax = versionEuroTax;
    }

    /**
     * The key is version_eurotax and the value is stored as an int with no validation.
     */
    @JsonProperty("version_eurotax")
    private int mVersionEuroTax;

    public int getPack() {
        return mPack;
    }

    public void setPack(int pack) {
        mPack = pack;
    }

    @JsonProperty("pack")
    private int mPack;

    public int getIsvNotIncluded() {
        return mIsvNotIncluded;
    }

    public void setIsvNotIncluded(int isvNotIncluded) {
        mIsvNotIncluded = isvNotIncluded;
    }

    @JsonProperty("isv_not_included")
    private int mIsvNotIncluded;

    public int getIucNotIncluded() {
        return mIucNotIncluded;
    }

    public void setIucNotIncluded(int iucNotIncluded) {
        mIucNotIncluded = iucNotIncluded;
    }

    /**
     * Each of these not-included values is an int from its own key, with no link between them.
     */
    @JsonProperty("iuc_not_included")
    private int mIucNotIncluded;

    public int getAsParts() {
        return mAsParts;
    }

    public void setAsParts(int asParts) {
        mAsParts = asParts;
    }

    @JsonProperty("as_parts")
    private int mAsParts;

    public int getDamaged() {
        return mDamaged;
    }

    public void setDamaged(int damaged) {
        mDamaged = damaged;
    }

    @JsonProperty("damaged")
    private int mDamaged;

    public int getOrigin() {
        return mOrigin;
    }

    public void setOrigin(int origin) {
        mOrigin = origin;
    }

    @JsonProperty("origin")
    private int mOrigin;

    public int getWarrantyType() {
        return mWarrantyType;
    }

    public void setWarrantyType(int warrantyType) {
        mWarrantyType = warrantyType;
    }

    @JsonProperty("warranty_type")
    private int mWarrantyType;

    public String getWarrantyEndDate() {
        return mWarrantyEndDate;
    }

    public void setWarrantyEndDate(String warrantyEndDate) {
        mWarrantyEndDate = warrantyEndDate;
    }

    /**
     * Raw date string, not parsed or compared with mWarrantyDuration or mWarrantyMileage.
     */
    @JsonProperty("warranty_end_date")
    private String mWarrantyEndDate;

    public int getWarrantyMileage() {
        return mWarrantyMileage;
    }

    public void setWarrantyMileage(int warrantyMileage) {
        mWarrantyMileage = warrantyMileage;
    }

    @JsonProperty("warranty_mileage")
    private int mWarrantyMileage;

    public int getWarrantyDuration() {
        return mWarrantyDuration;
    }

    public void setWarrantyDuration(int warrantyDuration) {
        mWarrantyDuration = warrantyDuration;
    }

    @JsonProperty("warranty_duration")
    private int mWarrantyDuration;

    public String getInspectionValidThru() {
        return mInspectionValidThru;
    }

    public void setInspectionValidThru(String inspectionValidThru) {
        mInspectionValidThru = inspectionValidThru;
    }

    /**
     * Date kept as a string like the other date fields.
     */
    @JsonProperty("inspection_valid_thru")
    private String mInspectionValidThru;

    public int getBrandProgramId() {
        return mBrandProgramId;
    }

    public void setBrandProgramId(int brandProgramId) {
        mBrandProgramId = brandProgramId;
    }

    @JsonProperty("id_brand_program")
    private int mBrandProgramId;

    public int getPreviousRegistrations() {
        return mPreviousRegistrations;
    }

    public void setPreviousRegistrations(int previousRegistrations) {
        mPreviousRegistrations = previousRegistrations;
    }

    @JsonProperty("previous_registrations")
    private int mPreviousRegistrations;

    public int getClassic() {
        return mClassic;
    }

    public void setClassic(int classic) {
        mClassic = classic;
    }

    @JsonProperty("classic")
    private int mClassic;

    public String getFuelCity() {
        return mFuelCity;
    }

    public void setFuelCity(String fuelCity) {
        mFuelCity = fuelCity;
    }

    /**
     * Fuel use per city and highway is kept as strings, so any decimal text survives unchanged;
     * callers parse it if they need numbers.
     */
    @JsonProperty("fuel_city")
    private String mFuelCity;

    public String getFuelHighway() {
        return mFuelHighway;
    }

    public void setFuelHighway(String fuelHighway) {
        mFuelHighway = fuelHighway;
    }

    @JsonProperty("fuel_highway")
    private String mFuelHighway;

    public int getCoTwoEmissions() {
        return mCoTwoEmissions;
    }

    public void setCoTwoEmissions(int coTwoEmissions) {
        mCoTwoEmissions = coTwoEmissions;
    }

    /**
     * The key is co2_emissions; stored as an int, so only whole values are held.
     */
    @JsonProperty("co2_emissions")
    private int mCoTwoEmissions;

    public String getVehicleConditionString() {
        return mVehicleConditionString;
    }

    public void setVehicleConditionString(String vehicleConditionString) {
        mVehicleConditionString = vehicleConditionString;
    }

    @JsonProperty("vehicle_condition_str")
    private String mVehicleConditionString;

    public String getGearboxString() {
        return mGearboxString;
    }

    public void setGearboxString(String gearboxString) {
        mGearboxString = gearboxString;
    }

    @JsonProperty("gearbox_str")
    private String mGearboxString;

    public List<StockCarsItemValues> getMakeList() {
        return mMakeList;
    }

    public void setMakeList(List<StockCarsItemValues> makeList) {
        mMakeList = makeList;
    }

    /**
     * The setter stores the caller's list reference without copying, so later changes to that list
     * show through getMakeList; the same holds for every list field here.
     */
    @JsonProperty("make_list")
    private List<StockCarsItemValues> mMakeList;

    public List<StockCarsItemValues> getModelList() {
        return mModelList;
    }

    public void setModelList(List<StockCarsItemValues> modelList) {
        mModelList = modelList;
    }

    @JsonProperty("model_list")
    private List<StockCarsItemValues> mModelList;

    public List<StockCarsItemValues> getFuelTypeList() {
        return mFuelTypeList;
    }

    public void setFuelTypeList(List<StockCarsItemValues> fuelTypeList) {
        mFuelTypeList = fuelTypeList;
    }

    @JsonProperty("fuel_type_list")
    private List<StockCarsItemValues> mFuelTypeList;

    public List<StockCarsItemValues> getVehicleConditionList() {
        return mVehicleConditionList;
    }

    public void setVehicleConditionList(List<StockCarsItemValues> vehicleConditionList) {
        mVehicleConditionList = vehicleConditionList;
    }

    /**
     * Option list for vehicle condition, separate from the chosen int in mCondition; nothing here
     * checks that the chosen value appears in it.
     */
    @JsonProperty("vehicle_condition_list")
    private List<StockCarsItemValues> mVehicleConditionList;

    public List<StockCarsItemValues> getWarrantyTypesList() {
        return mWarrantyTypesList;
    }

    public void setWarrantyTypesList(List<StockCarsItemValues> warrantyTypesList) {
        mWarrantyTypesList = warrantyTypesList;
    }

    @JsonProperty("warranty_types_list")
    private List<StockCarsItemValues> mWarrantyTypesList;

    public List<StockCarsItemValues> getWarrantyDurationList() {
        return mWarrantyDurationList;
    }

    public void setWarrantyDurationList(List<StockCarsItemValues> warrantyDurationList) {
        mWarrantyDurationList = warrantyDurationList;
    }

    @JsonProperty("warranty_duration_list")
    private List<StockCarsItemValues> mWarrantyDurationList;

    public List<StockCarsItemValues> getColorList() {
        return mColorList;
    }

    public void setColorList(List<StockCarsItemValues> colorList) {
        mColorList = colorList;
    }

    @JsonProperty("color_list")
    private List<StockCarsItemValues> mColorList;

    public List<StockCarsItemValues> getInteriorColorList() {
        return mInteriorColorList;
    }

    public void setInteriorColorList(List<StockCarsItemValues> interiorColorList) {
        mInteriorColorList = interiorColorList;
    }

    @JsonProperty("interior_color_list")
    private List<StockCarsItemValues> mInteriorColorList;

    public List<StockCarsItemValues> getGearboxTypeList() {
        return mGearboxTypeList;
    }

    public void setGearboxTypeList(List<StockCarsItemValues> gearboxTypeList) {
        mGearboxTypeList = gearboxTypeList;
    }

    @JsonProperty("gearbox_type_list")
    private List<StockCarsItemValues> mGearboxTypeList;

    public List<StockCarsItemValues> getOriginList() {
        return mOriginList;
    }

    public void setOriginList(List<StockCarsItemValues> originList) {
        mOriginList = originList;
    }

    @JsonProperty("origin_list")
    private List<StockCarsItemValues> mOriginList;

    public List<StockCarsItemValues> getBrandProgramsList() {
        return mBrandProgramsList;
    }

    public void setBrandProgramsList(List<StockCarsItemValues> brandProgramsList) {
        mBrandProgramsList = brandProgramsList;
    }

    @JsonProperty("brand_programs_list")
    private List<StockCarsItemValues> mBrandProgramsList;

    public List<StockCarsItemValues> getYearList() {
        return mYearList;
    }

    public void setYearList(List<StockCarsItemValues> yearList) {
        mYearList = yearList;
    }

    /**
     * Year and month option lists come from their own keys and are not built from
     * mRegistrationDateYear or mRegistrationDateMonth.
     */
    @JsonProperty("year_list")
    private List<StockCarsItemValues> mYearList;

    public List<StockCarsItemValues> getMonthList() {
        return mMonthList;
    }

    public void setMonthList(List<StockCarsItemValues> monthList) {
        mMonthList = monthList;
    }

    @JsonProperty("month_list")
    private List<StockCarsItemValues> mMonthList;

    public List<StockCarsItemValues> getCategoriesList() {
        return mCategoriesList;
    }

    public void setCategoriesList(List<StockCarsItemValues> categoriesList) {
        mCategoriesList = categoriesList;
    }

    @JsonProperty("categories_list")
    private List<StockCarsItemValues> mCategoriesList;

    public String getInteriorColorString() {
        return mInteriorColorString;
    }

    public void setInteriorColorString(String interiorColorString) {
        mInteriorColorString = interiorColorString;
    }

    @JsonProperty("interior_color_str")
    private String mInteriorColorString;

    public String getVehicleOriginString() {
        return mVehicleOriginString;
    }

    public void setVehicleOriginString(String vehicleOriginString) {
        mVehicleOriginString = vehicleOriginString;
    }

    @JsonProperty("vehicle_origin_str")
    private String mVehicleOriginString;

    public String getRegistrationDateYear() {
        return mRegistrationDateYear;
    }

    public void setRegistrationDateYear(String registrationDateYear) {
        mRegistrationDateYear = registrationDateYear;
    }

    /**
     * Registration year and month are strings, unlike the int insurance year and month, so
     * comparing them with those needs parsing first.
     */
    @JsonProperty("registration_date_year")
    private String mRegistrationDateYear;

    public String getRegistrationDateMonth() {
        return mRegistrationDateMonth;
    }

    public void setRegistrationDateMonth(String registrationDateMonth) {
        mRegistrationDateMonth = registrationDateMonth;
    }

    @JsonProperty("registration_date_month")
    private String mRegistrationDateMonth;

    public String getFuelString() {
        return mFuelString;
    }

    public String getFuelName() {
        return mFuelName;
    }

    public void setFuelName(String fuelName) {
        mFuelName = fuelName;
    }

    @JsonProperty("fuel_name")
    private String mFuelName;

    public void setFuelString(String fuelString) {
        mFuelString = fuelString;
    }

    /**
     * Fuel text from fuel_str, kept apart from mFuelName and mFuelType even though the accessors
     * sit together.
     */
    @JsonProperty("fuel_str")
    private String mFuelString;

    public String getColorString() {
        return mColorString;
    }

    public void setColorString(String colorString) {
        mColorString = colorString;
    }

    @JsonProperty("color_str")
    private String mColorString;

    /**
     * Not a plain getter: every call first sets the value or selected state of each check and
     * select_option entry from mExtraListValues, then returns the same list object. Set both lists
     * before calling; while either is null the entries come back unchanged. Repeated calls give
     * the same result, since each entry is set to a fixed state rather than toggled.
     */
    public List<StockCarsData> getExtraListStructure() {
        addProductAttributeValues();
        return mExtraListStructure;
    }

    public void setExtraListStructure(List<StockCarsData> extraListStructure) {
        mExtraListStructure = extraListStructure;
    }

    /**
     * Its StockCarsData entries are changed in place by getExtraListStructure, so any other holder
     * of the same entry objects also sees the updated values.
     */
    @JsonProperty("extra_list_structure")
    private List<StockCarsData> mExtraListStructure;

    public List<Integer> getExtraListValues() {
        return mExtraListValues;
    }

    public void setExtraListValues(List<Integer> extraListValues) {
        mExtraListValues = extraListValues;
    }

    /**
     * Ids of the extras that are on. Each entry is matched with List.contains, a linear scan, so
     * marking n entries against m ids costs about n times m comparisons.
     */
    @JsonProperty("extra_list_values")
    private List<Integer> mExtraListValues;

    private List<Integer> mExtras;

    public Map<String, Object> getProduct() {
        return mProduct;
    }

    public void setProduct(Map<String, Object> product) {
        mProduct = product;
    }

    /**
     * Untyped map of the nested product object; values keep whatever Java types Jackson picks for
     * each JSON value.
     */
    @JsonProperty("product")
    private Map<String, Object> mProduct;

    public String getResourceUri() {
        return mResourceUri;
    }

    public void setResourceUri(String resourceUri) {
        mResourceUri = resourceUri;
    }

    @JsonProperty("resource_uri")
    private String mResourceUri;

    public Map<Integer, Integer> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(Map<Integer, Integer> attributes) {
        mAttributes = attributes;
    }

    @JsonProperty("attributes")
    private Map<Integer, Integer> mAttributes;

    public StockCarsData getStockCarsItem() {
        return mStockCarsItem;
    }

    public void setStockCarsItem(StockCarsData stockCarsItem) {
        mStockCarsItem = stockCarsItem;
    }

    @JsonProperty("attributes")
    private StockCarsData mStockCarsItem;

    public String getProfessionalPrice() {
        return mProfessionalPrice;
    }

    public void setProfessionalPrice(String professionalPrice) {
        mProfessionalPrice = professionalPrice;
    }

    /**
     * Kept as a string like the retail price, with no link to either price field.
     */
    @JsonProperty("professional_price")
    private String mProfessionalPrice;

    public String getDescriptions() {
        return mDescriptions;
    }

    public void setDescriptions(String descriptions) {
        mDescriptions = descriptions;
    }

    /**
     * The key is the singular description while the accessors use the plural; the value is one
     * string.
     */
    @JsonProperty("description")
    private String mDescriptions;

    public int getFixedPrice() {
        return mFixedPrice;
    }

    public void setFixedPrice(int fixedPrice) {
        mFixedPrice = fixedPrice;
    }

    @JsonProperty("fixed_price")
    private int mFixedPrice;

    public int getDeductibleVat() {
        return mDeductibleVat;
    }

    public void setDeductibleVat(int deductibleVat) {
        mDeductibleVat = deductibleVat;
    }

    @JsonProperty("deductible_vat")
    private int mDeductibleVat;

    public int getAcceptsSwapping() {
        return mAcceptsSwapping;
    }

    public void setAcceptsSwapping(int acceptsSwapping) {
        mAcceptsSwapping = acceptsSwapping;
    }

    @JsonProperty("accepts_swapping")
    private int mAcceptsSwapping;

    public int getUnderQuote() {
        return mUnderQuote;
    }

    public void setUnderQuote(int underQuote) {
        mUnderQuote = underQuote;
    }

    @JsonProperty("under_quote")
    private int mUnderQuote;

    public List<StockPictureResource> getPictures() {
        return mPictures;
    }

    public void setPictures(List<StockPictureResource> pictures) {
        mPictures = pictures;
    }

    /**
     * Has no JSON key of its own, so it is filled through setPictures rather than from a
     * snake_case key.
     */
    private List<StockPictureResource> mPictures;

    public int getRegistrationNumber() {
        return mRegistrationNumber;
    }

    public void setRegistrationNumber(int registrationNumber) {
        mRegistrationNumber = registrationNumber;
    }

    /**
     * Int from registration_number, unrelated in this class to the plate strings.
     */
    @JsonProperty("registration_number")
    private int mRegistrationNumber;

    public int getInsurance() {
        return mInsurance;
    }

    public void setInsurance(int insurance) {
        mInsurance = insurance;
    }

    @JsonProperty("insurance")
    private int mInsurance;

    public int getInsuranceYear() {
        return mInsuranceYear;
    }

    public void setInsuranceYear(int insuranceYear) {
        mInsuranceYear = insuranceYear;
    }

    /**
     * Insurance year and month are ints from separate keys; mInsuranceDateShow holds the display
     * string from its own key and is not built from these.
     */
    @JsonProperty("insurance_year")
    private int mInsuranceYear;

    public int getInsuranceMonth() {
        return mInsuranceMonth;
    }

    public void setInsuranceMonth(int insuranceMonth) {
        mInsuranceMonth = insuranceMonth;
    }

    @JsonProperty("insurance_month")
    private int mInsuranceMonth;

    public List<StockCarsItemValues> getInsuranceList() {
        return mInsuranceList;
    }

    public void setInsuranceList(List<StockCarsItemValues> insuranceList) {
        mInsuranceList = insuranceList;
    }

    @JsonProperty("insurance_list")
    private List<StockCarsItemValues> mInsuranceList;

    public List<StockCarsItemValues> getInsuranceMonthList() {
        return mInsuranceMonthList;
    }

    public void setInsuranceMonthList(List<StockCarsItemValues> insuranceMonthList) {
        mInsuranceMonthList = insuranceMonthList;
    }

    @JsonProperty("insurance_month_list")
    private List<StockCarsItemValues> mInsuranceMonthList;

    public List<StockCarsItemValues> getInsuranceYearList() {
        return mInsuranceYearList;
    }

    public void setInsuranceYearList(List<StockCarsItemValues> insuranceYearList) {
        mInsuranceYearList = insuranceYearList;
    }

    @JsonProperty("insurance_year_list")
    private List<StockCarsItemValues> mInsuranceYearList;

    public List<StockCarsItemValues> getPreviousRegistrationList() {
        return mPreviousRegistrationList;
    }

    public void setPreviousRegistrationList(List<StockCarsItemValues> previousRegistrationList) {
        mPreviousRegistrationList = previousRegistrationList;
    }

    @JsonProperty("previous_registration_list")
    private List<StockCarsItemValues> mPreviousRegistrationList;

    public List<StockCarsItemValues> getVariantList() {
        return mVariantList;
    }

    public void setVariantList(List<StockCarsItemValues> variantList) {
        mVariantList = variantList;
    }

    /**
     * Option list read from variant_list; no selected variant is stored beside it.
     */
    @JsonProperty("variant_list")
    private List<StockCarsItemValues> mVariantList;

    public String getTaxDetails() {
        return mTaxDetails;
    }

    public void setTaxDetails(String taxDetails) {
        mTaxDetails = taxDetails;
    }

    @JsonProperty("tax_details")
    private String mTaxDetails;

    public String getInsuranceDateShow() {
        return mInsuranceDateShow;
    }

    public void setInsuranceDateShow(String insuranceDateShow) {
        mInsuranceDateShow = insuranceDateShow;
    }

    @JsonProperty("insurance_date_show")
    private String mInsuranceDateShow;

    public String getPartnerNames() {
        return mPartnerNames;
    }

    public void setPartnerNames(String partnerNames) {
        mPartnerNames = partnerNames;
    }

    /**
     * One string even though the name is plural; splitting it into separate names is left to the
     * caller.
     */
    @JsonProperty("partner_names")
    private String mPartnerNames;

    /**
     * These four filter bounds have no JSON key and nothing in this class derives them from the
     * price or date fields; they start at 0 and hold only what the setters receive.
     */
    private long mMinFilterPrice;
    private long mMaxFilterPrice;
    private int mMaxFilterDate;
    private int mMinFilterDate;

    public long getMinFilterPrice() {
        return mMinFilterPrice;
    }

    public void setMinFilterPrice(long minFilterPrice) {
        mMinFilterPrice = minFilterPrice;
    }

    /**
     * No check keeps the max at or above the min; a caller passing them swapped gets them back
     * swapped.
     */
    public long getMaxFilterPrice() {
        return mMaxFilterPrice;
    }

    public void setMaxFilterPrice(long maxFilterPrice) {
        mMaxFilterPrice = maxFilterPrice;
    }

    public int getMaxFilterDate() {
        return mMaxFilterDate;
    }

    public void setMaxFilterDate(int maxFilterDate) {
        mMaxFilterDate = maxFilterDate;
    }

    public int getMinFilterDate() {
        return mMinFilterDate;
    }

    public void setMinFilterDate(int minFilterDate) {
        mMinFilterDate = minFilterDate;
    }

    public List<StockCarsData> getAttributesStructure() {
        return mAttributesStructure;
    }

    public void setAttributesStructure(List<StockCarsData> attributesStructure) {
        mAttributesStructure = attributesStructure;
    }

    public Map<String, List<StockCarsData>> getDetails() {
        return mDetails;
    }

    public void setDetails(Map<String, List<StockCarsData>> details) {
        mDetails = details;
    }

    /**
     * Returns the same value getPrice returns, because getPrice copies this field into mPrice.
     */
    public String getRetailPrice() {
        return mRetailPrice;
    }

    /**
     * Changing this also changes the next getPrice result, while mPrice keeps its old value until
     * that call.
     */
    public void setRetailPrice(String retailPrice) {
        mRetailPrice = retailPrice;
    }

    /**
     * Source of every getPrice result; see getPrice.
     */
    @JsonProperty("retail_price")
    private String mRetailPrice;

    public Map<String, Object> getDealTypeAttributes() {
        return mDealTypeAttributes;
    }

    public void setDealTypeAttributes(Map<String, Object> dealTypeAttributes) {
        mDealTypeAttributes = dealTypeAttributes;
    }

    public Map<Object, Object> getResource() {
        return mResource;
    }

    public void setResource(Map<Object, Object> resource) {
        mResource = resource;
    }

    @JsonProperty("resource")
    private Map<Object, Object> mResource;

    @JsonProperty("resource")
    private List<StockCarsData> mAttributesStructure;
    /**
     * Neither of these has a JSON key, so each stays null until its setter is called.
     */
    private Map<String, Object> mDealTypeAttributes;
    private Map<String, List<StockCarsData>> mDetails;

    public String getProductExports() {
        return mProductExports;
    }

    public void setProductExports(String productExports) {
        mProductExports = productExports;
    }

    /**
     * Exports, partners and external ids are each held as one raw string, not parsed into lists
     * here.
     */
    @JsonProperty("product_exports")
    private String mProductExports;

    public String getProductPartners() {
        return mProductPartners;
    }

    public void setProductPartners(String productPartners) {
        mProductPartners = productPartners;
    }

    @JsonProperty("product_partners")
    private String mProductPartners;

    /**
     * Structured list of export partners, filled from export_partners and separate from the plain
     * string in mProductPartners.
     */
    @JsonProperty("export_partners")
    private List<StockCarsExportPartnersResource> mExportPartners;

    public String getExternalIds() {
        return mExternalIds;
    }

    public void setExternalIds(String externalIds) {
        mExternalIds = externalIds;
    }

    @JsonProperty("external_ids")
    private String mExternalIds;

    public List<StockCarsExportPartnersResource> getExportPartners() {
        return mExportPartners;
    }

    public void setExportPartners(List<StockCarsExportPartnersResource> exportPartners) {
        mExportPartners = exportPartners;
    }

    /**
     * These three are ints from their own keys, with 0 when a key is absent.
     */
    @JsonProperty("car_certified")
    private int mCarCertified;

    public int getCarCertified() {
        return mCarCertified;
    }

    public void setCarCertified(int carCertified) {
        mCarCertified = carCertified;
    }

    @JsonProperty("car_accidental")
    private int mCarAccidental;

    public int getCarAccidental() {
        return mCarAccidental;
    }

    public void setCarAccidental(int carAccidental) {
        mCarAccidental = carAccidental;
    }

    @JsonProperty("car_flood_affected")
    private int mCarFloodAffected;

    public int getCarFloodAffected() {
        return mCarFloodAffected;
    }

    public void setCarFloodAffected(int carFloodAffected) {
        mCarFloodAffected = carFloodAffected;
    }

    /**
     * Has no JSON key, so it stays false until its setter is called; the same holds for the three
     * boolean fields below.
     */
    private boolean mIsOlxExport;

    public boolean isOlxExport() {
        return mIsOlxExport;
    }

    public void setIsOlxExport(boolean isOlxExport) {
        mIsOlxExport = isOlxExport;
    }

    private boolean mIsStradiaExport;

    public boolean isStradiaExport() {
        return mIsStradiaExport;
    }

    public void setIsStradiaExport(boolean isStradiaExport) {
        mIsStradiaExport = isStradiaExport;
    }

    private boolean mIsStockOlxExportVisible;

    public boolean isStockOlxExportVisible() {
        return mIsStockOlxExportVisible;
    }

    public void setIsStockOlxExportVisible(boolean isStockOlxExportVisible) {
        mIsStockOlxExportVisible = isStockOlxExportVisible;
    }

    private boolean mIsStockStradiaExportVisible;

    public boolean isStockStradiaExportVisible() {
        return mIsStockStradiaExportVisible;
    }

    public void setIsStockStradiaExportVisible(boolean isStockStradiaExportVisible) {
        mIsStockStradiaExportVisible = isStockStradiaExportVisible;
    }

    // Marks checkbox and dropdown extras whose ids appear in the extra list values
    private void addProductAttributeValues() {
        // Both lists are needed; when either is null nothing changes, and entries keep whatever
        // state an earlier call gave them.
        if (mExtraListStructure != null && mExtraListValues != null) {
            for (int i = 0; i < mExtraListStructure.size(); i++) {
                // The type test ignores case, so "CHECK" also matches. Entries of any other type
                // are skipped and keep their own value and selected state.
                if (mExtraListStructure.get(i).getType().equalsIgnoreCase("check")) {
                    setCheckboxValue(mExtraListStructure.get(i));
                } else if (mExtraListStructure.get(i).getType().equalsIgnoreCase("select_option")) {
                    setSelectedDropdownOption(mExtraListStructure.get(i));
                }
            }
        }
    }

    private void setCheckboxValue(StockCarsData extras) {
        // The int cast makes the boxed search key an Integer, matching the list's element type; a
        // key boxed as any other numeric type would never equal an Integer and would always miss.
        if (mExtraListValues.contains((int) extras.getId())) {
            // Example: with values [3, 7], the check entry with id 7 gets 1 and the one with id 5
            // gets 0.
            extras.setValue(1);
        } else {
            // Setting 0 explicitly clears an entry that an earlier call may have set to 1 with a
            // different id list.
            extras.setValue(0);
        }
    }

    /**
     * Selects the option when its id is in mExtraListValues and deselects it otherwise, so an
     * option is never left selected from an earlier call.
     */
    private void setSelectedDropdownOption(StockCarsData extras) {
        // Example: with values [3, 7], a select_option entry with id 3 is selected and one with id
        // 4 is not; the int cast works as in setCheckboxValue.
        extras.setSelected(mExtraListValues.contains((int) extras.getId()));
    }

    public int getHoursRun() {
        return mHoursRun;
    }

    public void setHoursRun(int hoursRun) {
        this.mHoursRun = hoursRun;
    }

    /**
     * Int from hours_run, 0 when absent, with no tie to mMileage.
     */
    @JsonProperty("hours_run")
    private int mHoursRun;

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    /**
     * Serial number string, separate from the chassi and plate fields.
     */
    @JsonProperty("serial_number")
    private String mSerialNumber;

    public void setAge(int age) {
        mAge = age;
    }

    public int getAge() {
        return mAge;
    }

    /**
     * Has no JSON key and is never computed from the date fields here; only setAge changes it.
     */
    private int mAge;

}
