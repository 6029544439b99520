/*
 * Describes one attribute of a stock real-estate item as Jackson reads it from JSON, and nests as
 * a tree: "options" holds child instances of the same type, while "option" is kept untyped and is
 * turned into an instance only when getOption is called. Annotated fields bind to their snake_case
 * keys, and unknown keys are skipped. Value, field type, key, second name and second key have no
 * annotation, so Jackson reaches them only through their public accessor pairs, under bean names
 * such as "value" and "fieldType".
 */
package com.belvibex.crm.core.models.response.stock.realestate.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StockRealEstateItemPrdData {

    @JsonProperty("name")
    private String mName;
    @JsonProperty("type")
    private String mType;
    @JsonProperty("id_attribute")
    private long mAttributeId;
    @JsonProperty("var_type")
    private String mVarType;
    @JsonProperty("category_name")
    private String mCategoryName;
    @JsonProperty("display_order")
    private int mDisplayOrder;
    @JsonProperty("option_source")
    private String mOptionSource;
    @JsonProperty("selected")
    private int mSelected;
    /**
     * Selected and checked travel as ints, not booleans. isChecked returns the int unchanged, and
     * because it is not boolean-typed Jackson does not take it as a getter, so the field
     * annotation alone exposes "checked".
     */
    @JsonProperty("checked")
    private int mChecked;
    /**
     * Recursive: each option is another StockRealEstateItemPrdData and may carry its own options.
     * It is null when the key is absent.
     */
    @JsonProperty("options")
    private List<StockRealEstateItemPrdData> mOptions;
    @JsonProperty("id_attribute_category")
    private long mAttributeCategoryId;
    @JsonProperty("id_parent")
    private long mParentId;
    @JsonProperty("id_tab")
    private int mTabId;
    /**
     * Declared as Object so any JSON shape is accepted. A JSON object lands here as a Map, which
     * is the only case getOption converts.
     */
    @JsonProperty("option")
    private Object mOption;
    private Object mValue;
    private int mFieldType;
    private String mKey;
    private String mSecondName;
    private String mSecondKey;

    //region Getters & Setters

    public long getAttributeId() {
        return mAttributeId;
    }

    public void setAttributeId(long attributeId) {
        mAttributeId = attributeId;
    }

    public String getType() {
        return mType;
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

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public String getOptionSource() {
        return mOptionSource;
    }

    public void setOptionSource(String optionSource) {
        mOptionSource = optionSource;
    }

    public int getSelected() {
        return mSelected;
    }

    public void setSelected(int selected) {
        mSelected = selected;
    }

    public List<StockRealEstateItemPrdData> getOptions() {
        return mOptions;
    }

    public void setOptions(List<StockRealEstateItemPrdData> options) {
        mOptions = options;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    public int isChecked() {
        return mChecked;
    }

    public int getFieldType() {
        return mFieldType;
    }

    public void setFieldType(int fieldType) {
        mFieldType = fieldType;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setChecked(int checked) {
        mChecked = checked;
    }

    public StockRealEstateItemPrdData getOption() {
        // Builds a new instance from the Map on each call with a fresh ObjectMapper, so edits to
        // the result do not reach mOption. Null, scalars, lists, or an already typed object passed
        // to setOption all yield null. For example, {"name":"Pool","id_attribute":7} gives an
        // instance with name "Pool" and attribute id 7.
        if (mOption instanceof Map) {
            ObjectMapper objectMapper = new ObjectMapper();
            // The anonymous subclass is what lets TypeReference capture the target type at
            // runtime.
            TypeReference<StockRealEstateItemPrdData> typeRef = new TypeReference<StockRealEstateItemPrdData>() {
            };

            return objectMapper.convertValue(mOption, typeRef);
        }
        return null;
    }

    public void setOption(Object option) {
        mOption = option;
    }

    public String getSecondKey() {
        return mSecondKey;
    }

    public void setSecondKey(String secondKey) {
        mSecondKey = secondKey;
    }

    public String getSecondName() {
        return mSecondName;
    }

    public void setSecondName(String secondName) {
        mSecondName = secondName;
    }

    public int getTabId() {
        return mTabId;
    }

    public void setTabId(int tabId) {
        this.mTabId = tabId;
    }
    //end region

}
