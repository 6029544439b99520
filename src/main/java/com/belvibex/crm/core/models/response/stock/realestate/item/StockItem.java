/*
 * Turns one real-estate stock item from JSON into a Java object and back, and builds the bodies
 * the app sends when stock is created or updated. toJson and fromJson each use a new ObjectMapper
 * and turn failures into a logged empty string or null. The build methods read the same fields.
 * The create body uses only the product and deal type ids. The stock-attribute body uses price,
 * currency, geo levels, title and export partner ids. The two attribute bodies read maps that
 * callers fill through getters that create the maps on first use. Each export-partner query finds
 * the partner with getExportPartner and then tests its status codes and URL.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.belvibex.crm.core.models.response.stock.pictures.Image;
import com.belvibex.crm.core.webservices.enums.RealEstateExportPartners;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StockItem {

    //
    // json to object
    //

    @JsonProperty("id_product")
    private Long mId = (long) -1;

    /**
     * Jackson only overwrites fields whose keys are present, so -1 stays when the response has no
     * status.
     */
    @JsonProperty("status")
    private Integer mStatus = -1;

    /**
     * buildCreateStockAttributes writes this -1 default when no product type was set.
     */
    @JsonProperty("id_product_type")
    private Long mProductTypeId = (long) -1;

    @JsonProperty("id_division")
    private Long mDivisionId = (long) -1;

    @JsonProperty("product_create_date")
    private String mCreateDate;

    /**
     * buildCreateStockAttributes writes this -1 default when no deal type was set.
     */
    @JsonProperty("id_deal_type")
    private Long mDealTypeId = (long) -1;

    @JsonProperty("price")
    private String mPrice;

    @JsonProperty("currency_code")
    private String mCurrencyCode;

    @JsonProperty("division_name")
    private String mDivisionName;

    @JsonProperty("full_address")
    private String mFullAddress;

    /**
     * All five geo levels may be null. getGeoLevels and buildStockAttributesMap skip null levels.
     */
    @JsonProperty("id_geo_level_1")
    private Long mGeo1Id;

    @JsonProperty("id_geo_level_2")
    private Long mGeo2Id;

    @JsonProperty("id_geo_level_3")
    private Long mGeo3Id;

    @JsonProperty("id_geo_level_4")
    private Long mGeo4Id;

    @JsonProperty("id_geo_level_5")
    private Long mGeo5Id;

    @JsonProperty("room_count")
    private String mRoomCount;

    @JsonProperty("property_condition")
    private String mPropertyCondition;

    /**
     * This is a primitive, so a missing key reads as false rather than null.
     */
    @JsonProperty("archived")
    private boolean mArchived;

    /**
     * The raw number is kept; isBinaryPublished treats only 1 as published.
     */
    @JsonProperty("is_published")
    private Integer mIsPublished;

    @JsonProperty("sub_product")
    private String mCategory;

    @JsonProperty("condition")
    private String mCondition;

    @JsonProperty("net_area")
    private Integer mNetArea;

    @JsonProperty("gross_area")
    private Integer mGrossArea;

    @JsonProperty("plot_area")
    private Integer mPlotArea;

    /**
     * This may be null or empty. Every partner lookup below checks both cases before reading it.
     */
    @JsonProperty("export_partners")
    private List<StockExportPartner> mExportPartnerList;

    @JsonProperty("title")
    private String mTitle;

    /**
     * The "product" object is parsed as another StockItem, but only its title is read, by
     * extractTitle.
     */
    @JsonProperty("product")
    private StockItem mProduct;

    /**
     * This stays null until setImages or the first getImages call fills it.
     */
    @JsonProperty("images")
    private List<Image> mImages;

    //
    // and now specific properties based on features
    //

    private String mPriceFromFilter;
    /**
     * No build method reads these filter values; they are reached only through their getters and
     * setters.
     */
    private String mPriceToFilter;
    private String mRoomCountFromFilter;
    private String mRoomCountToFilter;

    /**
     * -1 stands for no draft id, the same convention used for the JSON ids above.
     */
    private Long mDraftId = (long) -1;


    // For UPDATE STOCK ATTRIBUTES REQUESTS

    private Map<Object, StockAttribute> mDealTypeAttributeList = new HashMap<>();

    /**
     * Keys of both attribute maps become JSON keys in the update bodies, and the StockAttribute
     * values supply the values sent.
     */
    private Map<Object, StockAttribute> mProductTypeAttributeList = new HashMap<>();


    //region OVERRIDE METHODS
    @Override
    public boolean equals(Object o) {
        // Identity is decided by id only. Two items without an id, where mId is null or the
        // default -1, are never equal unless they are the same instance.
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                return false;
            } else {
                StockItem that = (StockItem) o;
                return mId != null && mId != -1 && mId.equals(that.mId);
            }
        } else {
            return true;
        }
    }

    /**
     * The hash uses only the id, matching equals. Items with the default -1 all share one hash but
     * stay unequal through equals.
     */
    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }

    //endregion


    public boolean isBinaryPublished() {
        // Only exactly 1 counts as published; null, 0 or any other number gives false.
        return mIsPublished != null && mIsPublished == 1;
    }

    public void setBinaryPublished(boolean isPublished) {
        // This stores 1 or 0, so a value set here reads back the same through isBinaryPublished.
        mIsPublished = isPublished ? 1 : 0;
    }



    //region JSON METHODS

    public String toJson() {
        // If serialization fails this stays empty, so callers get "" and never null.
        String json = "";
        try {
            json = new ObjectMapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            Log.e("StockItem", "toJson() error:  " + e.getMessage());
        }

        return json;
    }

    public static StockItem fromJson(String json) {
        StockItem stockItem = null;
        try {
            // On a parse IOException the error is logged and null is returned, so callers must
            // check for null.
            stockItem = new ObjectMapper().readValue(json, StockItem.class);
        } catch (IOException e) {
            Log.e("StockItem", "fromJson() error:  " + e.getMessage());
        }

        return stockItem;
    }

    //endregion


    /**
     * @return String   a json format of the response to be sent server side
     */
    public String buildCreateStockAttributes() {
        // This is plain string building with no escaping. For product type 3 and deal type 2 it
        // gives {"id_product_type" : 3, "id_deal_type": 2}; an item never set sends -1 for both,
        // and a null id prints as null.
        return "{" +
                "\"id_product_type\" : " + mProductTypeId +
                ", \"id_deal_type\": " + mDealTypeId +
                "}";
    }


    /**
     * @return String   a json format of the response to be sent server side
     */
    public String buildUpdateStockAttributes() {
        // This remains the result when serialization fails.
        String response = "";
        try {
            // The map is built twice, once for the log line and once for the returned JSON. Each
            // build makes a new partner id list.
            Log.e("stock", "stockAttributesMap: " + new ObjectMapper().writeValueAsString(buildStockAttributesMap()));
            response = new ObjectMapper().writeValueAsString(buildStockAttributesMap());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return response;
    }


    /**
     * @return String   a json format of the response to be sent server side
     */
    public String buildUpdateDealTypeAttributes() {
        HashMap<Object, Object> dealTypeAttributesResponse = new HashMap<>();

        // Entries whose value equals "" are dropped, so cleared fields are not sent. For keys 5 →
        // "3" and 7 → "", only 5 → "3" is written, and the value is the raw attribute value rather
        // than the StockAttribute object.
        for (Map.Entry<Object, StockAttribute> item : mDealTypeAttributeList.entrySet()) {
            if (!item.getValue().getStockAttributeValue().equals("")) {
                dealTypeAttributesResponse.put(item.getKey(), item.getValue().getStockAttributeValue());
            }
        }

        String response = "";

        try {
            Log.e("stock", "dealTypeAttributesMap: " + new ObjectMapper().writeValueAsString(dealTypeAttributesResponse));
            response = new ObjectMapper().writeValueAsString(dealTypeAttributesResponse);
        } catch (JsonProcessingException e) {
            Log.e("StockItem", "buildUpdateDealTypeAttributes(): " + e.getMessage());
        }

        return response;
    }


    /**
     * @return String   a json format of the response to be sent server side
     */
    public String buildUpdateProductTypeAttributes() {
        HashMap<Object, Object> productTypeAttributesResponse = new HashMap<>();

        // This uses the same filter as the deal-type body: empty values are skipped and only the
        // raw values are sent.
        for (Map.Entry<Object, StockAttribute> item : mProductTypeAttributeList.entrySet()) {
            if (!item.getValue().getStockAttributeValue().equals("")) {
                productTypeAttributesResponse.put(item.getKey(), item.getValue().getStockAttributeValue());
            }
        }

        String response = "";

        try {
            Log.e("stock", "productTypeAttributesMap: " + new ObjectMapper().writeValueAsString(productTypeAttributesResponse));
            response = new ObjectMapper().writeValueAsString(productTypeAttributesResponse);
        } catch (JsonProcessingException e) {
            Log.e("StockItem", "buildUpdateProductTypeAttributes(): " + e.getMessage());
        }

        return response;
    }


    /**
     * Optional fields go in only when non-null. Geo ids are sent as strings, so 42L becomes "42".
     * Because this is a HashMap, the key order in the JSON is not fixed.
     */
    private HashMap<Object, Object> buildStockAttributesMap() {
        HashMap<Object, Object> response = new HashMap<>();

        if (mPrice != null) response.put("price", mPrice);
        if (mCurrencyCode != null) response.put("currency_code", mCurrencyCode);
        // product_export_partner is always present. getExportPartnerIdList returns null when there
        // are no partners, so an empty list is put in its place.
        response.put("product_export_partner", getExportPartnerIdList() == null ? new ArrayList<Object>() : getExportPartnerIdList());
        if (mGeo1Id != null) response.put("id_geo_level_1", String.valueOf(mGeo1Id));
        if (mGeo2Id != null) response.put("id_geo_level_2", String.valueOf(mGeo2Id));
        if (mGeo3Id != null) response.put("id_geo_level_3", String.valueOf(mGeo3Id));
        if (mGeo4Id != null) response.put("id_geo_level_4", String.valueOf(mGeo4Id));
        if (mGeo5Id != null) response.put("id_geo_level_5", String.valueOf(mGeo5Id));
        if (mTitle != null) response.put("title", mTitle);


        return response;
    }


    public ArrayList<Long> getGeoLevels() {
        // Null levels are skipped, so a list index does not equal a level number. With level 1 =
        // 5, level 2 null and level 3 = 9, the result is [5, 9].
        ArrayList<Long> geoLevelList = new ArrayList<>();

        if (mGeo1Id != null) geoLevelList.add(mGeo1Id);
        if (mGeo2Id != null) geoLevelList.add(mGeo2Id);
        if (mGeo3Id != null) geoLevelList.add(mGeo3Id);

        if (mGeo4Id != null) geoLevelList.add(mGeo4Id);
        if (mGeo5Id != null) geoLevelList.add(mGeo5Id);

        return geoLevelList;
    }


    /**
     * This returns null, not an empty list, when the partner list is missing or empty, so callers
     * must handle null.
     */
    public List<Long> getExportPartnerIdList() {
        List<Long> partnerIdList = null;

        if (mExportPartnerList == null || mExportPartnerList.isEmpty()) {
            return partnerIdList;
        } else {
            partnerIdList = new ArrayList<>();
        }

        for (int i = 0; i < mExportPartnerList.size(); i++) {
            // The partner order is kept, and each external id is converted with Long.valueOf.
            partnerIdList.add(Long.valueOf(mExportPartnerList.get(i).getExternalId()));
        }

        return partnerIdList;
    }


    public boolean hasImages() {
        // Only the first element is checked for null; later null entries still count as having
        // images.
        return mImages != null && !mImages.isEmpty() && mImages.get(0) != null;
    }


    /**
     * The list is created once and stored, and the same list is returned, so anything a caller
     * adds changes this item.
     */
    public List<Image> getImages() {
        if (mImages == null) {
            mImages = new ArrayList<>();
        }

        return mImages;
    }


    public Map<Object, StockAttribute> getDealTypeAttributeList() {
        // A setter may have stored null, so the map is recreated here and callers never receive
        // null.
        if (mDealTypeAttributeList == null) {
            mDealTypeAttributeList = new HashMap<>();
        }

        return mDealTypeAttributeList;
    }


    public Map<Object, StockAttribute> getProductTypeAttributeList() {
        // This is recreated for the same reason as the deal-type map, so callers can always put
        // into the result.
        if (mProductTypeAttributeList == null) {
            mProductTypeAttributeList = new HashMap<>();
        }

        return mProductTypeAttributeList;
    }


    /**
     * This scans the list in order and returns the first partner whose id equals the enum's value.
     * It returns null when none matches or the list is missing. When the list has entries,
     * partnerToExport must be non-null because getValue is called on it.
     */
    public StockExportPartner getExportPartner(RealEstateExportPartners partnerToExport) {
        if (mExportPartnerList == null || mExportPartnerList.isEmpty()) {
            return null;
        }

        Iterator<StockExportPartner> iterator = mExportPartnerList.iterator();
        while (iterator.hasNext()) {
            StockExportPartner partner = iterator.next();
            if (partner.getPartnerId() == partnerToExport.getValue()) {
                return partner;
            }
        }

        return null;
    }


    public boolean isStockExportedTo(RealEstateExportPartners partnerToExport) {
        StockExportPartner exportPartner = getExportPartner(partnerToExport);

        // All three tests must pass: export status 1 or 2, run status 1 or 2, and a non-empty
        // partner URL.
        return exportPartner != null &&
                (exportPartner.getExportStatus() == 1 || exportPartner.getExportStatus() == 2) &&
                (exportPartner.getExportRunStatus() == 1 || exportPartner.getExportRunStatus() == 2) &&
                exportPartner.getPartnerUrl() != null && !exportPartner.getPartnerUrl().isEmpty();
    }


    public boolean isStockNotMarkedToExported(RealEstateExportPartners partnerToExport) {
        StockExportPartner exportPartner = getExportPartner(partnerToExport);

        // This is false when the partner is absent. It is true only for export status 4 with a
        // null or empty URL, and the run status is not checked.
        return exportPartner != null && exportPartner.getExportStatus() == 4 &&
                (exportPartner.getPartnerUrl() == null || exportPartner.getPartnerUrl().isEmpty());
    }


    public String getExportedStockPartnerUrl(RealEstateExportPartners partnerToExport) {
        StockExportPartner exportPartner = getExportPartner(partnerToExport);

        // The test is the same as isStockExportedTo, so this returns a URL exactly when that
        // method would return true, and null otherwise.
        return exportPartner != null &&
                (exportPartner.getExportStatus() == 1 || exportPartner.getExportStatus() == 2) &&
                (exportPartner.getExportRunStatus() == 1 || exportPartner.getExportRunStatus() == 2) &&
                (exportPartner.getPartnerUrl() != null && !exportPartner.getPartnerUrl().isEmpty())
                ? exportPartner.getPartnerUrl() : null;
    }


    private void extractTitle() {
        // When a nested product exists, its title overwrites mTitle, even when that title is null.
        if (mProduct != null) {
            mTitle = mProduct.getTitle();
        }
    }


    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public Integer getStatus() {
        return mStatus;
    }

    public void setStatus(Integer status) {
        this.mStatus = status;
    }

    public Long getProductTypeId() {
        return mProductTypeId;
    }

    public void setProductTypeId(Long productTypeId) {
        this.mProductTypeId = productTypeId;
    }

    public Long getDivisionId() {
        return mDivisionId;
    }

    public void setDivisionId(Long divisionId) {
        this.mDivisionId = divisionId;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        this.mCreateDate = createDate;
    }

    public Long getDealTypeId() {
        return mDealTypeId;
    }

    public void setDealTypeId(Long dealTypeId) {
        this.mDealTypeId = dealTypeId;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }

    public String getDivisionName() {
        return mDivisionName;
    }

    public void setDivisionName(String divisionName) {
        this.mDivisionName = divisionName;
    }

    public String getFullAddress() {
        return mFullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.mFullAddress = fullAddress;
    }

    public Long getGeo1Id() {
        return mGeo1Id;
    }

    public void setGeo1Id(Long geo1Id) {
        this.mGeo1Id = geo1Id;
    }

    public Long getGeo2Id() {
        return mGeo2Id;
    }

    public void setGeo2Id(Long geo2Id) {
        this.mGeo2Id = geo2Id;
    }

    public Long getGeo3Id() {
        return mGeo3Id;
    }

    public void setGeo3Id(Long geo3Id) {
        this.mGeo3Id = geo3Id;
    }

    public Long getGeo4Id() {
        return mGeo4Id;
    }

    public void setGeo4Id(Long geo4Id) {
        this.mGeo4Id = geo4Id;
    }

    public Long getGeo5Id() {
        return mGeo5Id;
    }

    public void setGeo5Id(Long geo5Id) {
        this.mGeo5Id = geo5Id;
    }

    public String getRoomCount() {
        return mRoomCount;
    }

    public void setRoomCount(String roomCount) {
        this.mRoomCount = roomCount;
    }

    public String getPropertyCondition() {
        return mPropertyCondition;
    }

    public void setPropertyCondition(String propertyCondition) {
        this.mPropertyCondition = propertyCondition;
    }

    public boolean isArchived() {
        return mArchived;
    }

    public void setArchived(boolean archived) {
        this.mArchived = archived;
    }

    public Integer getIsPublished() {
        return mIsPublished;
    }

    public void setIsPublished(Integer isPublished) {
        this.mIsPublished = isPublished;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getCondition() {
        return mCondition;
    }

    public void setCondition(String condition) {
        this.mCondition = condition;
    }

    public Integer getNetArea() {
        return mNetArea;
    }

    public void setNetArea(Integer netArea) {
        this.mNetArea = netArea;
    }

    public Integer getGrossArea() {
        return mGrossArea;
    }

    public void setGrossArea(Integer grossArea) {
        this.mGrossArea = grossArea;
    }

    public Integer getPlotArea() {
        return mPlotArea;
    }

    public void setPlotArea(Integer plotArea) {
        this.mPlotArea = plotArea;
    }

    public List<StockExportPartner> getExportPartnerList() {
        return mExportPartnerList;
    }

    public void setExportPartnerList(List<StockExportPartner> exportPartnerList) {
        this.mExportPartnerList = exportPartnerList;
    }


    public void setImages(List<Image> images) {
        mImages = images;
    }

    public String getPriceFromFilter() {
        return mPriceFromFilter;
    }

    public void setPriceFromFilter(String priceFromFilter) {
        this.mPriceFromFilter = priceFromFilter;
    }

    public String getPriceToFilter() {
        return mPriceToFilter;
    }

    public void setPriceToFilter(String priceToFilter) {
        this.mPriceToFilter = priceToFilter;
    }

    public String getRoomCountFromFilter() {
        return mRoomCountFromFilter;
    }

    public void setRoomCountFromFilter(String roomCountFromFilter) {
        this.mRoomCountFromFilter = roomCountFromFilter;
    }

    public String getRoomCountToFilter() {
        return mRoomCountToFilter;
    }

    public void setRoomCountToFilter(String roomCountToFilter) {
        this.mRoomCountToFilter = roomCountToFilter;
    }

    public Long getDraftId() {
        return mDraftId;
    }

    public void setDraftId(Long draftId) {
        this.mDraftId = draftId;
    }

    public void setDealTypeAttributeList(Map<Object, StockAttribute> dealTypeAttributeList) {
        mDealTypeAttributeList = dealTypeAttributeList;
    }

    public void setProductTypeAttributeList(Map<Object, StockAttribute> productTypeAttributeList) {
        mProductTypeAttributeList = productTypeAttributeList;
    }

    public String getTitle() {
        // The nested title is copied on every read, so a title stored with setTitle is replaced
        // here whenever mProduct is present. The nested item's getTitle does the same for its own
        // product.
        extractTitle();
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    private class Product {
        @JsonProperty("title")
        private String mTitle;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }
    }

}
