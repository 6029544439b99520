/*
 * One attribute category read from JSON, holding its StockAttribute entries grouped by kind under
 * the keys "select", "user_input" and "check".
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockAttributesWrapper {

    @JsonProperty("category_name")
    private String mCategoryName;

    /**
     * "select" arrives as a JSON object, not an array; Jackson turns each key into a Long, so
     * every key must be numeric text or deserialization fails.
     */
    @JsonProperty("select")
    private Map<Long, StockAttribute> mSelectList;

    /**
     * The other two groups are plain arrays, so lookup by key exists only for select attributes.
     */
    @JsonProperty("user_input")
    private List<StockAttribute> mUserInputList;

    @JsonProperty("check")
    private List<StockAttribute> mCheckList;

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public Map<Long, StockAttribute> getSelectList() {
        return mSelectList;
    }

    public void setSelectList(Map<Long, StockAttribute> selectList) {
        mSelectList = selectList;
    }

    public List<StockAttribute> getUserInputList() {
        return mUserInputList;
    }

    public void setUserInputList(List<StockAttribute> userInputList) {
        mUserInputList = userInputList;
    }

    public List<StockAttribute> getCheckList() {
        return mCheckList;
    }

    public void setCheckList(List<StockAttribute> checkList) {
        mCheckList = checkList;
    }

}
