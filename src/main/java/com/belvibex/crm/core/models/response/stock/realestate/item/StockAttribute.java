/*
 * One attribute of a stock item, read from JSON, whose kind is select, user input or check.
 * getType() returns the server's "type" when present and otherwise infers the kind from which of
 * option, value and checked is set, caching the result in mType. getStockAttributeValue() turns
 * whichever of those holds data into a single string. getSelectedOptionId() and isChecked() return
 * -1 and 0 in place of missing data.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockAttribute {

    /**
     * The three values getType() can infer; they match the JSON keys that group attributes in
     * StockAttributesWrapper.
     */
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_USER_INPUT = "user_input";
    public static final String TYPE_CHECK = "check";

    @JsonProperty("id_attribute")
    private Long mAttributeId;

    @JsonProperty("type")
    private String mType;

    /**
     * Boxed so that an absent "checked" stays null and does not make getType() report a check
     * attribute.
     */
    @JsonProperty("checked")
    private Integer mChecked;

    @JsonProperty("var_type")
    private String mVarType;

    @JsonProperty("id_attribute_category")
    private long mAttributeCategoryId;

    @JsonProperty("id_parent")
    private long mParentId;

    @JsonProperty("value")
    private String mValue;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("option")
    private StockSelectOption mSelectedOption;

    @JsonProperty("id_tab")
    private int mTabId;

    public String getType() {

        if(mType != null){
            return mType;
        }

        // Later checks overwrite earlier ones, so select beats user input beats check: checked 1
        // with value "5" gives user_input.
        if (mChecked != null) {
            mType = TYPE_CHECK;
        }

        if (mValue != null) {
            mType = TYPE_USER_INPUT;
        }

        if (mSelectedOption != null) {
            mType = TYPE_SELECT;
        }

        // With none of the three set, "" is returned and mType stays null, so the inference runs
        // again on the next call.
        if(mType == null){
            return "";
        } else {
            return mType;
        }
    }

    /**
     * Unlike getType(), an option only counts when its id is not -1: an option with id -1 and
     * value "abc" has type select but value "abc". The literal text "null" is treated as empty.
     */
    public String getStockAttributeValue() {
        String stockAttributeValue = "";

        if (mSelectedOption != null && mSelectedOption.getAttributeId() != -1) {
            stockAttributeValue = String.valueOf(mSelectedOption.getAttributeId());
        } else if (mValue != null) {
            if (mValue.equals("null")) {
                stockAttributeValue = "";
            } else {
                stockAttributeValue = mValue;
            }
        } else if (mChecked != null) {
            stockAttributeValue = String.valueOf(mChecked);
        }

        return stockAttributeValue;
    }

    public long getAttributeId() {
        return mAttributeId;
    }

    /**
     * The -1 here matches the no-option id that getStockAttributeValue() skips.
     */
    public long getSelectedOptionId() {
        return mSelectedOption == null ? -1 : mSelectedOption.getAttributeId();
    }

    /**
     * Returns 0 when "checked" was absent, so callers cannot tell absent from unchecked through
     * this method.
     */
    public int isChecked() {
        return mChecked == null ? 0 : mChecked;
    }

    public void setAttributeId(long attributeId) {
        mAttributeId = attributeId;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getVarType() {
        return mVarType;
    }

    public void setVarType(String varType) {
        mVarType = varType;
    }

    public long getAttributeCategoryId() {
        return mAttributeCategoryId;
    }

    public void setAttributeCategoryId(long attributeCategoryId) {
        mAttributeCategoryId = attributeCategoryId;
    }

    public long getParentId() {
        return mParentId;
    }

    public void setParentId(long parentId) {
        mParentId = parentId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setChecked(int checked) {
        mChecked = checked;
    }

    public StockSelectOption getSelectedOption() {
        return mSelectedOption;
    }

    public void setSelectedOption(StockSelectOption selectedOption) {
        mSelectedOption = selectedOption;
    }

    public String getUserInputText() {
        return mValue;
    }

    public void setUserInputText(String text) {
        mValue = text;
    }

    public int getTabId() {
        return mTabId;
    }

    public void setTabId(int tabId) {
        mTabId = tabId;
    }
}
