/*
 * The getters for the select, user-input and check collections normalize each item before
 * returning it. A select item takes the name of its chosen option as its value. A user-input item
 * gets "" instead of null. A check item gets 1 or 0. Every item is tagged with the
 * STOCK_ATTRIBUTES field type. The work runs on every read and changes the stored items in place,
 * so repeated calls repeat it on the same objects.
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvibex.crm.core.helpers.StockFieldType;

import java.util.List;
import java.util.Map;

/**
 * Attribute category holding its select, check and user input fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StockRealEstateAttributes {

    @JsonProperty("with_select")
    private int mWithSelect;

    @JsonProperty("with_check")
    private int mWithCheck;

    @JsonProperty("with_user_input")
    private int mWithUserInput;

    @JsonProperty("category_name")
    private String mCategoryName;

    @JsonProperty("select")
    private Map<Integer, StockRealEstateItemPrdData> mSelect;

    @JsonProperty("user_input")
    private List<StockRealEstateItemPrdData> mUserInput;

    @JsonProperty("check")
    private List<StockRealEstateItemPrdData> mCheck;

    /**
     * Only the public setter writes this. The private setSelectedOption(int) of the same name
     * never touches it and only processes mSelect.
     */
    private StockRealEstateItemPrdData mSelectedOption;


    private void setSelectedOption(int stockEditFieldType) {
        // A missing or empty map is left as it is, so getSelect can return null.
        if (mSelect == null || mSelect.isEmpty()) {
            return;
        }

        ObjectMapper objMapper = new ObjectMapper();
        StockRealEstateItemPrdData selectedField;

        for (StockRealEstateItemPrdData item : mSelect.values()) {
            if (item.getOption() != null) {
                // convertValue maps the option into a StockRealEstateItemPrdData, and only its
                // name is copied into the item's value. An item with a null option keeps its
                // current value but is still given the field type.
                selectedField = objMapper.convertValue(item.getOption(), StockRealEstateItemPrdData.class);
                item.setValue(selectedField.getName());
            }

            item.setFieldType(stockEditFieldType);
        }
    }


    private void addUserInputValues(int stockEditFieldType) {
        if (mUserInput == null || mUserInput.isEmpty()) {
            return;
        }

        for (StockRealEstateItemPrdData item : mUserInput) {
            // Null becomes "" so readers of user-input values always get a string.
            item.setValue(item.getValue() != null ? item.getValue() : "");
            item.setFieldType(stockEditFieldType);
        }
    }


    private void addCheckFieldsValues(int stockEditFieldType) {
        if (mCheck == null || mCheck.isEmpty()) {
            return;
        }

        for (StockRealEstateItemPrdData item : mCheck) {
            // Only exactly 1 counts as checked; any other flag value is written as 0.
            if (item.isChecked() == 1) {
                item.setValue(1);
            } else {
                item.setValue(0);

            }

            item.setFieldType(stockEditFieldType);
        }
    }


    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public int getWithSelect() {
        return mWithSelect;
    }

    public void setWithSelect(int withSelect) {
        this.mWithSelect = withSelect;
    }

    public int getWithCheck() {
        return mWithCheck;
    }

    public void setWithCheck(int withCheck) {
        this.mWithCheck = withCheck;
    }

    public int getWithUserInput() {
        return mWithUserInput;
    }

    public void setWithUserInput(int withUserInput) {
        this.mWithUserInput = withUserInput;
    }

    public Map<Integer, StockRealEstateItemPrdData> getSelect() {
        // Each read normalizes the select items again before returning the map.
        setSelectedOption(StockFieldType.STOCK_ATTRIBUTES.getValue());
        return mSelect;
    }

    public void setSelect(Map<Integer, StockRealEstateItemPrdData> select) {
        this.mSelect = select;
    }

    public List<StockRealEstateItemPrdData> getUserInput() {
        addUserInputValues(StockFieldType.STOCK_ATTRIBUTES.getValue());
        return mUserInput;
    }

    public void setUserInput(List<StockRealEstateItemPrdData> userInput) {
        this.mUserInput = userInput;
    }

    public List<StockRealEstateItemPrdData> getCheck() {
        addCheckFieldsValues(StockFieldType.STOCK_ATTRIBUTES.getValue());
        return mCheck;
    }

    public void setCheck(List<StockRealEstateItemPrdData> check) {
        this.mCheck = check;
    }

    public StockRealEstateItemPrdData getSelectedOption() {
        return mSelectedOption;
    }

    public void setSelectedOption(StockRealEstateItemPrdData selectedOption) {
        this.mSelectedOption = selectedOption;
    }

}
