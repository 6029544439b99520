/*
 * One attribute category read from JSON: a category name plus three lists of
 * StockRealEstateItemPrdData split by the keys "select", "user_input" and "check". It uses the
 * same keys as StockAttributesWrapper but reads all three as JSON arrays, whereas that class reads
 * "select" as an object keyed by id.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttributesStockStructureResource {

    @JsonProperty("category_name")
    private String mCategoryName;

    /**
     * Each list is null when its key is absent, and the getters return it as-is.
     */
    @JsonProperty("select")
    private List<StockRealEstateItemPrdData> mSelect;

    @JsonProperty("user_input")
    private List<StockRealEstateItemPrdData> mUserInput;

    @JsonProperty("check")
    private List<StockRealEstateItemPrdData> mCheck;

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public List<StockRealEstateItemPrdData> getSelect() {
        return mSelect;
    }

    public void setSelect(List<StockRealEstateItemPrdData> select) {
        mSelect = select;
    }

    public List<StockRealEstateItemPrdData> getUserInput() {
        return mUserInput;
    }

    public void setUserInput(List<StockRealEstateItemPrdData> userInput) {
        mUserInput = userInput;
    }

    public List<StockRealEstateItemPrdData> getCheck() {
        return mCheck;
    }

    public void setCheck(List<StockRealEstateItemPrdData> check) {
        mCheck = check;
    }
}
